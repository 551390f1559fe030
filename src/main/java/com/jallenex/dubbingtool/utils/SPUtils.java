/*
 * Stores and reads key/value data in one private SharedPreferences file shared by the whole app.
 * put uses the typed setter for String, Integer, Long, Boolean and Float, and stores any other
 * object as Gson JSON text. get returns the raw stored value, so an object saved as JSON comes
 * back as a String that the caller has to parse. Writes go through apply and reach disk
 * asynchronously.
 */
package com.jallenex.dubbingtool.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences 存取。String/Integer/Long/Boolean/Float 按原类型保存，其他对象保存为 Gson JSON
 */
public class SPUtils {

    private static final String FILE_NAME = "dubbingtool_sp";

    private static SharedPreferences getSp(Context context) {
        // One file for the whole app, whichever Context the caller holds.
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        // A null value deletes the key instead of storing anything, so a later get returns the
        // caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, new Gson().toJson(value));
        }
        editor.apply();
    }

    /**
     * 返回保存的值（保存时的类型）；没有时返回 def
     */
    public static Object get(Context context, String key, Object def) {
        // Reading through getAll keeps the stored type, so an Integer saved as 5 comes back as an
        // Integer and the caller casts it.
        Object value = getSp(context).getAll().get(key);
        return value != null ? value : def;
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
