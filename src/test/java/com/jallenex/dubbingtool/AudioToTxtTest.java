/*
 * Exercises the audio-to-text page reached from Home. The test picks a file from the picker list,
 * accepts the per-second charge, watches the CsVoiceButton move through its states while
 * recognition runs, and hands the result to the Make tab. Sample audio comes from Paid.speech and
 * is registered with device.putMedia together with a duration; mp3 and ogg copies are made with
 * ffmpeg. openPicker, pickRow and openAndPick chain the navigation, and one helper reaches
 * BaseVoiceFragment's visualizer by reflection to check how a captured frame is drawn.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.MobileRechargeActivity;
import com.jallenex.dubbingtool.fragment.BaseVoiceFragment;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.view.AudioWave;
import com.jallenex.dubbingtool.view.CsVoiceButton;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicBoolean;

/** J2: an audio file's speech to text, from Home's audio card, charged per second. */
public class AudioToTxtTest extends AppTest {

    @Test
    public void wavIsRecognisedWhilePlayingChargedPerSecondAndHandedToMake() throws Exception {
        File wav = Paid.speech("hello.wav");
        // The duration is the data after the 44-byte WAV header at 32 bytes per millisecond: a
        // 96044-byte file gives 3000 ms.
        device.putMedia(wav, "audio", (wav.length() - 44) / 32);
        // The same data at 32000 bytes per second, rounded down, gives the seconds the charge
        // dialog names and the balance loses; 96044 bytes give 3.
        int seconds = (int) ((wav.length() - 44) / 32000);
        assertTrue(seconds >= 2);
        startAgreed();
        Paid.signIn(device, "aud-ok", 100);
        openAndPick("hello.wav");
        assertEquals("hello.wav", ((TextView) device.find("audio_txt_filename")).getText().toString());

        device.click("audio_btn_ok");
        // Paid.answer accepts the cost dialog and returns its text, which must contain the second
        // count.
        assertTrue(Paid.answer(device, true).contains(String.valueOf(seconds)));
        CsVoiceButton ok = (CsVoiceButton) device.find("audio_btn_ok");
        AtomicBoolean played = new AtomicBoolean();
        // Polls for up to 30 s. played latches true the first time the button is seen in doing, so
        // recognition is shown to have played before reaching doover.
        assertTrue(device.waitFor(30000, () -> {
            played.compareAndSet(false, ok.getState() == CsVoiceButton.State.doing);
            return ok.getState() == CsVoiceButton.State.doover;
        }));
        assertTrue(played.get());
        String text = ((TextView) device.find("audio_input_result")).getText().toString();
        assertTrue(text, text.contains("hello world this is a test"));
        device.settle(1000);
        // One point per second is taken on the backend, e.g. 100 becomes 97 for a three-second
        // file.
        assertEquals(100 - seconds, Paid.balance("aud-ok"));

        // Pressing the button again in doover returns to the main screen with the text in Make's
        // content field.
        device.click("audio_btn_ok");
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MainActivity));
        device.settle(500);
        assertEquals(text, ((TextView) device.find("make_input_content")).getText().toString());
    }

    @Test
    public void mp3IsConvertedThenRecognisedAndOtherTypesAreNotListed() throws Exception {
        File wav = Paid.speech("hello.wav");
        File mp3 = new File(wav.getParent(), "hello.mp3");
        File ogg = new File(wav.getParent(), "other.ogg");
        // ffmpeg must be on the path; -y overwrites outputs left by an earlier run.
        Paid.run("ffmpeg", "-y", "-loglevel", "error", "-i", wav.getPath(), "-b:a", "128k", mp3.getPath());
        Paid.run("ffmpeg", "-y", "-loglevel", "error", "-i", wav.getPath(), ogg.getPath());
        // With the wav gone, only the mp3 and the ogg are offered to the picker.
        wav.delete();
        device.putMedia(mp3, "audio", 3000);
        device.putMedia(ogg, "audio", 3000);
        startAgreed();
        Paid.signIn(device, "aud-mp3", 100);
        device.click("nav_item_home");
        device.click("main_layout_audio");
        device.click("audio_layout_add");
        RecyclerView list = (RecyclerView) device.find("popup_recyclerView_audio");
        assertTrue(device.waitFor(5000, () -> list.getAdapter().getItemCount() > 0));
        device.settle(300);
        // Only the mp3 is listed; the ogg is not.
        assertEquals(1, list.getAdapter().getItemCount());
        pickRow(list, "hello.mp3");

        device.click("audio_btn_ok");
        Paid.answer(device, true);
        CsVoiceButton ok = (CsVoiceButton) device.find("audio_btn_ok");
        assertTrue(device.waitFor(30000, () -> ok.getState() == CsVoiceButton.State.doing));
        drawsVisualizerFrameOnTheButton(ok);
        device.back();                                   // the Back key asks first while extracting
        // Declining keeps the page open, so extraction still runs through to doover.
        assertEquals("文案提取中，您确定要退出？", Paid.answer(device, false));
        assertTrue(device.waitFor(30000, () -> ok.getState() == CsVoiceButton.State.doover));
        String text = ((TextView) device.find("audio_input_result")).getText().toString();
        assertTrue(text, text.contains("hello world this is a test"));
    }

    /** No file: OK does nothing; balance below the cost: recharge; OK again, declining the cost: back home, not charged. */
    @Test
    public void refusals() throws Exception {
        // As on a phone, the player throws when called in the wrong state (OK again sets its source again)
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        File wav = Paid.speech("hello.wav");
        device.putMedia(wav, "audio", (wav.length() - 44) / 32);
        startAgreed();
        // A balance of 1 is below the cost of the sample, so OK later leads to recharge.
        Paid.signIn(device, "aud-no", 1);
        device.click("nav_item_home");
        device.click("main_layout_audio");
        // With no file chosen, OK shows no dialog and the button stays disabled.
        device.click("audio_btn_ok");
        assertFalse(Paid.dialogShown());
        assertEquals(CsVoiceButton.State.disabled, ((CsVoiceButton) device.find("audio_btn_ok")).getState());

        device.click("audio_layout_add");
        RecyclerView list = (RecyclerView) device.find("popup_recyclerView_audio");
        assertTrue(device.waitFor(5000, () -> list.getAdapter().getItemCount() > 0));
        pickRow(list, "hello.wav");
        device.click("audio_btn_ok");
        // Recharge opens without a cost dialog being shown first.
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MobileRechargeActivity));
        assertFalse(Paid.dialogShown());
        device.top().finish();
        device.settle(500);

        // The backend balance is raised to 100 so OK now asks for the cost. Declining returns to
        // the main screen, and after the settle the balance is still 100.
        stubserver.StubServer.seedUser("aud-no", 100);
        device.click("audio_btn_ok");
        Paid.answer(device, false);
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MainActivity));
        device.settle(2000);
        assertEquals(100, Paid.balance("aud-no"));
    }

    /** Scrolling while a file prepares: the rows that take over its view show their own play button. */
    @Test
    public void scrollingWhileAFilePreparesKeepsOtherRowsPlayable() throws Exception {
        File wav = Paid.speech("hello.wav");
        // Fifteen copies make the list longer than the screen, so scrolling reuses row views.
        for (int i = 0; i < 15; i++) {
            File copy = new File(wav.getParent(), "take" + i + ".wav");
            Files.copy(wav.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            device.putMedia(copy, "audio", 3000);
        }
        startAgreed();
        RecyclerView list = openPicker();
        device.settle(300);
        list.getChildAt(0).findViewById(R.id.adapter_audio_item_play).performClick(); // prepares until the main loop runs
        // Scrolling to the end hands the first row's view to other files; each attached row must
        // show its play button, not the first file's preparing state.
        list.scrollBy(0, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.adapter_audio_item_play).getVisibility());
        }
        // The first file still reaches Playing once the main loop runs.
        assertTrue(device.waitFor(5000, () -> AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing));
    }

    /** A frame of the phone's visualizer (1024 values) is drawn on the button as a line inside its wave view. */
    private void drawsVisualizerFrameOnTheButton(CsVoiceButton ok) throws Exception {
        // mVisualizer is private, so it is read by reflection from the BaseVoiceFragment found on
        // the current activity.
        Field visualizer = BaseVoiceFragment.class.getDeclaredField("mVisualizer");
        visualizer.setAccessible(true);
        Fragment page = ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BaseVoiceFragment).findFirst().get();
        ((ShadowVisualizer) Shadow.extract(visualizer.get(page))).triggerDataCapture();
        // The wave view is the button's third child.
        AudioWave wave = (AudioWave) ok.getChildAt(2);
        Canvas canvas = new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888));
        wave.draw(canvas);
        // The shadow canvas records drawn paths: the first must use a stroke paint, and none of
        // its points may lie past the view's width.
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(Paint.Style.STROKE, drawn.getDrawnPathPaint(0).getStyle());
        for (ShadowPath.Point p : ((ShadowLegacyPath) Shadow.extract(drawn.getDrawnPath(0))).getPoints()) {
            assertTrue(p.getX() + " > " + wave.getWidth(), p.getX() <= wave.getWidth());
        }
    }

    private void openAndPick(String name) throws Exception {
        pickRow(openPicker(), name);
    }

    private RecyclerView openPicker() throws Exception {
        device.click("nav_item_home");
        device.click("main_layout_audio");
        device.click("audio_layout_add");
        RecyclerView list = (RecyclerView) device.find("popup_recyclerView_audio");
        assertTrue(device.waitFor(5000, () -> list.getAdapter().getItemCount() > 0));
        return list;
    }

    /**
     * Only attached rows are searched, so the name must be on screen; when nothing matches, the
     * device's view dump goes into the error.
     */
    private void pickRow(RecyclerView list, String name) throws Exception {
        device.settle(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.adapter_audio_item_filename);
            if (name.equals(t.getText().toString())) {
                // The click goes to the row's main view, not its play button.
                list.getChildAt(i).findViewById(R.id.adapter_audio_item_main).performClick();
                device.settle(500);
                return;
            }
        }
        throw new AssertionError("no " + name + " in the list:\n" + device.dump());
    }
}
