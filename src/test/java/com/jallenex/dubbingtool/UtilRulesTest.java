/*
 * Pins the rules the jobs build on by calling the app's utilities directly. It covers character
 * cost counting, merging PCM parts and writing a WAV header, URL and mobile-number checks, the
 * stored user's session header, and ffmpeg conversions. Conversion outcomes come back through
 * into, which writes the file, error or a cancel marker into a one-element array that a wait
 * polls. config asks ApiService.getBaseConfig for the user and uses a second slot as a done flag,
 * because a null user is a valid answer meaning signed out.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.utils.VerifyUtils;
import com.jallenex.dubbingtool.utils.ffmpeg.AudioFormat;
import com.jallenex.dubbingtool.utils.ffmpeg.IConvertCallback;
import com.jallenex.dubbingtool.utils.ffmpeg.VideoToAudio;
import com.jallenex.dubbingtool.utils.ffmpeg.audioconverter;
import com.jallenex.dubbingtool.utils.player.AudioTrackPlayer;

import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import stubserver.StubServer;

/** Rules the jobs rest on, in the app's own utils: cost count, PCM merge + WAV header, formats, stored user, conversions. */
public class UtilRulesTest extends AppTest {

    @Test
    public void costCountsWideCharactersTwice() {
        assertEquals(0, Utils.getStrLength(null));
        assertEquals(0, Utils.getStrLength(""));
        // Each ASCII character counts 1, spaces and punctuation included, so these 11 characters
        // give 11.
        assertEquals(11, Utils.getStrLength("Hello, 1 2!"));
        assertEquals(8, Utils.getStrLength("文字配音"));
        assertEquals(10, Utils.getStrLength("AI配音，好"));  // full-width comma counts 2
        // The emoji is a surrogate pair, and each of its two units counts 2, giving 4.
        assertEquals(4, Utils.getStrLength("😀"));          // one emoji is two UTF-16 units
    }

    @Test
    public void mergedPcmGetsWavHeaderMatchingItsData() throws Exception {
        File dir = Files.createTempDirectory("pcm").toFile();
        byte[] a = new byte[70000];                        // more than makeWav's 64 KB shifting buffer
        // The sizes add up to 100002 bytes, a whole number of 2-byte frames: 50001.
        byte[] b = new byte[30002];
        new Random(1).nextBytes(a);
        new Random(2).nextBytes(b);
        File pa = new File(dir, "a.pcm");
        File pb = new File(dir, "b.pcm");
        Files.write(pa.toPath(), a);
        Files.write(pb.toPath(), b);
        File out = new File(dir, "out/merged.wav");
        // The missing part in the list is skipped without failing the merge, and the out directory
        // is created for the output.
        assertTrue(Utils.mergePcmFiles(out, Arrays.asList(pa, new File(dir, "missing.pcm"), pb)));
        assertFalse(pa.exists() || pb.exists());           // merged parts are removed
        // makeWav puts the header in front of the merged data in the same file: 24000 Hz, 1
        // channel, 16 bits.
        Utils.makeWav(out, 24000, 1, 16);

        byte[] wav = Files.readAllBytes(out.toPath());
        assertEquals(44 + a.length + b.length, wav.length);
        assertArrayEquals(a, Arrays.copyOfRange(wav, 44, 44 + a.length));
        assertArrayEquals(b, Arrays.copyOfRange(wav, 44 + a.length, wav.length));
        // From the makeWav arguments, the byte rate is 24000 * 1 * 16 / 8 = 48000 and the block
        // align is 1 * 16 / 8 = 2. Offset 4 holds the file length minus the 8-byte RIFF id and
        // size, and offset 40 holds the data length.
        ByteBuffer h = ByteBuffer.wrap(wav, 0, 44).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(wav.length - 8, h.getInt(4));
        assertEquals(a.length + b.length, h.getInt(40));
        assertEquals(48000, h.getInt(28));                 // byte rate
        assertEquals(2, h.getShort(32));                   // block align
        // Java Sound parses the header by itself, so a malformed header fails here even if the raw
        // offsets above matched.
        AudioFileFormat f = AudioSystem.getAudioFileFormat(out);
        assertEquals(24000f, f.getFormat().getSampleRate(), 0f);
        assertEquals(1, f.getFormat().getChannels());
        assertEquals(16, f.getFormat().getSampleSizeInBits());
        assertEquals((a.length + b.length) / 2, f.getFrameLength());

        // The first merge deleted both parts, so a list with nothing left to read returns false.
        assertFalse(Utils.mergePcmFiles(new File(dir, "none.pcm"), Arrays.asList(pa, pb)));  // nothing left to merge
    }

