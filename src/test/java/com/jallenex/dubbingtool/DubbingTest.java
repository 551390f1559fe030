/*
 * Tests text to speech in the Make tab. The save test types TEXT and confirms the charge dialog.
 * It then waits for an Audio row and the switch to the works tab, and checks the file with
 * assertWav, the works list and the balance. The audition test counts the PCM that Robolectric's
 * AudioTrack receives at 24 kHz, while signed out. The Aliyun test picks a voice from the fourth
 * speaker tab with useSpeaker before saving. saveRefusals passes through the save gates in order.
 * selectedTab returns 0 when the bottom navigation isn't found, so waits can poll it safely.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jallenex.dubbingtool.activity.MobileRechargeActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;
import com.jallenex.dubbingtool.dao.Audio;
import com.jallenex.dubbingtool.view.CsAuditionButton;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicLong;

/** J8: text to speech in the Make tab, audition and save. */
public class DubbingTest extends AppTest {
    private static final String TEXT = "hello world, this is a dubbing test"; // 35 characters: costs 3

    @Test
    public void saveWritesWavAndRowChargesOnceAndOpensWorks() throws Exception {
        startAgreed();
        Paid.signIn(device, "dub-save", 100);
        device.click("nav_item_add");
        // The default speaker is entry 3 of SpeakerHelper.voiceSpeakers.
        assertEquals(defaultSpeaker().getNickName(), ((TextView) device.find("make_txt_speaker_nickname")).getText().toString());
        device.type("make_input_content", TEXT);
        device.click("make_button_save");
        // The confirm dialog's text must mention the cost of 3.
        assertTrue(Paid.answer(device, true).contains("3"));
        // Waits until the row is saved and the bottom navigation has moved to the works tab.
        assertTrue(device.waitFor(30000, () -> LitePal.count(Audio.class) == 1 && selectedTab() == R.id.nav_item_list));
        device.settle(2000);

        Audio row = LitePal.order("id").findFirst(Audio.class);
        assertEquals("wav", row.getFormat());
        assertEquals(TEXT, row.getDubbingContent());
        assertEquals(defaultSpeaker().getId(), (int) row.getSpeakerId());
        assertWav(new File(row.getFilePath()));
        assertEquals(row.getFileTitle(), ((TextView) device.find("adapter_works_txt_title")).getText().toString());
        assertNotEquals("00:00:00", ((TextView) device.find("adapter_works_txt_time")).getText().toString()); // the file's length
        // 100 − 3 = 97, charged once.
        assertEquals(100 - 3, Paid.balance("dub-save"));
    }

