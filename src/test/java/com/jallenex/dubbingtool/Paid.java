package com.jallenex.dubbingtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** What the tests share: a signed-in account with a balance, the backend's balance, dialogs, the media store, speech. */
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
        signInOnLoginPage(device, account);
        if (!device.waitFor(10000, () -> device.top() instanceof MainActivity)) {
            throw new AssertionError("sign-in did not return to the main screen:\n" + device.dump());
        }
        device.settle(300);
    }

    /** On the open WeChat sign-in page: ticks the protocol box, taps WeChat, and the WeChat app answers for account. */
    static void signInOnLoginPage(Device device, String account) throws Exception {
        device.click("login_cb_protocol");
        device.click("btn_login_wx");
        AppRunner.wechatAnswers(account);
        if (!device.waitFor(10000, () -> Constants.loginUser != null && !(device.top() instanceof WxLoginActivity))) {
            throw new AssertionError("sign-in failed: " + ShadowToast.getTextOfLatestToast() + "\n" + device.dump());
        }
    }

    /** The account's balance as the backend keeps it (the replacement's users.json). */
    static int balance(String account) {
        try {
            return new org.json.JSONObject(new String(Files.readAllBytes(new File(AppTest.stubState, "users.json").toPath()),
                    StandardCharsets.UTF_8)).getJSONObject(account).getInt("vipMM");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the view with that id name. */
    static String text(Device device, String id) throws Exception {
        return ((TextView) device.find(id)).getText().toString();
    }

    /** "hello world this is a test" spoken by espeak-ng, a 16 kHz mono WAV in Music with a second of silence after. */
    static File speech(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File raw = new File(dir, "raw.wav");
        File wav = new File(dir, name);
        run("espeak-ng", "-v", "en-us+klatt", "-s", "150", "-w", raw.getPath(), "hello world this is a test");
        run("sox", raw.getPath(), "-r", "16000", "-c", "1", "-b", "16", wav.getPath(), "pad", "0", "1.2");
        raw.delete();
        return wav;
    }

    /** Runs a tool (espeak-ng, sox, ffmpeg); fails with its output if it fails. */
    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new AssertionError(String.join(" ", cmd) + ": " + out);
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
