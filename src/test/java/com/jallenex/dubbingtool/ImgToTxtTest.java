/*
 * Exercises Home's picture-to-text card end to end. Each test draws a PNG with the JDK, saves it
 * in the emulated Pictures folder and registers it in the media store. The picture is then chosen
 * on the album screen and recognised after a paid confirmation. The main test checks the
 * recognised text, the charge from 50 down to 0, and that a second OK hands the text to the editor
 * on the main screen. The refusals test covers three cases: nothing picked, a balance one short,
 * and a file that is not an image, which fails without a charge.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.MobileRechargeActivity;
import com.jallenex.dubbingtool.view.CsVoiceButton;
import com.jallenex.dubbingtool.view.ZoomImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** J4: a picture's text (OCR), from Home's picture card, charged 50. */
public class ImgToTxtTest extends AppTest {

    @Test
    public void pickedPictureIsReadIntoTheEditorChargedFiftyAndHandedToMake() throws Exception {
        // The picture is created before the app starts so that the album already lists it when
        // opened.
        File png = picture("sign.png", "HELLO OCR WORLD");
        startAgreed();
        Paid.signIn(device, "img-ok", 50);
        device.click("nav_item_home");
        device.click("main_layout_img");
        pick("sign.png");
        ViewGroup preview = (ViewGroup) device.find("image_layout_img_view");
        // A picked image is previewed as a ZoomImageView, the first child of the preview
        // container.
        assertTrue(preview.getChildAt(0) instanceof ZoomImageView);

        device.click("image_btn_ok");
        // answer returns the confirm dialog's message, which must state the price of 50.
        assertTrue(Paid.answer(device, true).contains("50"));
        CsVoiceButton ok = (CsVoiceButton) device.find("image_btn_ok");
        // The OK button switches to doover once recognition finishes; up to 30 s is allowed.
        assertTrue(device.waitFor(30000, () -> ok.getState() == CsVoiceButton.State.doover));
        String text = ((TextView) device.find("image_input_result")).getText().toString();
        // Spacing in the recognised text can differ from the drawn words, so the check compares
        // with all spaces removed.
        assertTrue(text, text.replace(" ", "").contains("HELLOOCRWORLD"));
        device.settle(1000);
        // After the settle, the backend balance must be 50 − 50 = 0.
        assertEquals(0, Paid.balance("img-ok"));

        // A second tap on the button in its doover state opens the main screen with the recognised
        // text in the editor.
        device.click("image_btn_ok");
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MainActivity));
        device.settle(500);
        assertEquals(text, ((TextView) device.find("make_input_content")).getText().toString());
        assertTrue(png.isFile());
    }

    /** Nothing picked: OK does nothing; balance under 50: recharge; a file that is no picture: refused, not charged. */
    @Test
    public void refusals() throws Exception {
        picture("sign.png", "HELLO");
        startAgreed();
        Paid.signIn(device, "img-no", 49);
        device.click("nav_item_home");
        device.click("main_layout_img");
        device.click("image_btn_ok");
        // With nothing picked, OK is disabled and no charge dialog appears.
        assertFalse(Paid.dialogShown());
        assertEquals(CsVoiceButton.State.disabled, ((CsVoiceButton) device.find("image_btn_ok")).getState());

        pick("sign.png");
        device.click("image_btn_ok");
        // A balance of 49 is below the price, so the app opens the recharge page directly and
        // never asks to confirm.
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MobileRechargeActivity));
        assertFalse(Paid.dialogShown());
        // Finishing the recharge page returns to the picture page with the selection kept.
        device.top().finish();
        device.settle(500);

        File junk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "broken.png");
        Files.write(junk.toPath(), "not a picture".getBytes("UTF-8"));
        device.putMedia(junk, "images", 0);
        // Reseeding 50 makes the balance sufficient, so the next failure can only come from the
        // file itself.
        StubServer.seedUser("img-no", 50);
        // Reset clears the current picture before the broken file is picked.
        device.click("image_layout_reset");
        pick("broken.png");
        device.click("image_btn_ok");
        Paid.answer(device, true);
        CsVoiceButton ok = (CsVoiceButton) device.find("image_btn_ok");
        // After the failed recognition the button falls back to disabled, a failure toast shows,
        // and the balance stays at 50.
        assertTrue(device.waitFor(30000, () -> ok.getState() == CsVoiceButton.State.disabled));
        device.settle(500);
        assertEquals("提取文案失败", ShadowToast.getTextOfLatestToast());
        assertEquals(50, Paid.balance("img-no"));
    }

    /** Opens the album and taps the picture of that name. */
    private void pick(String name) throws Exception {
        device.click("image_layout_addimg");
        assertTrue(device.waitFor(5000, () -> device.top() instanceof EasyPhotosActivity));
        device.settle(300);
        // Searches the album's content view depth-first for its list, then checks each laid-out
        // row's second child as the file name label.
        ListView list = findList((ViewGroup) device.top().findViewById(android.R.id.content));
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (name.equals(((TextView) row.getChildAt(1)).getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        // Picking a row must close the album screen.
        assertTrue(device.waitFor(5000, () -> !(device.top() instanceof EasyPhotosActivity)));
        device.settle(500);
    }

    /**
     * Depth-first over children in order: the first ListView found wins, and null is returned when
     * there is none.
     */
    private static ListView findList(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof ListView) {
                return (ListView) g.getChildAt(i);
            }
            if (g.getChildAt(i) instanceof ViewGroup) {
                ListView l = findList((ViewGroup) g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** A PNG with the text in large black letters (drawn by the JDK), put on the phone's media store. */
    File picture(String name, String text) throws Exception {
        // The headless setting lets AWT create and draw into the image without a display.
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(900, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 200);
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
        // Bold 72-point sans-serif text on a 900×200 white canvas, with its baseline at y 130 and
        // starting 30 px from the left edge.
        g.drawString(text, 30, 130);
        g.dispose();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File png = new File(dir, name);
        ImageIO.write(img, "png", png);
        // Registering the file in the media store is what makes the album screen list it.
        device.putMedia(png, "images", 0);
        return png;
    }
}
