/*
 * Starts the Umeng analytics SDK in two stages. preInit runs on every call with the app key and
 * the channel read from the manifest. Full init runs only when SettingUtils reports consent state
 * 1. Errors are printed and swallowed, so app start continues.
 */
package com.jallenex.dubbingtool.utils.sdkinit;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jallenex.dubbingtool.utils.SettingUtils;
import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟统计初始化
 */
public class UMengInit {

    private static final String APP_KEY = "YOUR_UMENG_APPKEY";
    private static final String DEFAULT_CHANNEL = "default";

    /**
     * 预初始化；用户已同意隐私协议时正式初始化。SDK 出错不影响应用启动
     */
    public static void init(Application application) {
        try {
            String channel = getChannel(application);
            UMConfigure.preInit(application, APP_KEY, channel);
            // States 0 (not asked) and 2 (refused) leave the SDK pre-initialised only; a later
            // init call made after the user agrees starts it fully.
            if (SettingUtils.isAgreePrivacy() == 1) {
                UMConfigure.init(application, APP_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 渠道号：清单 meta-data UMENG_CHANNEL，没有时为 default
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object channel = metaData.get("UMENG_CHANNEL");
                // An empty value counts as missing, and a non-string value is used through its
                // toString form.
                if (channel != null && !channel.toString().isEmpty()) {
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
