/*
 * Fades in the app name, then chooses the next screen when the animation ends, based on the stored
 * privacy-consent state. Consent 1 loads the base config and then opens MainActivity; 0 shows the
 * privacy dialog first; 2 opens BaseFunActivity. Agreeing in the dialog stores consent and
 * initialises the update SDK before continuing along the consented path.
 */
package com.jallenex.dubbingtool.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.fragment.PowerDescFragment;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.jallenex.dubbingtool.utils.power.PowerUtil;
import com.jallenex.dubbingtool.utils.sdkinit.XUpdateInit;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.logger.Logger;

import per.goweii.anylayer.AnyLayer;

@Page(anim = CoreAnim.slide)
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    @BindView(R.id.splash_layout_appname)
    LinearLayout layoutAppname;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    private boolean isLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Navigation starts only from onAnimationEnd, so the splash lasts exactly as long as the
        // voice_alpha animation.
        startXmlAlpha(layoutAppname);

        initStatusBarStyle();


    }

    public void startXmlAlpha(View v) {
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.voice_alpha);
        //设置动画结束后保留结束状态
        animation.setFillAfter(true);
        //监听动画，结束后跳转页面
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("TAG", "动画开始");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("TAG", "动画结束");
                jumpActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.i("TAG", "动画重复");
            }
        });
        v.startAnimation(animation);
    }


    private void jumpActivity() {
        // Only 0, 1 and 2 are handled; any other stored value leaves the splash on screen.
        int agreePrivacy = SettingUtils.isAgreePrivacy();// 同意隐私协议权限授权
        if (agreePrivacy == 1) {
            Logger.iTag(TAG,"============================================agreePrivacy=1=========================");
            initPage();

        } else if (agreePrivacy == 0) {
            PowerUtil.openPrivacyView(this, new PowerUtil.PowerListener() {
                @Override
                public void onAgree(AnyLayer dialog) {
                    // Consent is saved before continuing, so the next launch takes the value-1
                    // path directly. The update SDK is initialised only after the user agrees.
                    SettingUtils.setIsAgreePrivacy(1);//已经同意
                    //初始化更新接口
                    XUpdateInit.init(DubbingToolApp.getInstance());
                    initPage();
                    dialog.dismiss();
                }

                @Override
                public void onDiagree(AnyLayer dialog) {
                    // Declining opens the explanation page and leaves the dialog open.
                    openNewPage(PowerDescFragment.class);
                }
            });

        } else if (agreePrivacy == 2) {
            // This path opens BaseFunActivity without finishing the splash.
            ActivityUtils.startActivity(BaseFunActivity.class);
        }
    }


    private void initPage() {
        // The callback ignores msgType and user, so MainActivity opens whatever the config request
        // returns.
        ApiService.getBaseConfig(0, 0, new ApiService.HttpUserCallback() {
            @Override
            public void onCallback(int msgType, UserInfo user) {
                Logger.iTag(TAG,"==================================ApiService.BaseConfigCallback===============================");
                loginOrGoMainPage();

            }
        });

    }

    private void loginOrGoMainPage() {

        Logger.iTag(TAG,"==================================loginOrGoMainPage===============================");

        // Finishing right after the transition removes the splash from the back stack.
        startActivity(new Intent(this, MainActivity.class),
                ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        finish();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Set on every focus change, whether focus is gained or lost.
        isLoaded = true;
        Logger.iTag(TAG,"============================================onWindowFocusChanged========================="+hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
