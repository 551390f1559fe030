package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.service.AudioPlayService.PlayStatus;
import com.jallenex.dubbingtool.view.CsPlayProgress;

import com.jallenex.dubbingtool.dao.SpeakerHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J20: one player for every screen; the listener of the last caller hears progress and end. */
public class PlayerTest extends AppTest {

    private RecyclerView list;

    CsPlayProgress progress() {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_works_progress);
    }

    @Test
    public void worksRowHearsProgressAndEndThenSpeakersTakeThePlayer() throws Exception {
        String path = WorksTest.saveWork("试听作品", "wav", 10000, 0, "文本").getFilePath();
        startAgreed();
        device.click("nav_item_speaker");
        device.tap("全部");                              // the Speakers screen shows its 全部 tab
        device.click("nav_item_list");
        list = (RecyclerView) device.find("works_recycler");
        AudioPlayService player = AudioPlayService.getInstance();

        device.click("adapter_works_btn_play");
        assertEquals(DataSource.toDataSource(path), shadowOf(AudioPlayService.mp).getDataSource());
        assertTrue(device.waitFor(5000, () -> progress().getProgress() > 0 && progress().getProgress() < 100));
        assertEquals(PlayStatus.Playing, player.getState());
        assertTrue(device.waitFor(30000, () -> player.getState() == PlayStatus.Stop));
        assertEquals(100f, progress().getProgress(), 0.01);

        // Played again, the row hears progress again; the Speakers tab then plays a sample URL on the
        // same player: the Works row hears nothing more (no end either), the speaker row hears the end.
        device.click("adapter_works_btn_play");
        assertTrue(device.waitFor(5000, () -> progress().getProgress() > 0 && progress().getProgress() < 100));
        device.click("nav_item_speaker");
        device.settle(500);
        View test = BgmTest.row(device, "tab_speaker_recyclerView", "speaker_txt_nick_name", "智佳").findViewById(R.id.speaker_btn_test);
        test.performClick();
        assertTrue(device.waitFor(5000, () -> player.getState() == PlayStatus.Playing));
        assertTrue(SpeakerHelper.voiceSpeakers.stream().filter(s -> s.getTestFileMp3() != null).anyMatch(s -> DataSource.toDataSource(s.getTestFileMp3()).equals(shadowOf(AudioPlayService.mp).getDataSource())));
        float frozen = progress().getProgress();
        assertTrue(frozen > 0 && frozen < 100);
        assertTrue(device.waitFor(10000, () -> player.getState() == PlayStatus.Stop));
        assertEquals(frozen, progress().getProgress(), 0.01);
        assertEquals(View.VISIBLE, test.getVisibility());
    }

    /** A work whose file breaks off while playing: the row hears the stop, as at the end. */
    @Test
    public void playbackErrorStopsTheRow() throws Exception {
        String path = WorksTest.saveWork("坏作品", "wav", 10000, 0, "文本").getFilePath();
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(10000, 0);
        broken.scheduleErrorAtOffset(1500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), broken);
        startAgreed();
        device.click("nav_item_list");
        list = (RecyclerView) device.find("works_recycler");
        device.click("adapter_works_btn_play");
        assertTrue(device.waitFor(5000, () -> progress().getProgress() > 0));
        assertTrue(device.waitFor(5000, () -> progress().getProgress() == 100f));
        assertEquals(PlayStatus.Stop, AudioPlayService.getInstance().getState());
    }

    /**
     * Leaving the app (Back twice) while a work plays stops the shared player; the row hears the stop.
     * Opened again, the app plays the work on that stopped player (which, as a phone's, refuses calls
     * its state does not allow).
     */
    @Test
    public void exitWhilePlayingStopsThePlayer() throws Exception {
        WorksTest.saveWork("长作品", "wav", 20000, 0, "文本");
        shadowOf(AudioPlayService.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        try {
            exitWhilePlaying();
        } finally {
            shadowOf(AudioPlayService.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
        }
    }

    private void exitWhilePlaying() throws Exception {
        startAgreed();
        device.click("nav_item_list");
        list = (RecyclerView) device.find("works_recycler");
        device.click("adapter_works_btn_play");
        assertTrue(device.waitFor(5000, () -> progress().getProgress() > 0 && progress().getProgress() < 100));
        Activity main = device.top();
        for (int i = 0; i < 2; i++) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertEquals(PlayStatus.Stop, AudioPlayService.getInstance().getState());
        assertEquals(100f, progress().getProgress(), 0.01);
        assertTrue(main.isFinishing());

        device.launch();                                 // agreed already: straight to the main screen
        assertTrue(device.waitFor(10000, () -> device.top() instanceof com.jallenex.dubbingtool.activity.MainActivity));
        device.settle(500);
        device.click("nav_item_list");
        list = (RecyclerView) device.find("works_recycler");
        device.click("adapter_works_btn_play");
        assertTrue(device.waitFor(5000, () -> AudioPlayService.getInstance().getState() == PlayStatus.Playing));
    }
}
