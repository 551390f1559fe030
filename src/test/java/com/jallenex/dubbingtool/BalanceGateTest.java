package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenex.dubbingtool.activity.MobileRechargeActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * §2 the balance gate, through image-to-text's start button (cost 50): no user -> sign-in; enough
 * -> the job runs and the backend charges 50; then too little -> the recharge screen.
 */
public class BalanceGateTest extends AppTest {

    /** The phone's picture library holds one picture. */
    public static class Pictures extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] cols = projection != null ? projection : new String[]{"_id", "_display_name", "_data"};
            MatrixCursor c = new MatrixCursor(cols);
            Object[] row = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                row[i] = cols[i].equals("_id") ? (Object) 1L : cols[i].equals("_data") ? path : "page.png";
            }
            c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private void pickPicture() throws Exception {
        device.click("image_layout_addimg");
        ViewGroup page = (ViewGroup) ((ViewGroup) device.top().findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) page.getChildAt(1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        device.settle(500);
    }

    private int balance(String account) {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(stubState, "users.json").toPath()))).getJSONObject(account).getInt("vipMM");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void startButtonAsksForSignInThenChargesThenSendsToRecharge() throws Exception {
        File png = File.createTempFile("page", ".png");
        ImageIO.write(new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        Pictures.path = png.getPath();
        Robolectric.setupContentProvider(Pictures.class, "media");
        StubServer.seedUser("gate-user", 80);
        startAgreed();
        device.click("main_layout_img");
        pickPicture();

        device.click("image_btn_ok"); // no user
        assertTrue(device.waitFor(5000, () -> device.top() instanceof WxLoginActivity));
        device.click("login_cb_protocol");
        device.click("btn_login_wx");
        AppRunner.wechatAnswers("gate-user");
        assertTrue(device.waitFor(10000, () -> Constants.loginUser != null && !(device.top() instanceof WxLoginActivity)));
        device.settle(500);

        device.click("image_btn_ok"); // 80 >= 50: asks, runs, charges
        assertTrue(device.waitFor(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("本次文案提取将消耗50积分，确定继续吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(device.waitFor(30000, () -> balance("gate-user") == 30));

        device.click("image_layout_reset");
        pickPicture();
        device.click("image_btn_ok"); // 30 < 50
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MobileRechargeActivity));
        device.settle(1000);
        assertEquals(30, balance("gate-user"));
    }
}