    @Test
    public void urlsAndMainlandMobileNumbers() {
        // The whole trimmed string must be one URL with a scheme and a host. A bare www address, a
        // scheme alone and a link with text around it all fail.
        assertTrue(VerifyUtils.IsUrl("https://v.douyin.com/iRNBho6u/"));
        assertTrue(VerifyUtils.IsUrl(" http://api.example/a?b=1&c=%E4 "));
        assertTrue(VerifyUtils.IsUrl("ftp://files.example/x.mp4"));
        assertFalse(VerifyUtils.IsUrl("www.example.com/video"));
        assertFalse(VerifyUtils.IsUrl("https://"));
        assertFalse(VerifyUtils.IsUrl("看看 https://v.douyin.com/x/ 复制"));
        assertFalse(VerifyUtils.IsUrl(null));

        // After trimming, a valid number is 11 digits starting with 1 and an allowed second digit.
        // So 12x, 10 digits, 12 digits and a +86 prefix are refused.
        assertTrue(VerifyUtils.isMobile("13800000000"));
        assertTrue(VerifyUtils.isMobile(" 19912345678 "));
        assertFalse(VerifyUtils.isMobile("12800000000"));  // no 12x carrier prefix
        assertFalse(VerifyUtils.isMobile("1380000000"));
        assertFalse(VerifyUtils.isMobile("138000000001"));
        assertFalse(VerifyUtils.isMobile("+8613800000000"));
        assertFalse(VerifyUtils.isMobile(null));
    }

    @Test
    public void storedUserGivesTheSessionHeaderTheBackendKnows() throws Exception {
        StubServer.seedUser("wx-sp-user", 321);
        Map<String, Object> login = new HashMap<>();
        login.put("url", "/api/user/loginByWechat");
        login.put("data", new org.json.JSONObject().put("code", "wx-sp-user"));
        // A one-element array lets the lambda store the value. Null means no reply yet.
        String[] sid = {null};
        // The handler's Message.obj carries the login JSON, whose sessionid the header should
        // later send.
        ApiService.request(login, msg -> sid[0] = ((org.json.JSONObject) msg.obj).optString("sessionid"));
        assertTrue(device.waitFor(10000, () -> sid[0] != null) && !sid[0].isEmpty());

        UserInfo info = new UserInfo();                    // stored as LoginActivity and WXEntryActivity do
        info.setSessionid(sid[0]);
        SPUtils.put(DubbingToolApp.getInstance(), "SP_KEY_USER", info);
        // The header changes when the stored user is replaced, so setHeader reads SP_KEY_USER on
        // each call.
        assertEquals(sid[0], ApiService.setHeader("http://api.example/jallenex-api/x", "").get("sessionid"));
        assertEquals(321, config().getVipMM());

        info.setSessionid("stale");                        // a session the backend doesn't know: signed out
        SPUtils.put(DubbingToolApp.getInstance(), "SP_KEY_USER", info);
        // Asking for the config with a stale session signs the user out. The answer is null, the
        // stored user becomes an empty string and the header then sends an empty sessionid.
        assertNull(config());
        assertEquals("", SPUtils.get(DubbingToolApp.getInstance(), "SP_KEY_USER", ""));
        assertEquals("", ApiService.setHeader("http://api.example/jallenex-api/x", "").get("sessionid"));
    }

    @Test
    public void conversionsKeepTheirSourceAndRunAgainAndAPlayerReleasesTwice() throws Exception {
        File dir = Files.createTempDirectory("convert").toFile();
        File wav = new File(dir, "voice.wav");
        // ffmpeg's lavfi sine source makes a one-second tone as the input.
        Paid.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", wav.getPath());
        byte[] source = Files.readAllBytes(wav.toPath());
        Object[] done = {null};
        audioconverter.with(DubbingToolApp.getInstance()).setFile(wav).setFormat(AudioFormat.WAV)
                .setCallback(into(done)).convert(new String[]{"-ar", "16000"});
        assertTrue(device.waitFor(10000, () -> done[0] != null));
        // The output sits next to the source with _ffmpeg added to its name, and the source bytes
        // are left unchanged.
        assertEquals(new File(dir, "voice_ffmpeg.wav"), done[0]);
        assertArrayEquals(source, Files.readAllBytes(wav.toPath()));

        File mp4 = new File(dir, "clip.mp4");
        Paid.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x64", "-f", "lavfi",
                "-i", "sine=duration=1", "-shortest", mp4.getPath());
        for (int run = 0; run < 2; run++) {                // the second run finds the first one's output
            done[0] = null;
            VideoToAudio.with(DubbingToolApp.getInstance()).setFile(mp4).setOutPath(new File(dir, "clip.mp3").getPath())
                    .setCallback(into(done)).convert();
            assertTrue(device.waitFor(10000, () -> done[0] != null));
            assertEquals(new File(dir, "clip.mp3"), done[0]);
        }

        AudioTrackPlayer player = new AudioTrackPlayer(null);
        // Releasing twice must not throw.
        player.release();
        player.release();
    }

    /** Puts the converted file, or the failure, into result[0]. */
    private static IConvertCallback into(Object[] result) {
        // Every outcome overwrites result[0]. A run must reset it to null first, as the loop above
        // does, and then wait for any non-null value.
        return new IConvertCallback() {
            public void onProgress(int progress, long progressTime) {
            }

            public void onSuccess(File convertedFile, int duration) {
                result[0] = convertedFile;
            }

            public void onFailure(Exception error) {
                result[0] = error;
            }

            public void onCancel() {
                result[0] = "cancelled";
            }
        };
    }

    /** The user ApiService.getBaseConfig(2) reads back, or null when signed out. */
    private UserInfo config() throws Exception {
        // Slot 1 marks that the callback ran, because slot 0 may rightly stay null.
        Object[] user = {null, false};
        ApiService.getBaseConfig(2, 0, (code, u) -> {
            user[0] = u;
            user[1] = true;
        });
        assertTrue(device.waitFor(10000, () -> (Boolean) user[1]));
        return (UserInfo) user[0];
    }
}
