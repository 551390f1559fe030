/*
 * Tests the Works tab against works written straight to storage and the database by saveWork,
 * newest first. Each test saves rows before openWorks so the tab's first load sees them. The
 * helpers list, row, title and tap reach views inside laid-out RecyclerView rows, and drag plays a
 * vertical pull on the refresh layout. The first test runs one work through paging,
 * pull-to-reload, play and pause, rename, copy to Make and delete; the others check an unchanged
 * rename, an mp4 row and a speaker copy.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.dao.Audio;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.utils.Utils;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/** J7: the Works tab lists the saved works and acts on a row. */
public class WorksTest extends AppTest {

    /** Saves a work as the app does: a 16 kHz mono WAV (or an mp4) under the works folder and its Audio row. */
    static Audio saveWork(String title, String format, int ms, int speakerId, String text) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File f = new File(new File(Utils.getFilePath(ctx, format)).getParentFile(), "w" + System.nanoTime() + "." + format);
        // 16 kHz mono 16-bit audio is 32000 bytes a second, so 32 bytes a millisecond: 2000 ms
        // gives 64000 bytes of silence.
        int n = ms * 32;
        try (FileOutputStream out = new FileOutputStream(f)) {
            byte[] h = new byte[44];
            System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
            System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
            // Each entry is {offset, value, byte count}, written little-endian below: RIFF size
            // 36+n, PCM format 1, one channel, 16000 Hz, 32000 bytes/s, block align 2, 16 bits,
            // data size n. Device.durationOf reads the byte rate at offset 28, so a 64044-byte
            // file plays as (64044-44)*1000/32000 = 2000 ms.
            int[][] le = {{4, 36 + n, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, 16000, 4}, {28, 32000, 4}, {32, 2, 2}, {34, 16, 2}, {40, n, 4}};
            for (int[] v : le) {
                for (int i = 0; i < v[2]; i++) {
                    // Byte i of a field is the value shifted right by 8*i; the cast keeps its low
                    // 8 bits.
                    h[v[0] + i] = (byte) (v[1] >> (8 * i));
                }
            }
            System.arraycopy("data".getBytes(), 0, h, 36, 4);
            out.write(h);
            out.write(new byte[n]);
        }
        // fileLength comes from the file just closed, so it includes the 44-byte header.
        Audio a = new Audio().setFilePath(f.getAbsolutePath()).setFileTitle(title).setFileLength(f.length())
                .setFileSource(0).setFormat(format).setCreateTime(new Date()).setTimes(ms).setSpeakerId(speakerId)
                .setSpeakerMood("").setSpeakerRole("").setBgmPath("");
        a.setSpeakerSource(0);
        a.setDubbingContent(text);
        a.save();
        return a;
    }

    RecyclerView list() throws Exception {
        return (RecyclerView) device.find("works_recycler");
    }

    View row(int pos, String id) throws Exception {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so pos must
        // be on screen.
        return list().findViewHolderForAdapterPosition(pos).itemView.findViewById(device.id(id));
    }

    String title(int pos) throws Exception {
        return ((TextView) row(pos, "adapter_works_txt_title")).getText().toString();
    }

    void tap(int pos, String id) throws Exception {
        row(pos, id).performClick();
        device.settle(300);
    }

    /** The user drags a finger vertically over the view by dy pixels. */
    void drag(View v, int dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // A pull down starts 20 px below the top and a pull up 20 px above the bottom, so the
        // whole drag stays inside the view.
        float y = dy > 0 ? 20 : v.getHeight() - 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each a tenth of dy further: with dy = -600 the finger moves
            // 60 px up per step.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The wait lets the refresh or load-more callback run before the caller checks the
        // adapter.
        device.settle(500);
    }

    void openWorks() throws Exception {
        startAgreed();
        device.click("nav_item_list");
        device.settle(500);
    }

    @Test
    public void worksTabPagesPlaysRenamesCopiesAndDeletes() throws Exception {
        for (int i = 1; i <= 11; i++) {
            saveWork("作品" + i, "wav", 2000, 0, "文本" + i);
        }
        openWorks();
        assertEquals("(11)", ((TextView) device.find("works_count_tv")).getText().toString());
        // Only the first page of 10 is loaded, and the newest work comes first.
        assertEquals(10, list().getAdapter().getItemCount());
        assertEquals("作品11", title(0));
        device.find("works_scroll").scrollTo(0, 100000); // at the end, a pull up loads the next page
        drag(device.find("works_refresh_layout"), -600);
        assertEquals(11, list().getAdapter().getItemCount());
        // The 11th row holds the oldest work, loaded by the pull up.
        assertEquals("作品1", title(10));

        Audio newer = saveWork("作品12", "wav", 2000, 0, "文本12");
        device.find("works_scroll").scrollTo(0, 0); // at the top, a pull down reloads page 0
        drag(device.find("works_refresh_layout"), 600);
        // The reload picks up the row saved after the tab opened, now first with the count raised
        // to 12.
        assertEquals("作品12", title(0));
        assertEquals("(12)", ((TextView) device.find("works_count_tv")).getText().toString());

        tap(0, "adapter_works_btn_play");
        assertTrue(device.waitFor(3000, () -> AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing));
        // A second tap on the same button pauses rather than stopping.
        tap(0, "adapter_works_btn_play");
        assertEquals(AudioPlayService.PlayStatus.Pause, AudioPlayService.getInstance().getState());

        tap(0, "adapter_works_img_edit");
        device.type("dialog_input_input", "新名字");
        device.click("dialog_input_btn_ok");
        Audio renamed = LitePal.find(Audio.class, newer.getId());
        assertEquals("新名字", renamed.getFileTitle());
        // Renaming moves the file to the new title in the same folder; the old path must be gone.
        assertTrue(renamed.getFilePath().endsWith("/新名字.wav") && new File(renamed.getFilePath()).isFile());
        assertFalse(new File(newer.getFilePath()).exists());
        assertEquals("新名字", title(0));

        // Row 1 is 作品11, since row 0 is the renamed 作品12; its text goes to the Make page at pager
        // index 2.
        tap(1, "adapter_works_btn_copy");
        assertEquals(2, ((MainActivity) device.top()).<androidx.viewpager.widget.ViewPager>findViewById(R.id.view_pager).getCurrentItem());
        assertEquals("文本11", ((TextView) device.find("make_input_content")).getText().toString());

        // Back on the Works tab; the delete asks for confirmation, answered yes.
        device.click("nav_item_list");
        tap(0, "adapter_works_btn_delete");
        Paid.answer(device, true);
        device.settle(500);
        assertNull(LitePal.find(Audio.class, newer.getId()));
        assertFalse(new File(renamed.getFilePath()).exists());
        // With the deleted work gone, 作品11 is first again and the count falls back to 11.
        assertEquals("作品11", title(0));
        assertEquals("(11)", ((TextView) device.find("works_count_tv")).getText().toString());
    }

    /** Rename with the title unchanged touches neither file nor row; an mp4 without text offers to-text, which opens with the row. */
    @Test
    public void unchangedRenameKeepsFileAndVideoRowOpensVideoToText() throws Exception {
        Audio video = saveWork("视频作品", "mp4", 1000, 0, "");
        openWorks();
        tap(0, "adapter_works_img_edit");
        device.click("dialog_input_btn_ok");
        // Pressing OK with the title unchanged closes the dialog and shows no toast.
        assertFalse(device.dump().contains("dialog_input_input"));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(video.getFilePath(), LitePal.find(Audio.class, video.getId()).getFilePath());
        assertTrue(new File(video.getFilePath()).isFile());

        // The mp4 work was saved with empty text, so its row hides the copy button.
        assertEquals(View.GONE, row(0, "adapter_works_btn_copy").getVisibility());
        tap(0, "adapter_works_btn_t");
        assertTrue(device.waitFor(3000, () -> {
            try {
                // find throws while the video screen is not yet open, so the check treats that as
                // not yet.
                return ((TextView) device.find("video_txt_filename")).getText().toString().equals(new File(video.getFilePath()).getName());
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** A work dubbed by a built-in speaker (speakerId != 0) is copied whole: Make takes its speaker and text. */
    @Test
    public void copyOfSpeakerWorkRestoresSpeakerInMake() throws Exception {
        saveWork("配音作品", "wav", 1000, 3, "草稿文本");
        openWorks();
        tap(0, "adapter_works_btn_copy");
        // A work saved with speaker id 3 should put the nickname 智龙 and the saved text into Make.
        assertEquals("智龙", ((TextView) device.find("make_txt_speaker_nickname")).getText().toString());
        assertEquals("草稿文本", ((TextView) device.find("make_input_content")).getText().toString());
    }
}
