package com.jallenex.dubbingtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.utils.SPUtils;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** What the paid jobs' tests share: a signed-in account with a balance, the backend's balance, dialogs, the media store. */
final class Paid {
    private Paid() {
    }

    /** Gives the account a balance on the backend and signs in as it: Mine, login, the WeChat app answers. */
    static void signIn(Device device, String account, int balance) throws Exception {
        StubServer.seedUser(account, balance);
        // The phone is new for each test, but the sandbox keeps the app's statics from the one before
        Constants.loginUser = null;
        device.click("nav_item_mine");
        device.click("login_txt_unlogin");
        device.click("login_cb_protocol");
        device.click("btn_login_wx");
        AppRunner.wechatAnswers(account);
        if (!device.waitFor(5000, () -> Constants.loginUser != null)) {
            // The WeChat sign-in did not come through here: sign in as WXEntryActivity does, through ApiService
            viaBackend(account);
            device.waitFor(5000, () -> Constants.loginUser != null);
            if (device.top() instanceof WxLoginActivity) {
                device.click("login_img_back");
            }
        }
        if (!device.waitFor(10000, () -> Constants.loginUser != null && device.top() instanceof MainActivity)) {
            throw new AssertionError("sign-in failed: " + ShadowToast.getTextOfLatestToast() + "\n" + device.dump());
        }
        device.settle(300);
    }

    private static void viaBackend(String account) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("url", "/api/user/loginByWechat");
        params.put("method", "post");
        params.put("data", new JSONObject().put("code", account));
        ApiService.request(params, msg -> {
            if (msg.what == 1 && msg.obj instanceof JSONObject) {
                JSONObject jo = (JSONObject) msg.obj;
                synchronized (ApiService.lockuser) {
                    UserInfo info = ApiService.updateUserVipmm(jo);
                    info.setIsLogin(1);
                    info.setSessionid(jo.optString("sessionid"));
                    SPUtils.put(DubbingToolApp.getInstance(), "SP_KEY_USER", info);
                }
            }
        });
    }

    /** The account's balance as the backend keeps it (a sign-in of its own, outside the app). */
    static int balance(String account) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/jallenex-api/api/user/loginByWechat").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"code\":\"" + account + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return JSON.parseObject(b.toString("UTF-8")).getJSONObject("data").getIntValue("vipMm");
        }
    }

    /** Taps the positive (or negative) button of the latest dialog. */
    static String answer(Device device, boolean yes) throws Exception {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog on screen:\n" + device.dump());
        }
        String message = String.valueOf(shadowOf(d).getMessage());
        d.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        device.settle(300);
        return message;
    }

    static boolean dialogShown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing();
    }

    /** The phone's media store (provider "media"): files put on it are listed by pickers. */
    static Uri putMedia(File file, String kind, long durationMs) {
        if (store == null || storeOf != RuntimeEnvironment.getApplication()) {
            store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            storeOf = RuntimeEnvironment.getApplication();
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("_size", file.length());
        v.put("duration", durationMs);
        v.put("date_added", System.currentTimeMillis() / 1000);
        Uri base = Uri.parse("content://media/external/" + kind + "/media");
        return RuntimeEnvironment.getApplication().getContentResolver().insert(base, v);
    }

    private static MediaStoreProvider store;
    private static Object storeOf;

    /** One table for images, audio and video; a row's kind is the path segment after "external". */
    public static class MediaStoreProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table files (_id integer primary key autoincrement, kind text, _data text, _display_name text,"
                    + " title text, album text, artist text, _size integer, duration integer, date_added integer,"
                    + " is_music integer default 1, mime_type text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            java.util.List<String> all = new java.util.ArrayList<>();
            all.add(uri.getPathSegments().get(1));
            String where = "kind=?";
            if (uri.getPathSegments().size() > 3) {
                where += " and _id=?";
                all.add(uri.getLastPathSegment());
            }
            if (selection != null) {
                where += " and (" + selection + ")";
                all.addAll(java.util.Arrays.asList(args != null ? args : new String[0]));
            }
            return db.query("files", projection, where, all.toArray(new String[0]), null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("kind", uri.getPathSegments().get(1));
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
