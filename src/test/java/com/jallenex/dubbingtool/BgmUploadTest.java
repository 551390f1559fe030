/*
 * Drives the background-music upload page through the device helpers and checks what gets stored
 * or refused. openUploadPage walks from the Make tab to the music window and on to the upload
 * page. pick opens the in-app audio list and taps a file's row by name. row and own wrap BgmTest
 * lookups so that waitFor lambdas can call them. The first test uploads an ffmpeg-made mp3 and
 * reads the stored object's WAV header back through its URL. The second test seeds three files and
 * then walks the refusals in the order the page checks them. mp3() sets the dir field, so it must
 * run before any other file is built in dir.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;
import com.jallenex.dubbingtool.adapter.entity.Bgm;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

/** J11: uploading the user's own background music from the music window. */
public class BgmUploadTest extends AppTest {
    /**
     * Temporary folder created by mp3(). The refusal test writes its pcm, wav and aac files beside
     * the mp3 here, so the field is null until mp3() has run.
     */
    private File dir;

    /** Make tab, music window, its upload button: the upload page. */
    private void openUploadPage() throws Exception {
        device.click("nav_item_add");
        device.click("make_img_bgm");
        device.click("bgm_btn_upload");
        // The page counts as open once its OK button is shown. The wait is at most 3 s.
        assertTrue(device.waitFor(3000, () -> BgmTest.shown(device, "bgm_upload_ok")));
    }

    /** Opens the phone's music list and picks the file named name. */
    private void pick(String name) throws Exception {
        device.click("bgm_upload_layout_upload");
        // The audio list fills after the click, so the test waits until a row's filename text
        // equals name before tapping it.
        assertTrue(device.waitFor(3000, () -> row(name) != null));
        BgmTest.tap(device, row(name), "adapter_audio_item_main");
    }

