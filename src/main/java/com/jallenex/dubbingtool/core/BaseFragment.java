/*
 * Base page for the app's fragments, built on the XPage framework. initPage adds a title bar to
 * the root view, then runs the subclass's view and listener setup. The class offers overloads that
 * open other pages with one typed argument, plus helpers for loading dialogs and toasts that work
 * from any thread and do nothing once the fragment is detached. It also syncs a locally stored
 * pending VIP-time deduction with the server, and routes results from pages opened with the MAIN_*
 * request codes to the hosting MainActivity.
 */
package com.jallenex.dubbingtool.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.MobileRechargeActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;
import com.jallenex.dubbingtool.adapter.entity.Bgm;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.dialog.CsMinLoadingDialog;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.xuexiang.xaop.annotation.MemoryCache;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xpage.utils.Utils;
import com.xuexiang.xui.utils.DrawableUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.actionbar.TitleUtils;
import com.xuexiang.xui.widget.progress.loading.IMessageLoader;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.common.logger.Logger;
import com.xuexiang.xutil.net.JsonUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Locale;

/**
 * 页面基本核心类
 */
public abstract class BaseFragment extends XPageFragment {
    private static final String TAG = "BaseFragment";
    public static int REQUEST_SCREEN_CAPTURE_CODE = 1003;
    /**
     * Request codes for openFileExplorer. REQUEST_OPEN_AUDIO and REQUEST_OPEN_VIDEO choose an
     * audio or video MIME filter there, and any other code, including REQUEST_OPEN_TXT, falls back
     * to all file types.
     */
    public static final int REQUEST_OPEN_TXT = 10002;
    public static final int REQUEST_OPEN_AUDIO = 10001;
    public static final int REQUEST_OPEN_VIDEO = 10003;
    /**
     * Request codes for child pages. onFragmentResult reacts only to the audio, video, image, BGM
     * and BGM-upload codes. Results for the speaker, login and custom-speaker codes get no
     * handling in this class.
     */
    public static final int MAIN_SPEAKER_REQUEST_CODE = 20230208;
    public static final int MAIN_LOGIN_REQUEST_CODE = 20230209;
    public static final int MAIN_AUDIO_REQUEST_CODE = 20230210;
    public static final int MAIN_VIDEO_REQUEST_CODE = 20230211;
    public static final int MAIN_IMAGE_REQUEST_CODE = 20230212;
    public static final int MAIN_BGM_REQUEST_CODE = 20230213;
    public static final int MAIN_BGMUPLOAD_REQUEST_CODE = 20230214;
    public static final int  MAIN_SPEAKERCUSOM_REQUEST_CODE = 20230215;
    /**
     * Extra keys the child pages put in their result Intent: a data string, a work flag and a BGM
     * flag. onFragmentResult reads them by these names.
     */
    public static final String MAIN_BACK_DATA = "params";
    public static final String MAIN_BACK_WORK = "iswork";
    public static final String MAIN_BACK_BGM = "ismine";
    /**
     * Created lazily by getMessageLoader and then reused, so one fragment shows at most one of
     * these loaders.
     */
    private IMessageLoader mIMessageLoader;

    protected String[] permissions;
    /**
     * Stays empty until setRecordDir fills it. That method only computes the path the first time.
     */
    protected String recordDir = "";

    @Override
    protected void initPage() {
        // The title bar must be added to the root view before subclass views are set up.
        // onConfigurationChanged expects it as child 0.
        initTitle("",null);
        initViews();
        initListeners();

    }

