/*
 * Keeps the privacy-consent state as an int in its own SharedPreferences file. The file is reached
 * through the application instance, so callers need no Context. UMengInit reads this state to
 * decide whether to start its SDK fully.
 */
package com.jallenex.dubbingtool.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallenex.dubbingtool.DubbingToolApp;

/**
 * 应用设置：隐私协议授权状态
 */
public class SettingUtils {

    private static final String FILE_NAME = "dubbingtool_setting";
    private static final String KEY_AGREE_PRIVACY = "key_agree_privacy";

    private static SharedPreferences getSp() {
        return DubbingToolApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 未询问（首次运行），1 已同意，2 已拒绝
     */
    public static int isAgreePrivacy() {
        // Returns 0 when nothing has been stored yet, which is the first-run case.
        return getSp().getInt(KEY_AGREE_PRIVACY, 0);
    }

    public static void setIsAgreePrivacy(int state) {
        getSp().edit().putInt(KEY_AGREE_PRIVACY, state).apply();
    }
}
