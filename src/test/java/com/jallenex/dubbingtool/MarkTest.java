/*
 * Tests the link-to-video page opened from the main card. The main test puts share text on the
 * clipboard, checks that paste keeps only the URL and enables start, then uses reflection to reach
 * the progress dialog held in BaseVoiceFragment's private mDownProgress. Every change to the
 * dialog's text is recorded along with whether the dialog was showing, and the media scanner's
 * saved path signals that the download finished. The second test shows that text without a URL
 * leaves start disabled and downloads nothing.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jallenex.dubbingtool.dialog.DownProgressDialog;
import com.jallenex.dubbingtool.fragment.BaseVoiceFragment;
import com.jallenex.dubbingtool.fragment.MarkFragment;
import com.jallenex.dubbingtool.view.CsVoiceButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** J6: a pasted share link is resolved and its video downloaded into the Movies folder. */
public class MarkTest extends AppTest {

    CsVoiceButton start() throws Exception {
        return (CsVoiceButton) device.find("mark_btn_start");
    }

    void openMark() throws Exception {
        startAgreed();
        device.click("main_layout_mark");
        // The page is ready once its URL input can be found in the top activity; the wait allows
        // up to 3 s.
        assertTrue(device.waitFor(3000, () -> device.top().findViewById(R.id.mark_input_url) != null));
    }

    @Test
    public void pastedShareLinkDownloadsVideoToMovies() throws Exception {
        openMark();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("share", "3.84 看看这个 https://v.douyin.com/iRNBho6u/ 复制此链接，打开抖音"));
        device.click("mark_btn_paste");
        // Paste extracts only the https link from the surrounding share text.
        assertEquals("https://v.douyin.com/iRNBho6u/", ((TextView) device.find("mark_input_url")).getText().toString());
        assertEquals(CsVoiceButton.State.available, start().getState());

        // get() throws if no MarkFragment is attached, failing the test at this point.
        MarkFragment page = (MarkFragment) ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MarkFragment).findFirst().get();
        // The field is declared on BaseVoiceFragment, so it is looked up there rather than on
        // MarkFragment.
        Field f = BaseVoiceFragment.class.getDeclaredField("mDownProgress");
        f.setAccessible(true);
        DownProgressDialog dialog = (DownProgressDialog) f.get(page);
        List<String> shown = new ArrayList<>();
        ((TextView) dialog.findViewById(R.id.dialog_download_progress_txt)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }

            public void onTextChanged(CharSequence s, int a, int b, int c) { }

            public void afterTextChanged(Editable s) {
                // Texts set while the dialog is not showing are recorded with a " hidden" suffix,
                // so the plain "100%" check below proves 100% was shown on a visible dialog.
                shown.add(s.toString() + (dialog.isShowing() ? "" : " hidden"));
            }
        });

        device.click("mark_btn_start");
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The download counts as finished once the media scanner has recorded a path; up to 60 s
        // is allowed.
        assertTrue(device.waitFor(60000, () -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty()));
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        File video = new File(saved);
        assertEquals(movies, video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4") && video.length() > 1000);
        // Only the .mp4 may remain; no file with the same name and an .apk extension may exist
        // next to it.
        assertFalse(new File(saved.replace(".mp4", ".apk")).exists());
        assertTrue(shown.contains("100%"));
        // The dialog must have been shown at some point and be closed by the end.
        assertTrue(ShadowDialog.getShownDialogs().contains(dialog));
        assertFalse(dialog.isShowing());
        assertTrue(device.dump().contains("视频去水印已完成，请到手机相册中查看"));
    }

    /** Text that is no link keeps the button disabled, and tapping it starts nothing. */
    @Test
    public void textThatIsNoUrlIsRefused() throws Exception {
        openMark();
        // Dialogs shown earlier are counted, so the check below asserts that no new dialog
        // appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        device.type("mark_input_url", "这不是链接 www.example");
        assertEquals(CsVoiceButton.State.disabled, start().getState());
        device.click("mark_btn_start");
        device.settle(1000);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        String[] movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).list();
        // list() returns null when the Movies folder was never created, which also counts as
        // empty.
        assertTrue(movies == null || movies.length == 0);
    }
}
