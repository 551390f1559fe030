/*
 * Login screen that sends a WeChat authorization request and closes itself with RESULT_OK once
 * Constants.loginUser holds a user. Login is gated on a saved privacy-agreement flag. The checkbox
 * writes 1 or 2 to SettingUtils, and a dialog offers agreement whenever the flag is not 1. The
 * login button goes ahead only while the box is checked. wxLogin builds the shared
 * Constants.wx_api when it is missing, sends the request and shows a loading dialog; onResume then
 * calls onLoginSuccess, which either finishes with the result or hides that dialog.
 */
package com.jallenex.dubbingtool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.utils.power.PowerUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ViewUtils;

/**
 * 微信登陆页面
 */
public class WxLoginActivity extends BaseActivity {

    private static final String TAG = WxLoginActivity.class.getSimpleName();

    @BindView(R.id.layout_root)
    LinearLayout root;
    @BindView(R.id.login_cb_protocol)
    CheckBox cbProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Top padding equal to the status bar height keeps the content out from under the status
        // bar.
        int height = StatusBarUtils.getStatusBarHeight(this);
        root.setPadding(0, height, 0, 0);

        //已经登陆，直接返回
        onLoginSuccess();

        // Any value other than 1 brings up the dialog again, including the 2 written when the box
        // was unchecked.
        if (SettingUtils.isAgreePrivacy() != 1) {
            PowerUtil.showPrivacyDialog(this, (dialog, which) -> {
                dialog.dismiss();
                handleSubmitPrivacy();
            });
        }
        // Saves 1 when checked and 2 when unchecked, which is the value the check above reads on
        // the next launch.
        cbProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingUtils.setIsAgreePrivacy(isChecked ? 1 : 2);
        });
    }

    /**
     * Confirming the dialog both saves agreement and ticks the checkbox, so the login button's
     * check then passes.
     */
    private void handleSubmitPrivacy() {
        SettingUtils.setIsAgreePrivacy(1);
        ViewUtils.setChecked(cbProtocol, true);
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // The API object is shared through Constants and is created and registered only while it
        // is null, using the application context rather than this activity.
        if (Constants.wx_api == null){
            Constants.wx_api = WXAPIFactory.createWXAPI(DubbingToolApp.getInstance(), "YOUR_WX_APP_ID", true);
            Constants.wx_api.registerApp("YOUR_WX_APP_ID");
        }
        if (!Constants.wx_api.isWXAppInstalled()) {
            showToastLong("您的设备未安装微信APP");
            return;
        }
        // The request asks for the snsapi_userinfo scope and sends the fixed state string along
        // with it.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_jallenex";
        Constants.wx_api.sendReq(req);
        // The loading dialog stays up until onResume runs onLoginSuccess and finds no user, or
        // until the activity finishes.
        showLoaing("");
    }

    /**
     * 关闭自己，并通知上层页面关闭
     */
    private void onLoginSuccess() {
        // With a user present, the result carries the extra "param" = "1" with RESULT_OK before
        // finishing; with none, only the loading dialog is hidden.
        if (Constants.loginUser != null) {
            Intent i = new Intent();
            i.putExtra("param", "1");
            setResult(RESULT_OK, i);
            finish();
        } else {
            hideLoaing();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_login;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super's key handling runs only when onDisableBackKeyDown returns true; otherwise false
        // is returned without calling super.
        return KeyboardUtils.onDisableBackKeyDown(keyCode) && super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.login_img_back, R.id.btn_login_wx, R.id.login_txt_privacy_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_img_back:
                finish();
                break;
            case R.id.btn_login_wx:
                // Without the protocol box ticked, a toast is shown and no WeChat request is sent.
                if (cbProtocol.isChecked()) {
                    wxLogin();
                } else {
                    showToastLong("您还未同意相关协议");
                }
                break;
            case R.id.login_txt_privacy_protocol:
                Utils.goWeb(this, "http://app.company.example/privacy_protocol.html");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the one after leaving for WeChat, rechecks the login state.
        onLoginSuccess();
        Log.e(TAG, "=====================登陆返回================");
    }
}
