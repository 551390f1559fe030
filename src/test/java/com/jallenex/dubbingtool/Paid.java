package com.jallenex.dubbingtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.TextView;

import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** What the tests share: a signed-in account with a balance, the backend's balance, dialogs, speech. */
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
        device.answer(yes);
        return message;
    }

    static boolean dialogShown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing();
    }
}
