/*
 * Checks whether a trimmed string is a whole http, https or ftp URL, or an 11-digit mobile number
 * made of 1 followed by a digit from 3 to 9. Null is never valid.
 */
package com.jallenex.dubbingtool.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class VerifyUtils {

    private static final Pattern URL = Pattern.compile(
            "^(https?|ftp)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]$");
    /**
     * 大陆 11 位手机号
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean IsUrl(String str) {
        // matches with ^ and $ requires the whole string to fit, unlike the find-based extraction
        // in Utils.getUrlFromTxt.
        return str != null && URL.matcher(str.trim()).matches();
    }

    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str.trim()).matches();
    }
}
