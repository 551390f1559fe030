/*
 * Walks the balance gate on the image-to-text start button for a user seeded with 80 points. With
 * no user signed in, the button opens sign-in. With enough balance it asks, runs the job and lets
 * the backend charge 50. With the 30 left it opens recharge without charging. pickPicture opens
 * the picker and clicks the first item of the list that is the second child of the page root, so
 * it depends on that layout.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.jallenex.dubbingtool.activity.MobileRechargeActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * §2 the balance gate, through image-to-text's start button (cost 50): no user -> sign-in; enough
 * -> the job runs and the backend charges 50; then too little -> the recharge screen.
 */
public class BalanceGateTest extends AppTest {

    private void pickPicture() throws Exception {
        device.click("image_layout_addimg");
        ViewGroup page = (ViewGroup) ((ViewGroup) device.top().findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) page.getChildAt(1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        device.settle(500);
    }

    @Test
    public void startButtonAsksForSignInThenChargesThenSendsToRecharge() throws Exception {
        File png = File.createTempFile("page", ".png");
        // A blank 200x80 PNG registered under images is all the picker needs.
        ImageIO.write(new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        device.putMedia(png, "images", 0);
        StubServer.seedUser("gate-user", 80);
        startAgreed();
        device.click("main_layout_img");
        pickPicture();

        device.click("image_btn_ok"); // no user
        assertTrue(device.waitFor(5000, () -> device.top() instanceof WxLoginActivity));
        Paid.signInOnLoginPage(device, "gate-user");
        device.settle(500);

        device.click("image_btn_ok"); // 80 >= 50: asks, runs, charges
        assertTrue(device.waitFor(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("本次文案提取将消耗50积分，确定继续吗？", Paid.answer(device, true));
        // The charge lands on the backend after the job, so the stored balance is polled for up to
        // 30 s.
        assertTrue(device.waitFor(30000, () -> Paid.balance("gate-user") == 30));

        // Reset clears the chosen picture, so a new one must be picked before the next press.
        device.click("image_layout_reset");
        pickPicture();
        device.click("image_btn_ok"); // 30 < 50
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MobileRechargeActivity));
        device.settle(1000);
        // The settle lets any late request arrive before checking that nothing more was charged.
        assertEquals(30, Paid.balance("gate-user"));
    }
}
