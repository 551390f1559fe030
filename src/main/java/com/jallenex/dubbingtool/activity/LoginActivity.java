/*
 * Logs the user in with a phone number and SMS verification code, or starts a WeChat
 * authorization. The click handler checks protocol consent and field validation, then calls
 * getVerifyCode or loginByVerifyCode. These send requests through ApiService and read the result
 * in HttpCallBack.onResult, where what == 1 means success. A successful phone login stores the
 * user both in preferences and in the static Constants.loginUser, then finishes with RESULT_OK.
 * onCreate and onResume both call onLoginSuccess, so the screen closes itself whenever a user is
 * already set.
 */
package com.jallenex.dubbingtool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.core.http.HttpCallBack;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.utils.power.PowerUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xui.utils.CountDownButtonHelper;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ViewUtils;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.common.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Injected by LoginActivity_ViewBinding; these fields are null before binding and again after
     * unbind.
     */
    @BindView(R.id.layout_root)
    LinearLayout root;
    @BindView(R.id.login_phone_number)
    MaterialEditText etPhoneNumber;
    @BindView(R.id.login_verify_code)
    MaterialEditText etVerifyCode;
    @BindView(R.id.login_btn_get_verify_code)
    RoundButton btnGetVerifyCode;
    @BindView(R.id.login_cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.btn_login)
    RoundButton btnLogin;

    /**
     * Locks the verify-code button for a 60-second countdown after a code is sent; created in
     * onCreate and recycled in onDestroy.
     */
    private CountDownButtonHelper mCountDownHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // Pushes the content down by the status bar height so the layout is not drawn under the
        // status bar.
        root.setPadding(0, statusBarHeight, 0, 0);
        // If a user is already set, the screen finishes with RESULT_OK here; finish() does not
        // return, so the setup below still runs.
        onLoginSuccess();
        mCountDownHelper = new CountDownButtonHelper(btnGetVerifyCode, 60);
        // Consent is stored as 1 for agreed and 2 for declined; any value other than 1 brings up
        // the privacy dialog, and confirming it stores 1 and ticks the protocol box.
        if (SettingUtils.isAgreePrivacy() != 1) {
            PowerUtil.showPrivacyDialog(this, (dialog, which) -> {
                dialog.dismiss();
                handleSubmitPrivacy();
            });
        }
        // Keeps the stored consent in step with the checkbox: 1 when ticked, 2 when unticked.
        cbProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> {

            SettingUtils.setIsAgreePrivacy(isChecked ? 1 : 2);
        });
    }

    private void handleSubmitPrivacy() {
        SettingUtils.setIsAgreePrivacy(1);
        ViewUtils.setChecked(cbProtocol, true);
    }

    /**
     * 获取验证码
     *
     * @param phoneNumber 手机号码
     */
    private void getVerifyCode(String phoneNumber) {
        showLoaing("");
        // A GET request with the phone number passed in the query string of the URL.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isApp", true);
        params.put("url", "/api/user/sendAppVerifyCode?mobile=" + phoneNumber);
        params.put("method", "get");
        ApiService.request(params, new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                hideLoaing();
                // Only a successful send starts the countdown; on failure the loader is hidden and
                // nothing else happens, so the button stays usable for another try.
                if (msg.what == 1) {
                    mCountDownHelper.start();
                    showToastLong("验证码已发送，请查收");
                }
            }
        });
    }

    /**
     * 登录请求
     *
     * @param phoneNumber 手机号码
     * @param verifyCode  验证码
     */
    private void loginByVerifyCode(String phoneNumber, String verifyCode) {
        showLoaing("");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isApp", true);
        params.put("url", "/api/user/loginByMobile");
        // The body is a JSON object with mobile and verifyCode, sent as the "data" entry of a
        // POST; if building it throws, the request goes out without a data entry.
        JSONObject joData;
        try {
            joData = new JSONObject();
            joData.put("mobile", phoneNumber);
            joData.put("verifyCode", verifyCode);
            params.put("data", joData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("method", "post");
        ApiService.request(params, new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                hideLoaing();
                if (msg.what == 1) {
                    //登录成功，保存用户信息
                    JSONObject jo = (JSONObject) msg.obj;
                    // If any field is missing, getString or getInt throws. Nothing is saved then,
                    // and the screen stays open with a failure toast, not returning RESULT_OK.
                    try {
                        UserInfo info = new UserInfo();
                        info.setIsLogin(1);
                        info.setVipTime(jo.getString("vipTime"));
                        info.setVipIsValid(jo.getInt("vipIsValid"));
                        info.setSessionid(jo.getString("sessionid"));
                        info.setId(jo.getInt("id"));
                        info.setAppId(jo.getInt("appId"));
                        info.setMobile(jo.getString("mobile"));
                        info.setEmail(jo.getString("email"));
                        info.setNickName(jo.getString("nickName"));
                        info.setIntro(jo.getString("intro"));
                        String points = jo.getString("points");
                        // Points may arrive empty or as the text "null"; both become 0, and other
                        // text is parsed, so "120" gives 120. vipMm below follows the same rule.
                        info.setCoinAmount(StringUtils.isEmpty(points) || "null".equals(points) ? 0 : Integer.valueOf(points));
                        String vipMm = jo.getString("vipMm");
                        info.setVipMM(StringUtils.isEmpty(vipMm) || "null".equals(vipMm) ? 0 : Integer.valueOf(vipMm));
                        info.setShortVipTime(jo.getString("vipTime"));
                        info.setFullVipTime(jo.getString("vipTime"));
                        info.setAvatar(jo.getString("avatarUrl"));
                        // Writes the saved copy and Constants.loginUser while holding
                        // ApiService.lockuser, so code synchronizing on the same lock sees both
                        // updates together.
                        synchronized (ApiService.lockuser) {
                            SPUtils.put(DubbingToolApp.getInstance(), "SP_KEY_USER", info);
                            Constants.loginUser = info;
                        }
                    } catch (JSONException e) {
                        Logger.eTag(TAG, e);
                        showToastLong("登录失败，请重试");
                        return;
                    }
                    Logger.iTag(TAG, "登陆成功！");
                    // Tells the caller the login succeeded, with extra "param" = "1", the same
                    // result that onLoginSuccess returns.
                    Intent intent = new Intent();
                    intent.putExtra("param", "1");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // On failure, msg.obj is shown as the error text.
                    showToastLong(String.valueOf(msg.obj));
                }
            }
        });

    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // The WeChat API object is created and registered only on the first tap, then kept in the
        // static Constants.wx_api and reused.
        if (Constants.wx_api == null) {
            Constants.wx_api = WXAPIFactory.createWXAPI(DubbingToolApp.getInstance(), "YOUR_WECHAT_APP_ID", true);
            Constants.wx_api.registerApp("YOUR_WECHAT_APP_ID");
        }
        if (!Constants.wx_api.isWXAppInstalled()) {
            showToastLong("您的设备未安装微信APP");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope; the state string goes out with the request and comes
            // back with the authorization response. The loader shown below stays up until onResume
            // calls onLoginSuccess.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_state";
            Constants.wx_api.sendReq(req);
            showLoaing("");
        }
    }

    /**
     * Closes the screen with RESULT_OK when Constants.loginUser is set; otherwise hides the
     * loading indicator, which also clears the one wxLogin leaves up when the user comes back
     * without logging in.
     */
    private void onLoginSuccess() {
        if (Constants.loginUser != null) {
            Intent intent = new Intent();
            intent.putExtra("param", "1");
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            hideLoaing();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is reached only when KeyboardUtils.onDisableBackKeyDown returns true;
        // otherwise this returns false without passing the key on.
        return KeyboardUtils.onDisableBackKeyDown(keyCode) && super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.btn_login, R.id.btn_login_wx, R.id.login_btn_get_verify_code, R.id.login_img_back,
            R.id.login_txt_user_protocol, R.id.login_txt_privacy_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login_wx:
                // WeChat login and phone login both need the protocol box ticked; requesting a
                // code does not.
                if (!cbProtocol.isChecked()) {
                    showToastLong("您还未同意相关协议");
                } else {
                    wxLogin();
                }
                break;
            case R.id.login_txt_user_protocol:
                Utils.goWeb(this, "http://app.dubbing.example/haiku_privacy_protocol.html");
                break;
            case R.id.login_txt_privacy_protocol:
                Utils.goWeb(this, "http://app.dubbing.example/haiku_privacy_protocol.html");
                break;
            case R.id.login_btn_get_verify_code:
                //获取验证码
                if (etPhoneNumber.validate()) {
                    getVerifyCode(etPhoneNumber.getEditValue());
                }
                break;
            case R.id.btn_login:
                //登录
                if (!cbProtocol.isChecked()) {
                    showToastLong("您还未同意相关协议");
                    return;
                }
                // Both fields must pass validation before the login request is sent; the protocol
                // check above has already returned early if the box is unticked.
                if (etPhoneNumber.validate() && etVerifyCode.validate()) {
                    loginByVerifyCode(etPhoneNumber.getEditValue(), etVerifyCode.getEditValue());
                }
                break;
            case R.id.login_img_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is only created partway through onCreate, so the null check guards the case
        // where that step was never reached.
        if (mCountDownHelper != null) {
            mCountDownHelper.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the login each time the screen comes back to the foreground, such as on return
        // from the WeChat app; the log line runs even when finish was just called.
        onLoginSuccess();
        Log.e(TAG,"=====================登陆返回================");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
