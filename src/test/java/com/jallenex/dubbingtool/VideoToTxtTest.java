/*
 * Drives the video-to-text page from Home. openVideoPage signs in with a given balance, opens the
 * page and returns its CsVoiceButton, whose state the tests read. One test pastes shared text
 * holding a link and follows it through download, a saved Audio row, the cost confirm and
 * transcription, then hands the text to Make. The other checks that text without a link keeps the
 * button disabled, that the local popup lists and searches the phone's videos and opens the system
 * picker, and that too low a balance goes straight to recharge.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.MobileRechargeActivity;
import com.jallenex.dubbingtool.dao.Audio;
import com.jallenex.dubbingtool.view.CsVoiceButton;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** J3: video to text, from Home's video entry. */
public class VideoToTxtTest extends AppTest {

    private CsVoiceButton openVideoPage(String account, int balance) throws Exception {
        startAgreed();
        Paid.signIn(device, account, balance);
        device.click("nav_item_home");
        device.click("main_layout_video");
        // find can throw before the page is up. A throw counts as not ready, so the wait goes on.
        assertTrue(device.waitFor(5000, () -> {
            try {
                return device.find("video_btn_ok") != null;
            } catch (Exception e) {
                return false;
            }
        }));
        return (CsVoiceButton) device.find("video_btn_ok");
    }

    @Test
    public void pastedLinkIsDownloadedSavedAndTranscribedIntoMake() throws Exception {
        CsVoiceButton ok = openVideoPage("wx-video-1", 500);
        device.click("video_radio_url");
        ClipboardManager clip = (ClipboardManager) device.top().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("share", "看看这个 https://v.example.com/s/abc123 复制打开"));
        // Pasting keeps only the URL out of the surrounding shared text.
        device.click("video_btn_paste");
        assertEquals("https://v.example.com/s/abc123", ((TextView) device.find("video_input_url")).getText().toString());
        assertEquals(CsVoiceButton.State.available, ok.getState());
        device.click("video_btn_ok");

        // download, copy, row saved, then the cost is asked: 3 s of video = 3
        assertTrue(device.waitFor(60000, Paid::dialogShown));
        List<Audio> rows = LitePal.order("id").find(Audio.class);
        assertEquals(1, rows.size());
        assertEquals(4, (int) rows.get(0).getFileSource());
        assertEquals("mp4", rows.get(0).getFormat());
        assertTrue(rows.get(0).getFileTitle().endsWith("网络视频下载"));
        assertTrue(new File(rows.get(0).getFilePath()).length() > 1000);
        Paid.answer(device, true);

        assertTrue(device.waitFor(90000, () -> ok.getState() == CsVoiceButton.State.doover));
        device.settle(1500);
        String text = ((EditText) device.find("video_input_result")).getText().toString();
        assertTrue(text, text.contains("hello world this is a test"));
        // 497 is the starting 500 minus the cost of 3.
        assertEquals(497, Constants.loginUser.getVipMM());

        // After doover, tapping the button again sends the result to Make on the main screen.
        device.click("video_btn_ok");
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MainActivity));
        device.settle(500);
        assertTrue(((EditText) device.find("make_input_content")).getText().toString().contains("hello world this is a test"));
    }

    @Test
    public void linkCheckVideoPickerAndBalanceGate() throws Exception {
        // Both files are 4096 zero bytes registered through putMedia with 3000. The cost check at
        // the end relies on that registration, not on the file content.
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        Files.write(video.toPath(), new byte[4096]);
        device.putMedia(video, "video", 3000);
        File other = new File(video.getParent(), "other.mp4");
        Files.write(other.toPath(), new byte[4096]);
        device.putMedia(other, "video", 3000);
        CsVoiceButton ok = openVideoPage("wx-video-2", 1);

        // text that holds no URL: the button stays off and nothing is fetched
        device.click("video_radio_url");
        device.type("video_input_url", "not a link at all");
        assertEquals(CsVoiceButton.State.disabled, ok.getState());
        device.click("video_btn_ok");
        // No dialog means no cost was asked, so nothing was fetched.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // local: the popup lists the phone's videos, its search narrows them; its folder icon opens
        // the picker for videos
        device.click("video_radio_local");
        device.click("video_layout_add");
        // The count label first shows both registered videos, then 1 after searching for clip.
        assertTrue(device.waitFor(5000, () -> textOf("popup_txt_video_count").equals("视频选择(2)")));
        device.type("popup_input_video_search", "clip");
        TextView search = (TextView) device.find("popup_input_video_search");
        // Masking the IME options gives the action id the keyboard's action key would send.
        search.onEditorAction(search.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's action key
        assertTrue(device.waitFor(5000, () -> textOf("popup_txt_video_count").equals("视频选择(1)")));
        device.click("popup_img_video_folder");
        Intent pick = null;
        // Drains every started activity and keeps the last GET_CONTENT intent, since other starts
        // may be queued ahead of it.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_GET_CONTENT.equals(i.getAction())) {
                pick = i;
            }
        }
        assertNotNull(pick);
        assertEquals("video/*", pick.getType());

        // The chosen file is delivered as the picker's result to the activity on top.
        shadowOf(device.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        device.settle(300);
        assertEquals("clip.mp4", textOf("video_txt_filename"));

        // 3 s of video costs 3; a balance of 1 is sent to recharge, with no confirm
        device.click("video_btn_ok");
        // A cost of 3 is above the balance of 1, so the app opens recharge directly: no confirm
        // dialog, no doing state and no charge.
        assertTrue(device.waitFor(10000, () -> device.top() instanceof MobileRechargeActivity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ok.getState() == CsVoiceButton.State.doing);
        assertEquals(1, Constants.loginUser.getVipMM());
    }

    /**
     * Returns an empty string while the view is missing, so waits can compare text without
     * catching.
     */
    private String textOf(String id) {
        try {
            return ((TextView) device.find(id)).getText().toString();
        } catch (Exception e) {
            return "";
        }
    }
}
