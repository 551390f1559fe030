// Stand-in for the XUtil library: JSON through Gson.
package com.xuexiang.xutil.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * null when the text is not valid JSON for the type.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e("JsonUtil", "fromJson failed: " + json, e);
            return null;
        }
    }

    /**
     * null when the text is not valid JSON for the class.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            Log.e("JsonUtil", "fromJson failed: " + json, e);
            return null;
        }
    }
}
