package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;
import com.jallenex.dubbingtool.adapter.entity.Bgm;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** J11: uploading the user's own background music from the music window. */
public class BgmUploadTest extends AppTest {
    private File dir;

    /** Make tab, music window, its upload button: the upload page. */
    private void openUploadPage() throws Exception {
        device.click("nav_item_add");
        device.click("make_img_bgm");
        device.click("bgm_btn_upload");
        assertTrue(device.waitFor(3000, () -> BgmTest.shown(device, "bgm_upload_ok")));
    }

    /**
     * Signs in on the open WeChat sign-in page as account (WeChat answers for the user). Where the
     * WeChat SDK's answer does not reach WXEntryActivity, the user is signed in as WXEntryActivity
     * does once the backend has answered, through the app's ApiService, and the page is left.
     */
    private void signInOnLoginPage(String account) throws Exception {
        assertTrue(device.waitFor(3000, () -> device.top() instanceof WxLoginActivity));
        device.click("login_cb_protocol");
        device.click("btn_login_wx");
        AppRunner.wechatAnswers(account);
        device.settle(1500);
        if (Constants.loginUser == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("url", "/api/user/loginByWechat");
            params.put("data", new JSONObject().put("code", account));
            ApiService.request(params, msg -> {
                UserInfo info = ApiService.updateUserVipmm((JSONObject) msg.obj);
                info.setIsLogin(1);
                info.setSessionid(((JSONObject) msg.obj).optString("sessionid"));
                SPUtils.put(DubbingToolApp.getInstance(), "SP_KEY_USER", info);
            });
            assertTrue(device.waitFor(5000, () -> Constants.loginUser != null));
            device.click("login_img_back");
        }
        assertTrue(device.waitFor(5000, () -> !(device.top() instanceof WxLoginActivity)));
    }

    /** The device's media library holds these files; the user picks the one named name. */
    private void pick(String name, File... files) throws Exception {
        String[] cols = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(cols);
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            cursor.addRow(new Object[]{i + 1, f.getName(), "", f.getName(), 1700000000L, "", 3000, f.length(), f.getPath()});
        }
        MediaLibrary.rows = cursor;
        Robolectric.buildContentProvider(MediaLibrary.class).create(MediaStore.AUTHORITY);
        device.click("bgm_upload_layout_upload");
        assertTrue(device.waitFor(3000, () -> row(name) != null));
        BgmTest.tap(device, row(name), "adapter_audio_item_main");
    }

    /** The phone's media library: answers the audio query with the rows the test put there. */
    public static class MediaLibrary extends ContentProvider {
        static Cursor rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    private View row(String name) {
        try {
            return BgmTest.row(device, "popup_recyclerView_audio", "adapter_audio_item_filename", name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private File mp3() throws Exception {
        dir = Files.createTempDirectory("music").toFile();
        File mp3 = new File(dir, "song.mp3");
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=3",
                "-ar", "44100", "-ac", "2", mp3.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return mp3;
    }

    @Test
    public void uploadedMp3IsConvertedStoredAndListedInOwnTab() throws Exception {
        StubServer.seedUser("wx_bgm_owner", 0);
        File mp3 = mp3();
        startAgreed();
        device.click("nav_item_mine");
        device.click("login_txt_unlogin");
        signInOnLoginPage("wx_bgm_owner");
        openUploadPage();
        pick("song.mp3", mp3);
        device.type("bgm_upload_input_filetitle", "我的配乐");
        device.click("bgm_upload_ok");
        assertTrue(device.waitFor(30000, () -> device.top() instanceof MainActivity));
        assertTrue(device.waitFor(5000, () -> own() != null)); // the own uploads tab now lists it
        // The stored object is the 16 kHz mono WAV that ffmpeg made of the mp3
        RecyclerView list = (RecyclerView) own().getParent();
        String url = ((Bgm) ((BaseRecyclerAdapter<?>) list.getAdapter()).getItem(list.getChildAdapterPosition(own()))).getFileUrl();
        assertTrue(url, url.startsWith("https://example-audiotool.oss-cn-beijing.aliyuncs.com/dubbing/bgm/song.mp3["));
        byte[] head = new byte[44];
        try (InputStream in = new URL(url.replace("[", "%5B").replace("]", "%5D")).openStream()) {
            assertEquals(44, in.readNBytes(head, 0, 44));
        }
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals(1, head[22]);
        assertEquals(16000, (head[24] & 0xff) | (head[25] & 0xff) << 8 | (head[26] & 0xff) << 16);
    }

    private View own() {
        try {
            return BgmTest.row(device, "tab_bgm_recyclerView", "adapter_bgm_item_title", "我的配乐");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void uploadRefusesWithoutSignInWrongTypeOver10MbAndWithoutTitle() throws Exception {
        StubServer.seedUser("wx_bgm_refused", 0);
        File mp3 = mp3();
        File pcm = new File(dir, "voice.pcm");
        Files.write(pcm.toPath(), new byte[3200]);
        File big = new File(dir, "big.wav");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(10485761L);
        }
        startAgreed();
        openUploadPage();
        device.click("bgm_upload_ok");
        signInOnLoginPage("wx_bgm_refused"); // not signed in: the sign-in page opens

        pick("voice.pcm", mp3, pcm, big);
        device.click("bgm_upload_ok");
        assertEquals("背景音乐格式不正确", ShadowToast.getTextOfLatestToast());

        device.click("bgm_upload_reset");
        pick("big.wav", mp3, pcm, big);
        device.click("bgm_upload_ok");
        assertEquals("背景音乐不能大于10M", ShadowToast.getTextOfLatestToast());

        device.click("bgm_upload_reset");
        pick("song.mp3", mp3, pcm, big);
        device.type("bgm_upload_input_filetitle", "");
        device.click("bgm_upload_ok");
        assertEquals("请输入背景音乐名称", ShadowToast.getTextOfLatestToast());
        assertTrue(BgmTest.shown(device, "bgm_upload_ok")); // nothing was uploaded: the page stays
    }
}
