/*
 * Reads device identifiers, the app version and the user's chosen translation languages, caching
 * each in SharedPreferences through SPUtils or, for the version, in Constants.version, so later
 * calls skip the system lookup. Language getters fall back to system settings when nothing is
 * stored, and each setter writes the code and display name together so the pair stays matched.
 * getDevice needs READ_PHONE_STATE only until both identifiers are cached.
 */
package com.jallenex.dubbingtool.core.http;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xutil.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppDevice {
    private final Object synchronizedObj = new Object();

    /**
     * Cached values win; the phone is queried only when imei or imsi is empty, and that query
     * needs READ_PHONE_STATE, so without the permission an incomplete cache gives null instead of
     * an IM.
     */
    public static IM getDevice() {
        Context context = DubbingToolApp.getInstance();
        String imei = SPUtils.get(context, "SP_KEY_IMEI", "").toString();
        String imsi = SPUtils.get(context, "SP_KEY_IMSI", "").toString();
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(imsi)) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // When getDeviceId yields null, ANDROID_ID is used for imei; any exception from
                // these calls leaves both values empty.
                imei = mTelephony.getDeviceId();
                imsi = mTelephony.getSubscriberId();
                if (imei == null) {
                    imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            } catch (Exception e) {
                imei = "";
                imsi = "";
            }
            // A null or empty value becomes "" and is not cached, so the next call queries the
            // phone again; the IM below is still built with it.
            if (!StringUtils.isEmpty(imei)) {
                SPUtils.put(context, "SP_KEY_IMEI", imei);
            } else {
                imei = "";
            }
            if (!StringUtils.isEmpty(imsi)) {
                SPUtils.put(context, "SP_KEY_IMSI", imsi);
            } else {
                imsi = "";
            }
        }
        return new IM(imei, imsi);
    }

    /**
     * The first successful lookup stores versionName in Constants.version; a failure returns ""
     * and leaves it empty, so the lookup is tried again next time.
     */
    public static String getVersion() {
        try {
            if (TextUtils.isEmpty(Constants.version)) {
                Constants.version = DubbingToolApp.getInstance().getPackageManager().getPackageInfo(DubbingToolApp.getInstance().getPackageName(), 0).versionName;
                return Constants.version;
            }
            return Constants.version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String[] getTanslanguageFrom() {
        DubbingToolApp context = DubbingToolApp.getInstance();
        String languageFrom = SPUtils.get(context, "SP_KEY_LanguageFrom", "").toString();
        String languageFmName = SPUtils.get(context, "SP_KEY_LanguageFrom_Name", "").toString();
        // If either half is missing both are replaced by the lowercased system language and the
        // locale's display name, so a saved value is never paired with a system one; a name
        // containing 简体中文 is shortened to 中文.
        if (StringUtils.isEmpty(languageFrom) || StringUtils.isEmpty(languageFmName)) {
            languageFrom = Utils.getSystemLanguage().toLowerCase();
            languageFmName = Utils.getSystemLocale().getDisplayName();
            if (languageFmName.indexOf("简体中文") >= 0) {
                languageFmName = "中文";
            }
        }
        return new String[]{languageFrom, languageFmName};
    }

    public static void setTanslanguageFrom(String language, String languageName) {
        DubbingToolApp context = DubbingToolApp.getInstance();
        SPUtils.put(context, "SP_KEY_LanguageFrom", language);
        SPUtils.put(context, "SP_KEY_LanguageFrom_Name", languageName);
    }

    /**
     * Same fallback as getTanslanguageFrom, but with separate keys, so the picture language is
     * chosen independently.
     */
    public static String[] getPicTanslanguage() {
        DubbingToolApp context = DubbingToolApp.getInstance();
        String language = SPUtils.get(context, "SP_KEY_PIC_Language", "").toString();
        String languageName = SPUtils.get(context, "SP_KEY_PIC_Language_Name", "").toString();
        if (StringUtils.isEmpty(language) || StringUtils.isEmpty(languageName)) {
            language = Utils.getSystemLanguage().toLowerCase();
            languageName = Utils.getSystemLocale().getDisplayName();
            if (languageName.indexOf("简体中文") >= 0) {
                languageName = "中文";
            }
        }
        return new String[]{language, languageName};
    }

    public static void setPicTanslanguage(String language, String languageName) {
        DubbingToolApp context = DubbingToolApp.getInstance();
        SPUtils.put(context, "SP_KEY_PIC_Language", language);
        SPUtils.put(context, "SP_KEY_PIC_Language_Name", languageName);
    }

    public static String[] getTanslanguageTo() {
        DubbingToolApp context = DubbingToolApp.getInstance();
        String languageTo = SPUtils.get(context, "SP_KEY_LanguageTo", "").toString();
        String languageToName = SPUtils.get(context, "SP_KEY_LanguageTo_Name", "").toString();
        // With nothing stored the target defaults to "en", named through Utils.getLanguageName.
        if (StringUtils.isEmpty(languageTo) || StringUtils.isEmpty(languageToName)) {
            languageTo = "en";
            languageToName = Utils.getLanguageName(languageTo);
        }
        return new String[]{languageTo, languageToName};
    }

    public static void setTanslanguageTo(String language, String languageName) {
        DubbingToolApp context = DubbingToolApp.getInstance();
        SPUtils.put(context, "SP_KEY_LanguageTo", language);
        SPUtils.put(context, "SP_KEY_LanguageTo_Name", languageName);
    }

    /**
     * Returns null, not an empty list, when nothing is stored; otherwise the stored string is
     * split on the regex "//," and its parts kept in order.
     */
    public static List<String> getAudiolanguage() {
        DubbingToolApp context = DubbingToolApp.getInstance();
        String language = SPUtils.get(context, "SP_KEY_LanguageAudio", "").toString();
        if (StringUtils.isEmpty(language)) {
            return null;
        }
        List<String> languageList = new ArrayList<>();
        for (String s : language.split("//,")) {
            languageList.add(s);
        }
        return languageList;
    }
}