    @Test
    public void auditionPlaysThePcmWithoutSignIn() throws Exception {
        AtomicLong played = new AtomicLong();
        // Counts the bytes written to any AudioTrack at 24 kHz. The listener is registered before
        // the app starts, so no data is missed.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (format.getSampleRate() == 24000) {
                played.addAndGet(data.length);
            }
        });
        startAgreed();
        device.click("nav_item_add");
        device.type("make_input_content", TEXT.replace(",", " &")); // sent escaped, longer than typed
        device.click("make_button_test");
        CsAuditionButton button = (CsAuditionButton) device.find("make_button_test");
        // The audition is over once some audio has played and the button is back to normal.
        assertTrue(device.waitFor(30000, () -> played.get() > 0 && button.getState() == CsAuditionButton.CsAuditionButtonState.normal));
        assertTrue(played.get() > 24000); // over half a second of speech
        // Audition needs no sign-in and saves no Audio row.
        assertFalse(device.top() instanceof WxLoginActivity);
        assertEquals(0, LitePal.count(Audio.class));
    }

    @Test
    public void aliSpeakerFromSpeakersTabSavesThroughAliyun() throws Exception {
        startAgreed();
        Paid.signIn(device, "dub-ali", 50);
        device.click("nav_item_speaker");
        ((TabLayout) device.find("speaker_tab_layout")).getTabAt(3).select();
        device.settle(500);
        useSpeaker("智妙");
        assertEquals(R.id.nav_item_add, selectedTab());
        assertEquals("智妙", ((TextView) device.find("make_txt_speaker_nickname")).getText().toString());
        device.type("make_input_content", TEXT);
        device.click("make_button_save");
        Paid.answer(device, true);
        assertTrue(device.waitFor(30000, () -> LitePal.count(Audio.class) == 1 && selectedTab() == R.id.nav_item_list));
        device.settle(2000);
        Audio row = LitePal.order("id").findFirst(Audio.class);
        // That voice's speaker id is 16.
        assertEquals(16, (int) row.getSpeakerId());
        assertWav(new File(row.getFilePath()));
        assertEquals(50 - 3, Paid.balance("dub-ali"));
    }

    /** Save's gates: signed out opens sign-in; a balance below the cost opens recharge; under 10 characters is refused; no works folder: nothing saved or charged. */
    @Test
    public void saveRefusals() throws Exception {
        startAgreed();
        device.click("nav_item_add");
        device.type("make_input_content", TEXT);
        device.click("make_button_save");
        // Saving while signed out opens sign-in.
        assertTrue(device.waitFor(5000, () -> device.top() instanceof WxLoginActivity));
        device.click("login_img_back");

        // A balance of 2 is below the cost of 3.
        Paid.signIn(device, "dub-poor", 2);
        device.click("nav_item_add");
        device.type("make_input_content", TEXT);
        device.click("make_button_save");
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MobileRechargeActivity));
        // The recharge page opens without the charge dialog.
        assertFalse(Paid.dialogShown());
        device.top().finish();
        device.settle(500);

        // Nine characters, with the balance still 2. The length toast shows, so the length check
        // comes before the balance check.
        device.type("make_input_content", "123456789");
        device.click("make_button_save");
        device.settle(1000);
        assertEquals("配音文本字数太少", ShadowToast.getTextOfLatestToast());
        assertFalse(Paid.dialogShown());
        assertEquals(0, LitePal.count(Audio.class));
        assertEquals(2, Paid.balance("dub-poor"));

        File works = new File(device.top().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Record/jallenex");
        works.getParentFile().mkdirs();
        // Creating a file where the works folder belongs means the wav cannot be written.
        assertTrue(works.createNewFile()); // a file where the folder goes: the wav can't be made
        // Tops the balance up to 100, so the folder problem is the only remaining obstacle.
        stubserver.StubServer.seedUser("dub-poor", 100);
        device.type("make_input_content", TEXT);
        device.click("make_button_save");
        Paid.answer(device, true);
        // After the error toast, no row is saved and the 100 stays uncharged.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("出现错误"));
        device.settle(3000);
        assertEquals(0, LitePal.count(Audio.class));
        assertEquals(100, Paid.balance("dub-poor"));
    }

    private static com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker defaultSpeaker() {
        return com.jallenex.dubbingtool.dao.SpeakerHelper.voiceSpeakers.get(3);
    }

    private int selectedTab() {
        try {
            return ((BottomNavigationView) device.find("bottom_navigation")).getSelectedItemId();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Scrolls the shown speaker list to the speaker's row and taps its "use" button. */
    private void useSpeaker(String nick) throws Exception {
        RecyclerView list = (RecyclerView) device.find("tab_speaker_recyclerView");
        // Scrolls to each position in turn, because the RecyclerView binds only views near the
        // screen. findViewHolderForAdapterPosition returns null for positions that are not bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            device.settle(100);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && nick.equals(((TextView) h.itemView.findViewById(R.id.speaker_txt_nick_name)).getText().toString())) {
                h.itemView.findViewById(R.id.speaker_btn_use).performClick();
                device.settle(500);
                return;
            }
        }
        // The failure message includes the view dump.
        throw new AssertionError("no speaker " + nick + ":\n" + device.dump());
    }

    /** A RIFF/WAVE header for 24 kHz 16-bit mono whose data size matches the file, and audio that is not silence. */
    static void assertWav(File wav) throws Exception {
        assertTrue(wav.isFile());
        byte[] b = new byte[(int) wav.length()];
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            f.readFully(b);
        }
        ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(b, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(b, 8, 4, "US-ASCII"));
        // The RIFF chunk size is the file length minus 8.
        assertEquals(b.length - 8, h.getInt(4));
        // Offset 22 holds the channel count, and 1 means mono. Offsets 24 and 34 hold the sample
        // rate and the bits per sample.
        assertEquals(1, h.getShort(22));
        assertEquals(24000, h.getInt(24));
        assertEquals(16, h.getShort(34));
        // The data size equals the length minus 44, so the header is exactly 44 bytes with no
        // extra chunks.
        assertEquals(b.length - 44, h.getInt(40));
        // More than 24000 bytes is over 12000 samples, which at 24 kHz is over 0.5 s.
        assertTrue(b.length - 44 > 24000);
        int loud = 0;
        // Steps one 16-bit sample at a time, and i + 1 < length skips a trailing odd byte.
        for (int i = 44; i + 1 < b.length; i += 2) {
            if (Math.abs(h.getShort(i)) > 1000) {
                loud++;
            }
        }
        // More than 100 samples must exceed 1000 in magnitude.
        assertTrue("silent audio", loud > 100);
    }
}
