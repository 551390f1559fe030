/*
 * An activity that exists only to receive one callback from the shared WeChat API object. onCreate
 * and onNewIntent hand their intent to that object, which calls back onReq or onResp. Every
 * callback path here ends in finish; with a granted sign-in code, it finishes only once the
 * backend request has answered. The API object is created and registered here only when
 * Constants.wx_api is still null.
 */
package com.jallenex.dubbingtool.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.core.http.HttpCallBack;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives WeChat's answer to the sign-in request of WxLoginActivity. A granted sign-in code is
 * exchanged at the backend for the user, who is then stored like a mobile sign-in; WxLoginActivity
 * sees Constants.loginUser when it resumes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Constants.wx_api == null) {
            Constants.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            Constants.wx_api.registerApp("YOUR_WX_APP_ID");
        }
        // handleIntent returns false when it cannot handle the intent; there is nothing to wait
        // for then, so the activity closes.
        if (!Constants.wx_api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent to the running instance is handled like the first.
        Constants.wx_api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied sign-in, or a response other than a sign-in response, closes
        // without contacting the backend.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("url", "/api/user/loginByWechat");
        params.put("method", "post");
        try {
            // The one-time code is sent in a JSON body; if building the body fails, the activity
            // closes.
            params.put("data", new JSONObject().put("code", ((SendAuth.Resp) resp).code));
        } catch (JSONException e) {
            finish();
            return;
        }
        ApiService.request(params, new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                // The answer has the fields of /api/user/loginByMobile; the user is kept in
                // memory and, with its session id, under SP_KEY_USER.
                if (msg.what == 1 && msg.obj instanceof JSONObject) {
                    JSONObject jo = (JSONObject) msg.obj;
                    // The user is updated and saved while ApiService.lockuser is held.
                    synchronized (ApiService.lockuser) {
                        UserInfo info = ApiService.updateUserVipmm(jo);
                        info.setIsLogin(1);
                        info.setSessionid(jo.optString("sessionid"));
                        SPUtils.put(DubbingToolApp.getInstance(), "SP_KEY_USER", info);
                    }
                }
                // The activity finishes whatever the backend answered.
                finish();
            }
        });
    }
}
