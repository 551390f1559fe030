/*
 * Serves as a shared base for activities built on XPage, adding page navigation, a loading dialog,
 * toasts and status-bar styling. On creation it wraps the context with ViewPump, binds ButterKnife
 * views and makes the status bar translucent; on release it hides the dialog and unbinds. The UI
 * helpers check whether they run on the main looper and otherwise post the same work to the UI
 * thread. Key presses and activity results go first to single listeners that pages register
 * through two setters, and resume and pause are reported to MobclickAgent analytics.
 */
package com.jallenex.dubbingtool.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.activity.MobileRechargeActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;
import com.jallenex.dubbingtool.dialog.CsMinLoadingDialog;
import com.jallenex.dubbingtool.inter.FragmentBackListener;
import com.jallenex.dubbingtool.inter.FragmentResultBack;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xpage.core.CoreSwitchBean;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.common.logger.Logger;
import com.xuexiang.xutil.net.JsonUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.Serializable;

public class BaseActivity extends XPageActivity {

    /**
     * Set in onCreate and used to unbind in onRelease.
     */
    Unbinder mUnbinder;

    /**
     * Created on first use by showLoaing, then reused for every later show and hide.
     */
    private CsMinLoadingDialog mLoading;

    /**
     * Only one result callback is kept; setting another replaces it, and setting null stops
     * forwarding.
     */
    private FragmentResultBack fragmentResultBack;

