package com.jallenex.dubbingtool;

import com.jallenex.dubbingtool.adapter.entity.BuyPackage;
import com.jallenex.dubbingtool.adapter.entity.ConfigModle;
import com.jallenex.dubbingtool.adapter.entity.PayWays;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

/**
 * Process-wide state shared between screens. Everything here lives only in memory; the signed-in
 * user is also kept in SPUtils under SP_KEY_USER.
 */
public class Constants {

    /**
     * The signed-in user; null means signed out.
     */
    public static UserInfo loginUser;

    /**
     * The WeChat API, created and registered on first use.
     */
    public static IWXAPI wx_api;

    /**
     * Recharge packages and pay channels from /api/order/getPayPrice, and the chosen channel.
     */
    public static List<BuyPackage> packageList;
    public static List<PayWays> waysList;
    public static PayWays checkedWays;

    /**
     * Server settings; replaced by getBaseConfig, the defaults stand until then.
     */
    public static ConfigModle config = new ConfigModle();

    /**
     * The app version name, cached by AppDevice.getVersion.
     */
    public static String version;

    /**
     * Real-time transcription stops (and does not start) once the balance in seconds is at or
     * below this value, i.e. when it is used up.
     */
    public static int userOverTimes = 0;

    /**
     * Order number of the last WeChat Pay request.
     */
    public static String WX_Order_NO;
}