    /**
     * Wraps checked exceptions in a RuntimeException so that waitFor's lambda can call it. It
     * yields null while no row matches yet.
     */
    private View row(String name) {
        try {
            return BgmTest.row(device, "popup_recyclerView_audio", "adapter_audio_item_filename", name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private File mp3() throws Exception {
        // Each call creates a fresh temporary folder and replaces dir.
        dir = Files.createTempDirectory("music").toFile();
        File mp3 = new File(dir, "song.mp3");
        // ffmpeg's lavfi sine source produces a 3 s, 440 Hz tone at 44.1 kHz in stereo. The app
        // therefore receives a real mp3 that it has to convert.
        Paid.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=3",
                "-ar", "44100", "-ac", "2", mp3.getPath());
        return mp3;
    }

    @Test
    public void uploadedMp3IsConvertedStoredAndListedInOwnTab() throws Exception {
        // Adds the mp3 to the phone's audio media so the in-app list shows it.
        device.putMedia(mp3(), "audio", 3000);
        startAgreed();
        Paid.signIn(device, "wx_bgm_owner", 0);
        openUploadPage();
        pick("song.mp3");
        device.type("bgm_upload_input_filetitle", "我的配乐");
        device.click("bgm_upload_ok");
        // The upload, the conversion and the storage all finish before the app returns to
        // MainActivity, so this wait allows 30 s.
        assertTrue(device.waitFor(30000, () -> device.top() instanceof MainActivity));
        assertTrue(device.waitFor(5000, () -> own() != null)); // the own uploads tab now lists it
        // The stored object is the 16 kHz mono WAV that ffmpeg made of the mp3
        RecyclerView list = (RecyclerView) own().getParent();
        // Maps the listed row to its adapter position and reads the Bgm item there. That item's
        // file URL points to the stored object.
        String url = ((Bgm) ((BaseRecyclerAdapter<?>) list.getAdapter()).getItem(list.getChildAdapterPosition(own()))).getFileUrl();
        assertTrue(url, url.startsWith("https://example-audiotool.oss-cn-beijing.aliyuncs.com/dubbing/bgm/song.mp3["));
        byte[] head = new byte[44];
        // Square brackets are not legal in a URL path, so they are percent-encoded before the
        // object is fetched.
        try (InputStream in = new URL(url.replace("[", "%5B").replace("]", "%5D")).openStream()) {
            // Reads the canonical 44-byte WAV header. readNBytes returns fewer bytes only if the
            // stream ends first.
            assertEquals(44, in.readNBytes(head, 0, 44));
        }
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        // Byte 22 is the low byte of the little-endian channel count, and 1 means mono.
        assertEquals(1, head[22]);
        // The sample rate is stored little-endian at bytes 24 to 27. Three bytes cover 16000: it
        // is 0x3E80, stored as 0x80, 0x3E, 0x00.
        assertEquals(16000, (head[24] & 0xff) | (head[25] & 0xff) << 8 | (head[26] & 0xff) << 16);
    }

    /**
     * Looks for the row titled with the first test's title in the Bgm tab's list. It yields null
     * until the upload is listed.
     */
    private View own() {
        try {
            return BgmTest.row(device, "tab_bgm_recyclerView", "adapter_bgm_item_title", "我的配乐");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Refused: signed out, a wrong type, OK after reset with no new file, over 10 MB; an AAC from the picker gets to the title check. */
    @Test
    public void uploadRefusesWithoutSignInWrongTypeOver10MbAndWithoutTitle() throws Exception {
        // Seeds the user on the stub server so the sign-in on the login page further down can
        // succeed.
        StubServer.seedUser("wx_bgm_refused", 0);
        File mp3 = mp3();
        File pcm = new File(dir, "voice.pcm");
        Files.write(pcm.toPath(), new byte[3200]);
        File big = new File(dir, "big.wav");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 10485761 is 10 × 1024 × 1024 + 1, exactly one byte over 10 MiB. setLength extends
            // the file with zeros without writing them.
            f.setLength(10485761L);
        }
        for (File f : new File[]{mp3, pcm, big}) {
            device.putMedia(f, "audio", 3000);
        }
        startAgreed();
        openUploadPage();
        device.click("bgm_upload_ok");
        assertTrue(device.waitFor(3000, () -> device.top() instanceof WxLoginActivity)); // not signed in: the sign-in page opens
        Paid.signInOnLoginPage(device, "wx_bgm_refused");

        pick("voice.pcm");
        device.click("bgm_upload_ok");
        // The .pcm file is refused for its type before size or title are checked.
        assertEquals("背景音乐格式不正确", ShadowToast.getTextOfLatestToast());

        // Reset clears the chosen file, so the next OK reports that no music is chosen.
        device.click("bgm_upload_reset");
        device.click("bgm_upload_ok");
        assertEquals("请选择背景音乐", ShadowToast.getTextOfLatestToast());
        pick("big.wav");
        device.click("bgm_upload_ok");
        // big.wav passes the type check and is refused on its size.
        assertEquals("背景音乐不能大于10M", ShadowToast.getTextOfLatestToast());

        device.click("bgm_upload_reset");
        File aac = new File(dir, "tone.aac");
        // The AAC never goes into the media list. It can reach the page only through the folder
        // button's system picker.
        Paid.run("ffmpeg", "-v", "error", "-i", mp3.getPath(), "-c:a", "aac", aac.getPath());
        device.click("bgm_upload_layout_upload");
        device.click("popup_img_audio_folder");
        Intent get = null;
        // Drains every activity start that Robolectric recorded. It keeps the last
        // ACTION_GET_CONTENT intent, which is the one the folder button launched.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            get = Intent.ACTION_GET_CONTENT.equals(i.getAction()) ? i : get;
        }
        // Hands the picked file back to the top activity as that request's result, the way the
        // system picker would.
        shadowOf(device.top()).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(aac)));
        device.settle(300);
        // The AAC passes the type and size checks, so the empty title is the check that fires.
        device.type("bgm_upload_input_filetitle", "");
        device.click("bgm_upload_ok");
        assertEquals("请输入背景音乐名称", ShadowToast.getTextOfLatestToast());
        assertTrue(BgmTest.shown(device, "bgm_upload_ok")); // nothing was uploaded: the page stays
    }
}
