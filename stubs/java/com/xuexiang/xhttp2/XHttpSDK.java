// Stand-in for the XHttp2 library: global set-up (base URL, the shared OkHttp client).
package com.xuexiang.xhttp2;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * XHttpSDK.init(Application) then XHttpSDK.setBaseUrl(url): relative request urls are resolved
 * as base URL + path.
 */
public final class XHttpSDK {

    private static final long TIMEOUT_SECONDS = 15;

    private static Context sContext;
    private static volatile String sBaseUrl = "";
    private static volatile OkHttpClient sClient;

    private XHttpSDK() {
    }

    public static void init(Application application) {
        sContext = application;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl != null ? baseUrl : "";
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    /**
     * The client all requests share (15 s connect/read/write timeouts).
     */
    public static OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            synchronized (XHttpSDK.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sClient;
    }
}