    /**
     * One back listener at a time, consulted by onKeyDown before the default handling.
     */
    private FragmentBackListener fragmentBackListener;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super lets ViewPump intercept the view inflation of this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnbinder = ButterKnife.bind(this);
        // Applied to every activity; initStatusBarStyle clears this flag again if a subclass calls
        // it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Does nothing below API 23; otherwise it sets or clears only the light-status-bar bit and
     * leaves the other visibility flags intact, so true asks for dark icons on a light bar.
     */
    public void changStatusIconCollor(boolean iconChanged) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (iconChanged) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    // Example: if vis holds LAYOUT_STABLE plus the light bit, the inverted mask
                    // removes only the light bit and keeps LAYOUT_STABLE.
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * 透明状态栏（5.0以上系统有效）
     */
    protected void initStatusBarStyle() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flags, including the one set in onCreate, must be cleared, or the
            // status bar colour set below would not take effect.
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Lets content lay out behind the now transparent status bar; this replaces the whole
            // visibility value, so a light-icon bit set earlier is dropped.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public void setFragmentBackListener(FragmentBackListener fragmentBackListener) {
        this.fragmentBackListener = fragmentBackListener;
    }

    public void setFragmentResultBack(FragmentResultBack fragmentResultBack) {
        this.fragmentResultBack = fragmentResultBack;
    }

    /**
     * Builds a switch request for clazz, hands it to XPage's openPage and casts the resulting
     * fragment to the requested type.
     */
    public <T extends XPageFragment> T openPage(Class<T> clazz, boolean addToBackStack) {
        return (T) openPage(new CoreSwitchBean(clazz).setAddToBackStack(addToBackStack));
    }

    /**
     * 以活动的方式开启新页面
     *
     * @param clazz 待启动的页面
     * @param <T>   页面泛型
     * @return 页面的实例对象
     */
    public <T extends XPageFragment> T openNewPage(Class<T> clazz) {
        return (T) openPage(new CoreSwitchBean(clazz).setNewActivity(true));
    }

    /**
     * 以活动的方式开启新页面
     *
     * @param clazz 待启动的页面
     * @param <T>   页面泛型
     * @return 页面的实例对象
     */
    public <T extends XPageFragment> T openNewPage(Class<T> clazz, boolean addToBackStack) {
        // Combines both options: the page opens in a new activity and the back-stack choice is
        // passed along.
        return (T) openPage(new CoreSwitchBean(clazz).setAddToBackStack(addToBackStack).setNewActivity(true));
    }

    public Fragment openPage(PageOption pageOption, String inputKey, Object inputValue) {
        // Boxed primitives and String are tested before Serializable because they are Serializable
        // too and would otherwise go through putSerializable; for example an Integer 5 goes to
        // putInt.
        if (inputValue instanceof Integer) {
            pageOption.putInt(inputKey, (int) inputValue);
        } else if (inputValue instanceof Float) {
            pageOption.putFloat(inputKey, (float) inputValue);
        } else if (inputValue instanceof String) {
            pageOption.putString(inputKey, (String) inputValue);
        } else if (inputValue instanceof Boolean) {
            pageOption.putBoolean(inputKey, (boolean) inputValue);
        } else if (inputValue instanceof Long) {
            pageOption.putLong(inputKey, (long) inputValue);
        } else if (inputValue instanceof Double) {
            pageOption.putDouble(inputKey, (double) inputValue);
        } else if (inputValue instanceof Parcelable) {
            pageOption.putParcelable(inputKey, (Parcelable) inputValue);
        } else if (inputValue instanceof Serializable) {
            pageOption.putSerializable(inputKey, (Serializable) inputValue);
        } else {
            // Anything else, including null because instanceof fails for null, is stored as a JSON
            // string under the same key, so the receiving page must read it as a string.
            pageOption.putString(inputKey, serializeObject(inputValue));
        }
        return pageOption.open(this);
    }

    /**
     * 以活动的方式开启新页面
     *
     * @param clazz 待启动的页面
     * @param <T>   页面泛型
     * @return 页面的实例对象
     */
    public <T extends XPageFragment> Fragment openNewPage(Class<T> clazz, String inputKey, Object inputValue) {
        // Uses the same value dispatch as openPage above, with the page set to open in a new
        // activity.
        return openPage(new PageOption(clazz).setNewActivity(true), inputKey, inputValue);
    }

    public <T extends XPageFragment> T switchPage(Class<T> clazz) {
        // Opens the page in this activity without adding it to the back stack.
        return openPage(clazz,false);
    }

    public String serializeObject(Object modle) {
        return JsonUtil.toJson(modle);
    }

    protected void showLoaing(String msg) {
        if (mLoading == null) {
            // Dialogs must be built on the UI thread, so when called from a background thread the
            // construction is posted there instead.
            if (isMainLooper()) {
                mLoading = new CsMinLoadingDialog(this);
            } else {
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoading = new CsMinLoadingDialog(BaseActivity.this);
                    }
                    });
            }
        }
        if (isMainLooper()) {
            // A null or empty message falls back to the default loading text resource.
            if (StringUtils.isEmpty(msg)) {
                mLoading.updateMessage(R.string.public_text_loading);
            } else {
                mLoading.updateMessage(msg);
            }

            mLoading.show();
        } else {
            // Off the main thread, updating the message and showing are posted together, using the
            // dialog field as it stands when the runnable runs.
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isEmpty(msg)) {
                        mLoading.updateMessage(R.string.public_text_loading);
                    } else {
                        mLoading.updateMessage(msg);
                    }

                    mLoading.show();
                }
            });
        }
    }

    protected void hideLoaing() {
        // Only a dialog that exists and reports loading is dismissed, so calling this when nothing
        // is shown does nothing.
        if (isMainLooper()) {
            if (mLoading != null && mLoading.isLoading()) {
                mLoading.dismiss();
            }
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoading != null && mLoading.isLoading()) {
                        mLoading.dismiss();
                    }
                }
            });

        }
    }

    protected boolean isMainLooper() {
        // A thread without a looper gets null from myLooper, so it counts as not main and its UI
        // work is posted.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Toasts must be shown from the UI thread, so other threads post the same call there; the int
     * overloads below take a string resource id instead of text.
     */
    protected void showToastShort(String msg) {
        if (isMainLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    protected void showToastLong(String msg) {
        if (isMainLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    protected void showToastShort(int resID) {
        if (isMainLooper()) {
            Toast.makeText(this, resID, Toast.LENGTH_SHORT).show();
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, resID, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected void showToastLong(int resID) {
        if (isMainLooper()) {
            Toast.makeText(this, resID, Toast.LENGTH_LONG).show();
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, resID, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    protected void openRecharge() {
        // Without a logged-in user, the login screen opens instead of the recharge screen.
        if(Constants.loginUser == null) {
            openLogin();
        } else {
            Intent mobileRechargeAct = new Intent(this, MobileRechargeActivity.class);
            startActivity(mobileRechargeAct);
        }

    }

    protected void openLogin() {
        Intent loginAct = new Intent(this, WxLoginActivity.class);
        startActivity(loginAct);
    }

    @Override
    protected void onRelease() {
        // The loading dialog closes and views are unbound before the base class releases the page.
        hideLoaing();
        mUnbinder.unbind();
        super.onRelease();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.iTag("ActionBar","OnKey事件");
        // The page's listener gets the key first; when it takes it, the activity does not go back.
        if (fragmentBackListener != null && fragmentBackListener.onBack(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library sees each visible session of this activity.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded after super, including results the base class has already
        // handled.
        if (fragmentResultBack != null) {
            fragmentResultBack.callBack(requestCode, resultCode, data);
        }

    }
}
