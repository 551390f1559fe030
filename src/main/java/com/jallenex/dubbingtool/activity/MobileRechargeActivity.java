/*
 * Runs a two-step phone bill payment: the user enters a phone number to get a verification code,
 * then enters that code to pay. getVerifyCode sends the number to a billing host and keeps the
 * returned pid, and mobilePay sends that pid with the code, so a code request must succeed before
 * payment can work. The host comes from the system property dubbingtool.sms.host or a default. A
 * successful payment reports a task reward, then clears pid and closes the screen. Each request
 * shows a loading view that is hidden once its response is handled.
 */
package com.jallenex.dubbingtool.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.core.http.HttpCallBack;
import com.xuexiang.xui.utils.CountDownButtonHelper;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动话费充值
 */
public class MobileRechargeActivity extends BaseActivity {
    private static final String TAG = RechargeActivity.class.getSimpleName();
    @BindView(R.id.login_btn_get_verify_code)
    RoundButton btnGetVerifyCode;
    @BindView(R.id.login_phone_number)
    MaterialEditText etPhoneNumber;
    @BindView(R.id.login_verify_code)
    MaterialEditText etVerifyCode;
    /**
     * Tied to the verify-code button with a 60 second countdown; recycled in onDestroy.
     */
    private CountDownButtonHelper mCountDownHelper;
    /**
     * Empty until a code request succeeds; cleared again after a successful payment.
     */
    private String pid = "";

    /**
     * @param savedInstanceState
     * @return void
     * @Title: onCreate
     * @Description: 初始化对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate, where the button field must already be bound.
        mCountDownHelper = new CountDownButtonHelper(btnGetVerifyCode, 60);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_recharge;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When KeyboardUtils.onDisableBackKeyDown returns false, the default key handling is
        // skipped and false is returned.
        return KeyboardUtils.onDisableBackKeyDown(keyCode) && super.onKeyDown(keyCode, event);
    }

    private void mobilePay(String code){
        // Without a logged-in user, the login screen opens and no request is sent.
        if(Constants.loginUser==null){
            openLogin();
            return ;
        }
        showLoaing("");
        // The pid comes from the last successful getVerifyCode response, and code is the user's
        // entry.
        String address="http://" + System.getProperty("dubbingtool.sms.host", "203.0.113.10:8002") + "/VerifyCode?orderFrom=0&sig=test&pid="+pid+"&verifyCode="+code;
        ApiService.get(address,new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                // A what of 1 is treated as a received response body; any other value only hides
                // the loading view.
                if(msg.what==1){
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int resultCode = jsonObject.getInt("resultCode");
                        if(resultCode==0){
                            // On resultCode 0, the loading view stays up until the reward callback
                            // runs; that callback shows success, clears pid and the code field,
                            // and finishes the activity.
                            ApiService.taskReward(1024, "over", new ApiService.HttpRewardCallback() {
                                @Override
                                public void onCallback(int code, int count, UserInfo userInfo) {
                                    hideLoaing();
                                    showToastLong("支付成功");
                                    pid="";
                                    etVerifyCode.clear();
                                    finish();
                                }
                            });
                        } else {
                            hideLoaing();
                            // A nonzero resultCode shows the server's resultDesc text.
                            String msgStr = jsonObject.getString("resultDesc");
                            showToastLong(msgStr);
                        }

                    } catch (JSONException e) {
                        Log.e(TAG,e.getStackTrace().toString());
                        hideLoaing();
                    }
                }else {
                    hideLoaing();
                }

            }
        });
    }

    private void getVerifyCode(String number){
        // The orderId is the current time in milliseconds, so requests made at different
        // milliseconds carry different ids.
        String address = "http://" + System.getProperty("dubbingtool.sms.host", "203.0.113.10:8002") + "/HttpAPI?sig=test&ipaddress=203.0.113.20&ver=1.0&channel=2039040001&mobile="+number+"&imsi=460000000000001&imei=350000000000001&phoneModel=MI+4LTE&apName=test&appName=test&chargeName=test&price=1500&chargeType=2&timestamp=1475031941652&orderId="+System.currentTimeMillis();
        showLoaing("");
        ApiService.get(address,new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                if(msg.what==1){
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int resultCode = jsonObject.getInt("resultCode");
                        if(resultCode==0){
                            showToastLong("验证码已发送，请查收");
                            // Kept for mobilePay, which sends it with the code the user enters.
                            pid = jsonObject.getString("pid");
                        }else {
                            String msgStr = jsonObject.getString("resultDesc");
                            showToastLong(msgStr);

                        }

                    } catch (JSONException e) {
                        Log.e(TAG,e.getStackTrace().toString());
                    }
                }
                // Hidden on every response, whether it succeeded, failed or could not be parsed.
                hideLoaing();
            }
        });

    }

    /**
     * @param v 点击视图
     * @return void
     * @Title: onClick
     * @Description: 点击事件
     */
    @OnClick({R.id.login_btn_get_verify_code, R.id.recharge_btn_back, R.id.recharge_btn_pay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_get_verify_code:
                // A code is requested only if the phone field passes its validation.
                if (etPhoneNumber.validate()) {
                    getVerifyCode(etPhoneNumber.getEditValue());
                }
                break;

            case R.id.recharge_btn_back:
                finish();
                break;

            case R.id.recharge_btn_pay:
                // Payment needs both fields valid, although only the code is sent.
                if(etPhoneNumber.validate() && etVerifyCode.validate()){
                    mobilePay(etVerifyCode.getEditValue());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownHelper != null) {
            mCountDownHelper.recycle();
        }
    }
}