    /**
     * Runs on a new thread so the disk listing stays off the UI thread. The Context is captured
     * first on the calling thread, because the worker thread has no safe way to ask the fragment
     * for it.
     */
    protected void clearInvalidAudio(){
        Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String directory = "";
                // On Android Q and above the app-specific external documents directory is used.
                // Older versions use the shared external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    directory = String.format(Locale.getDefault(), "%s/Record/jallenex/",
                            context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
                } else {
                    directory = String.format(Locale.getDefault(), "%s/Record/jallenex/",
                            Environment.getExternalStorageDirectory().getAbsolutePath());
                }
                File f = new File(directory);
                File[] files = f.listFiles();
                // listFiles() returns null when the directory does not exist
                if (files != null && files.length>0) {
                    for (int i=0;i<files.length;i++) {
                        // Each file is handled inside its own try, so an exception on one entry is
                        // logged and the loop moves on to the next.
                        try {
                            File file = files[i];
                            if (file.isDirectory())
                                continue;
                            if (!file.isFile())
                                continue;
                        } catch (Exception e) {
                            Logger.eTag(TAG, e);
                        }
                    }
                }
            }
        }).start();
    }

    protected void setRecordDir(){
        // Fills recordDir only if it is still empty, so repeated calls keep the first path.
        // getContext() must be non-null here, meaning the fragment must be attached.
        if (StringUtils.isEmpty(recordDir)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                recordDir = String.format(Locale.getDefault(),"%s/Record/ninecliffdubbing/",
                        getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
            }else {
                recordDir = String.format(Locale.getDefault(), "%s/Record/ninecliffdubbing/",
                        Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        }
    }

    /**
     * 初始化顶部标题栏
     *
     * @param backClick
     * @return
     */
    protected TitleBar initTitle(String pageTitle, @Nullable View.OnClickListener backClick) {
        TitleBar titleBar;
        // An empty or null title falls back to getPageTitle(). A null listener makes the back
        // button call popToBack().
        if (StringUtils.isEmpty(pageTitle)) {
            pageTitle = getPageTitle();
        }
        if (backClick != null) {
            titleBar = TitleUtils.addTitleBarDynamic((ViewGroup) getRootView(), pageTitle, backClick);
        } else {
            titleBar = TitleUtils.addTitleBarDynamic((ViewGroup) getRootView(), pageTitle, v -> popToBack());
        }
        titleBar.setLeftTextPadding(8,0);
        // Every title bar gets the shared page background color no matter which title or listener
        // was passed in.
        titleBar.setBackgroundColor(getResources().getColor(R.color.colorpagebg));

        return titleBar;
    }

    @MemoryCache
    private Drawable getNavigationBackDrawable(@DrawableRes int resId) {
        return DrawableUtils.getSupportRTLDrawable(ThemeUtils.resolveDrawable(getContext(), resId));
    }

    public IMessageLoader getMessageLoader() {
        if (mIMessageLoader == null) {
            mIMessageLoader = WidgetUtils.getMiniLoadingDialog(getContext());
        }
        return mIMessageLoader;
    }

    /**
     * On first use the loader is created with displayText. Later calls only change the text of the
     * loader that already exists.
     */
    public IMessageLoader getMessageLoader(String displayText) {
        if (mIMessageLoader == null) {
            mIMessageLoader = WidgetUtils.getMiniLoadingDialog(getContext(),displayText);
        }else {
            mIMessageLoader.updateMessage(displayText);
        }

        return mIMessageLoader;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the title bar after a configuration change by removing child 0 and adding a new
        // one. If child 0 is not a TitleBar, nothing is touched and no title bar is added.
        super.onConfigurationChanged(newConfig);
        // 重新初始化标题栏
        ViewGroup viewGroup = (ViewGroup) getRootView();
        // 清空原有的titlebar
        if (viewGroup.getChildAt(0) instanceof TitleBar) {
            viewGroup.removeViewAt(0);
            initTitle("", null);
        }
    }

    /**
     * 界面可见时回调
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 界面不可见时回调
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 委托栈内打开新的页面
     *
     *
     * @param <T> XPageFragment的子类
     */
    public <T extends XPageFragment> Fragment openNewPage(@NonNull Class<T> clazz) {
        // Opens the page in a new host activity with the framework's default animation. The
        // overloads below add a slide animation, a back-stack flag or a custom host activity.
        return new PageOption(clazz).setNewActivity(true).open(this);
    }

    public <T extends XPageFragment> Fragment openNewPage(String name) {
        return new PageOption(name)
                .setAnim(CoreAnim.slide)
                .setNewActivity(true).open(this);
    }

    public <T extends XPageFragment> Fragment openNewPage(@NonNull Class<T> clazz,boolean addBack) {
        return new PageOption(clazz)
                .setAnim(CoreAnim.slide)
                .setNewActivity(true)
                .setAddToBackStack(addBack)
                .open(this);
    }

    /**
     * 委托栈内打开新的页面
     *
     * @param clazz
     * @param <T>   XPageFragment的子类
     */
    public <T extends XPageFragment> Fragment openNewPage(@NonNull Class<T> clazz, @NonNull Class<? extends XPageActivity> activityClazz) {
        return new PageOption(clazz).setNewActivity(true).setContainActivityClazz(activityClazz).open(this);
    }

    /**
     * 打开栈内新建页面
     *
     * @param fragment
     * @param key
     * @param data
     * @param <T>
     * @return
     */
    public <T extends XPageFragment> Fragment openNewPage(@NonNull Class<T> fragment, String key, Object data) {
        return openPage(new PageOption(fragment).setNewActivity(true), key, data);
    }

    /**
     * Packs data under key with the first matching type, in the order shown. An object that is
     * both Parcelable and Serializable goes in as Parcelable. Anything else, null included, falls
     * to the last branch and is stored as a JSON string. For example, the int 5 goes through
     * putInt, while an object of a plain class becomes JSON text the target page must decode
     * itself.
     */
    public Fragment openPage(PageOption option, String key, Object data) {
        if (data instanceof Integer) {
            option.putInt(key, (int) data);
        } else if (data instanceof Float) {
            option.putFloat(key, (float) data);
        } else if (data instanceof String) {
            option.putString(key, (String) data);
        } else if (data instanceof Boolean) {
            option.putBoolean(key, (boolean) data);
        } else if (data instanceof Long) {
            option.putLong(key, (Long) data);
        } else if (data instanceof Double) {
            option.putDouble(key, (Double) data);
        } else if (data instanceof Parcelable) {
            option.putParcelable(key, (Parcelable) data);
        } else if (data instanceof Serializable) {
            option.putSerializable(key, (Serializable) data);
        } else {
            option.putString(key, serializeObject(data));
        }

        return option.open(this);
    }

    /**
     * 打开页面
     *
     * @param clazz
     * @param addToBackStack
     * @param key
     * @param data
     * @param <T>
     * @return
     */
    public <T extends XPageFragment> Fragment openPage(@NonNull Class<T> clazz, boolean addToBackStack, String key, String data) {
        return new PageOption(clazz).setAddToBackStack(addToBackStack).putString(key, data).open(this);
    }

    /**
     * Always adds the page to the back stack. A caller whose argument is typed as String at
     * compile time binds to the String overload below instead.
     */
    public <T extends XPageFragment> Fragment openPage(@NonNull Class<T> clazz, String key, Object data) {
        return openPage(clazz, true, key, data);
    }

    /**
     * Uses the same type dispatch as openPage(PageOption, ...), but opens in the current activity
     * and builds a fresh PageOption in each branch with the given back-stack flag.
     */
    public <T extends XPageFragment> Fragment openPage(@NonNull Class<T> clazz, boolean addToBackStack, String key, Object data) {

        if (data instanceof Integer) {
            return new PageOption(clazz)
                    .setAddToBackStack(addToBackStack)
                    .putInt(key, (int) data).open(this);
        } else if (data instanceof Float) {
            return new PageOption(clazz)
                    .setAddToBackStack(addToBackStack)
                    .putFloat(key, (float) data).open(this);
        } else if (data instanceof String) {
            return new PageOption(clazz)
                    .setAddToBackStack(addToBackStack)
                    .putString(key, (String) data).open(this);
        } else if (data instanceof Boolean) {
            return new PageOption(clazz)
                    .setAddToBackStack(addToBackStack)
                    .putBoolean(key, (boolean) data).open(this);
        } else if (data instanceof Long) {
            return new PageOption(clazz)
                    .setAddToBackStack(addToBackStack)
                    .putLong(key, (Long) data).open(this);
        } else if (data instanceof Double) {
            return new PageOption(clazz)
                    .setAddToBackStack(addToBackStack)
                    .putDouble(key, (Double) data).open(this);
        } else if (data instanceof Parcelable) {
            return new PageOption(clazz)
                    .setAddToBackStack(addToBackStack)
                    .putParcelable(key, (Parcelable) data).open(this);
        } else if (data instanceof Serializable) {
            return new PageOption(clazz)
                    .setAddToBackStack(addToBackStack)
                    .putSerializable(key, (Serializable) data).open(this);
        } else {
            return new PageOption(clazz)
                    .setAddToBackStack(addToBackStack)
                    .putString(key, serializeObject(data)).open(this);
        }
    }

    /**
     * Unlike the Object overloads, this one leaves the back-stack setting at the framework
     * default.
     */
    public <T extends XPageFragment> Fragment openPage(@NonNull Class<T> clazz, String key, String data) {
        return new PageOption(clazz).putString(key, data).open(this);
    }

    /**
     * 打开页面并回调返回结果
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public <T extends XPageFragment> Fragment openPageForResult(@NonNull Class<T> clazz, String key, Object data, int requestCode) {
        // The request code makes the opened page report back through onFragmentResult. The
        // argument is packed by the shared type dispatch.
        return openPage(new PageOption(clazz).setRequestCode(requestCode), key, data);
    }

    public <T extends XPageFragment> Fragment openPageForResult(@NonNull Class<T> clazz, String key, String data, int requestCode) {
        return new PageOption(clazz)
                .setRequestCode(requestCode)
                .putString(key, data).open(this);
    }

    public <T extends XPageFragment> Fragment openPageForResult(@NonNull Class<T> clazz, int requestCode) {
        return new PageOption(clazz)
                .setRequestCode(requestCode)
                .open(this);
    }

    /**
     * The JSON form used by openPage's fallback branch. deserializeObject is the matching reader
     * for a receiving page.
     */
    public String serializeObject(Object object) {
        return JsonUtil.toJson(object);
    }

    public <T> T deserializeObject(String json, Type type) {
        return JsonUtil.fromJson(json, type);
    }

    /**
     * 隐藏软键盘
     */
    @Override
    protected void hideCurrentPageSoftInput() {
        if (getActivity() == null) {
            return;
        }
        // getCurrentFocus() can be null when no view has focus. The check above guards only
        // against a missing activity.
        Utils.hideSoftInputClearFocus(getActivity().getCurrentFocus());
    }

    protected CsMinLoadingDialog mLoading;
    protected void showLoaing(String msg) {
        // If called off the main thread, the dialog is created in a task posted to the UI thread,
        // and the show step below is posted the same way after it.
        if (mLoading == null) {
            if (isMainLooper()) {
                mLoading = new CsMinLoadingDialog(getContext());
            } else {
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoading = new CsMinLoadingDialog(getContext());
                    }
                });
            }
        }
        if (isMainLooper()) {
            // Skipped once the fragment is no longer added, so a late call from a background task
            // does not show a dialog over a page that is gone. A null or empty msg shows the
            // default loading text.
            if (isAdded()) {
                if (StringUtils.isEmpty(msg))
                    mLoading.updateMessage(R.string.public_text_loading);
                else
                    mLoading.updateMessage(msg);
                mLoading.show();
            }
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        if (StringUtils.isEmpty(msg))
                            mLoading.updateMessage(R.string.public_text_loading);
                        else
                            mLoading.updateMessage(msg);
                        mLoading.show();
                    }
                }
            });
        }
    }

    /**
     * Dismisses only when a dialog exists, is currently showing and the fragment is still added.
     * Calling this without a prior showLoaing does nothing.
     */
    public void hideLoaing() {
        if (isMainLooper()) {
            if (mLoading != null && mLoading.isLoading()){
                //将等待框dismiss()
                if (isAdded())
                    mLoading.dismiss();
            }
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoading != null && mLoading.isLoading()){
                        //将等待框dismiss()
                        if (isAdded())
                            mLoading.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Reads the pending VIP-time deduction stored under SP_KEY_USER_REDUCEVIPMM, treating a
     * missing or non-numeric value as 0. With "15" stored, updateVipmm(15) is sent, and only a
     * status of 1 clears the stored amount. With 0, the latest balance is just queried through
     * getBaseConfig(2, 0). Either way the callback gets the returned user's VIP time, or 0 when no
     * user info came back.
     */
    protected void synchronizeVipmm(ApiService.UserCallback userCallback){
        String strReduceMM = SPUtils.get(DubbingToolApp.getInstance(), "SP_KEY_USER_REDUCEVIPMM", 0).toString();
        if (!com.jallenex.dubbingtool.utils.Utils.isNumeric(strReduceMM))
            strReduceMM = "0";
        int reduceVipmm = Integer.valueOf(strReduceMM);
        if (reduceVipmm > 0) {
            ApiService.updateVipmm(reduceVipmm, new ApiService.HttpUserCallback() {
                @Override
                public void onCallback(int status, UserInfo userInfo) {
                    if (status == 1){
                        ApiService.clearReduceVipmm(0);
                    }
                    if (userCallback != null){
                        userCallback.onCallback(userInfo != null ? userInfo.getVipMM() : 0);
                    }
                }
            });
        }else {
            //没有待扣减的时长，直接查询最新余额
            ApiService.getBaseConfig(2, 0, new ApiService.HttpUserCallback() {
                @Override
                public void onCallback(int status, UserInfo userInfo) {
                    if (userCallback != null){
                        userCallback.onCallback(userInfo != null ? userInfo.getVipMM() : 0);
                    }
                }
            });
        }
    }

    protected boolean isMainLooper() {
        boolean ismain;
        // Compares the calling thread's looper with the main looper. Worker threads that have no
        // looper return null here and count as not main.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ismain = true;
        } else {
            ismain = false;
        }
        return ismain;
    }

    /**
     * Shows the toast directly on the main thread and posts it otherwise. The isAdded() check is
     * repeated inside the posted task because the fragment may detach before it runs.
     */
    protected void showToastShort(final String msg) {
        if (isMainLooper()) {
            if (isAdded())
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToastLong(final String msg) {
        if (isMainLooper()) {
            if (isAdded())
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Takes a string resource id instead of text. Otherwise it works like the String version.
     */
    protected void showToastShort(final int resid) {
        if (isMainLooper()) {
            if (isAdded())
                Toast.makeText(getActivity(), resid, Toast.LENGTH_SHORT).show();
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        Toast.makeText(getActivity(), resid, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected void showToastLong(final int resid) {
        if (isMainLooper()) {
            if (isAdded())
                Toast.makeText(getActivity(), resid, Toast.LENGTH_LONG).show();
        } else {
            XUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        Toast.makeText(getActivity(), resid, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 打开充值页
     */
    public void openRecharge() {
        // Started with a plain startActivity, so the recharge screen returns no result to this
        // fragment.
        Intent intent = new Intent(getActivity(), MobileRechargeActivity.class);
        startActivity(intent);
    }

    /**
     * 打开登录页
     */
    public void openLogin() {
        // Started with a plain startActivity, so this fragment gets no result back when login
        // finishes.
        Intent intent = new Intent(this.getActivity(), WxLoginActivity.class);
        startActivity(intent);
    }

    public void openFileExplorer(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (requestCode == REQUEST_OPEN_AUDIO) {
            intent.setType("audio/*"); //过滤文件类型
        } else if (requestCode == REQUEST_OPEN_VIDEO) {
            intent.setType("video/*"); //过滤文件类型
        } else {
            intent.setType("*/*"); //过滤文件类型
        }
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream. Codes other
        // than the audio and video ones fall back to any file type.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // If no app can handle ACTION_GET_CONTENT, the exception is caught and a long toast is
        // shown instead of the app crashing.
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            showToastLong("打开文件管理器失败");
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        /**
         * 处理回传数据
         */
        if (data != null) {
            // Precondition: the host activity must be MainActivity, because every handled case
            // casts getActivity() to it. A result with null data is ignored entirely.
            switch (requestCode) {
                case MAIN_AUDIO_REQUEST_CODE:
                case MAIN_VIDEO_REQUEST_CODE:
                case MAIN_IMAGE_REQUEST_CODE:
                    Bundle workBundle = data.getExtras();
                    // A non-empty data string starts making a work from it. Without one, a work
                    // flag of 1 switches to the works list. If both are missing, nothing happens.
                    String worksProcessStart = workBundle.getString(MAIN_BACK_DATA);
                    int iswork = workBundle.getInt(MAIN_BACK_WORK, 0);
                    if (!StringUtils.isEmpty(worksProcessStart))
                        ((MainActivity) getActivity()).goMake(worksProcessStart);
                    else if (iswork == 1)
                        ((MainActivity) getActivity()).goWorks(true);
                    break;
                case MAIN_BGM_REQUEST_CODE:
                    String strBack = data.getStringExtra(MAIN_BACK_DATA);
                    Log.i(TAG, String.valueOf(strBack));
                    if (!StringUtils.isEmpty(strBack)) {
                        // The returned string is JSON for a Bgm object. An empty string skips
                        // navigation.
                        Bgm bgm = JsonUtil.fromJson(strBack, Bgm.class);
                        ((MainActivity) getActivity()).goMakeBgm(bgm);
                    }
                    break;
                case MAIN_BGMUPLOAD_REQUEST_CODE:
                    Bundle bgmBundle = data.getExtras();
                    // A flag of 1 means a BGM was uploaded, so the host reloads its BGM list. A
                    // missing flag reads as 0.
                    int isBgm = bgmBundle.getInt(MAIN_BACK_BGM, 0);
                    if (isBgm == 1)
                        ((MainActivity) getActivity()).refreshBgm();
                    break;
            }
        }
    }

    /**
     * Empty by default, so subclasses override this only when they have listeners to register
     * after initViews.
     */
    @Override
    protected void initListeners() {
    }
}
