package com.jallenex.dubbingtool.pay;

import com.jallenex.dubbingtool.utils.MD5;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Locale;
import java.util.UUID;

/**
 * WeChat Pay helpers.
 */
public class WchatPay {

    /**
     * Builds the request that hands a prepay order to the WeChat app. The app id and merchant id
     * are the ones RechargeActivity sends to the pay service; the sign is the MD5 of the sorted
     * fields with the merchant key.
     */
    public static PayReq InitPayReq(String prepayid) {
        PayReq req = new PayReq();
        req.appId = "WX_APP_ID_PLACEHOLDER";
        req.partnerId = "90004";
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String text = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=YOUR_WX_PAY_KEY";
        req.sign = MD5.md5(text).toUpperCase(Locale.ROOT);
        return req;
    }
}
