/*
 * Drives the account flows on the simulated device against StubServer: WeChat sign-in followed by
 * logout on the Mine tab, and phone sign-in with a verification code, both accepted and refused.
 * Each test creates its user through StubServer, either with seedUser or by editing users.json in
 * the shared state folder, then starts the app past the privacy terms. After that it checks the
 * places the signed-in user lives: the Mine tab's views, Constants.loginUser and the SP_KEY_USER
 * JSON read through SPUtils. phoneAndCode fills both phone fields before a test ticks the protocol
 * box and presses login.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.jallenex.dubbingtool.activity.LoginActivity;
import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;
import com.jallenex.dubbingtool.utils.SPUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J15 account page and J16 sign-in (WeChat through WXEntryActivity; phone and code through LoginActivity). */
public class AccountTest extends AppTest {

    @Test
    public void weChatSignInShowsUserOnMineThenLogoutClearsIt() throws Exception {
        // The code the WeChat reply will carry is tied to a user seeded with 321, the value the
        // Mine tab later shows in place of the not-signed-in label.
        StubServer.seedUser("wx-code-alice", 321);
        startAgreed();
        device.click("nav_item_mine");
        assertEquals("未登录", Paid.text(device, "mine_txt_user_soure"));

        device.click("login_txt_unlogin");
        assertTrue(device.top() instanceof WxLoginActivity);
        device.click("btn_login_wx"); // protocol box unticked: refused
        assertEquals("您还未同意相关协议", ShadowToast.getTextOfLatestToast());
        device.click("login_cb_protocol");
        device.click("btn_login_wx");
        assertEquals(1, ShadowToast.shownToastCount()); // WeChat is there: the request went out
        // AppRunner.wechatAnswers delivers the WeChat reply with the seeded code. The sign-in then
        // finishes asynchronously, so the test waits up to ten seconds for MainActivity and
        // settles again so the Mine views refresh.
        AppRunner.wechatAnswers("wx-code-alice");
        assertTrue(device.waitFor(10000, () -> device.top() instanceof MainActivity));
        device.settle(1500);

        assertEquals("321", Paid.text(device, "mine_txt_user_soure"));
        assertTrue(Paid.text(device, "mine_txr_user_name").startsWith("微信用户"));
        // The expected id comes from the in-memory user, which ties the view to
        // Constants.loginUser rather than to a fixed number.
        assertEquals("ID:" + Constants.loginUser.getId(), Paid.text(device, "mine_txt_user_id"));
        // The session id is read back from the stored user JSON so the logout step can check that
        // the backend dropped it.
        String sessionid = new JSONObject(SPUtils.get(device.top(), "SP_KEY_USER", "").toString()).getString("sessionid");
        assertFalse(sessionid.isEmpty());
        device.back(); // the sign-in page's loading dialog went with the page: Back reaches the main screen
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        // Tapping the support row copies the support account name; it is read from the first item
        // of the primary clip.
        device.click("mine_list_wx_kefu");
        ClipboardManager clip = (ClipboardManager) device.top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_support", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Logout asks first. After a yes the in-memory user is null, the stored JSON reads as an
        // empty string, the balance view shows the not-signed-in text again and sessions.json no
        // longer holds the session id captured above.
        device.click("mine_list_logout");
        Paid.answer(device, true);
        device.settle(1500);
        assertNull(Constants.loginUser);
        assertEquals("", SPUtils.get(device.top(), "SP_KEY_USER", "").toString());
        assertEquals("未登录", Paid.text(device, "mine_txt_user_soure"));
        assertFalse(new String(java.nio.file.Files.readAllBytes(new java.io.File(stubState, "sessions.json").toPath())).contains(sessionid));
    }

    /** Opens the phone sign-in page and types the number and the code the backend sent. */
    private void phoneAndCode(String mobile) throws Exception {
        startAgreed();
        // LoginActivity is opened directly by intent on top of the main screen.
        device.start(new Intent(device.top(), LoginActivity.class));
        device.settle(300);
        device.type("login_phone_number", mobile);
        device.click("login_btn_get_verify_code");
        // The code only exists once the backend has handled the send request, so this polls for up
        // to five seconds before typing it.
        assertTrue(device.waitFor(5000, () -> StubServer.lastVerifyCode(mobile) != null));
        device.type("login_verify_code", StubServer.lastVerifyCode(mobile));
    }

    @Test
    public void phoneSignInWithCodeFromTheBackend() throws Exception {
        phoneAndCode("13900000042");
        device.click("btn_login"); // protocol box unticked: refused
        assertEquals("您还未同意相关协议", ShadowToast.getTextOfLatestToast());
        assertNull(Constants.loginUser);

        device.click("login_cb_protocol");
        // With the box ticked, sign-in completes: the user carries the typed mobile and the stored
        // JSON has a non-empty session id.
        device.click("btn_login");
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MainActivity));
        assertEquals("13900000042", Constants.loginUser.getMobile());
        assertFalse(new JSONObject(SPUtils.get(device.top(), "SP_KEY_USER", "").toString()).getString("sessionid").isEmpty());
    }

    @Test
    public void phoneSignInWhoseReplyLacksAUserFieldStaysSignedOut() throws Exception {
        // seedUser runs first so that an entry keyed by the mobile exists in users.json before it
        // is edited.
        StubServer.seedUser("13900000043", 0);
        File users = new File(stubState, "users.json"); // an account without a nickname: the reply has none
        JSONObject all = new JSONObject(new String(Files.readAllBytes(users.toPath()), StandardCharsets.UTF_8));
        all.getJSONObject("13900000043").remove("nickName");
        Files.write(users.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        phoneAndCode("13900000043");
        device.click("login_cb_protocol");
        device.click("btn_login");
        // The backend accepts the code, yet the app shows its generic sign-in failure toast, stays
        // on LoginActivity and sets no user.
        assertTrue(device.waitFor(5000, () -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(device.top() instanceof LoginActivity);
        assertNull(Constants.loginUser);
    }
}
