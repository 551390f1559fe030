/*
 * Drives the floating realtime recorder end to end through the inherited device helper. Each test
 * signs in an account with a balance, opens the recorder from Home, feeds speech to the microphone
 * and checks the float's text, the Audio row LitePal saves and the balance taken. The @Before step
 * nulls each field in FloatRecordManager and InRecordStream2Text that is typed as its own class,
 * and clears IS_START_FROM_FLOAT_VIEW_IDLE, so one test's recorder cannot leak into the next.
 * startRecorder has to come after sign-in and the home tab tap, and the float taps only work after
 * it returns.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;

import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.MobileRechargeActivity;
import com.jallenex.dubbingtool.dao.Audio;
import com.jallenex.dubbingtool.service.InRecordService;
import com.jallenex.dubbingtool.translate.microsoft.InRecordStream2Text;
import com.jallenex.dubbingtool.view.floatview.FloatRecordManager;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** J5: live transcription of the phone's played audio in the floating recorder. */
public class RealtimeTest extends AppTest {
    /** Each test is a fresh app process: the recorder's singletons start empty. */
    @Before
    public void freshProcess() throws Exception {
        // Only fields typed as their own class are cleared. That picks out the singleton holders.
        // setAccessible is needed because such fields may be private.
        for (Class<?> c : new Class<?>[]{FloatRecordManager.class, InRecordStream2Text.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    // set is called with a null target, so each matched field has to be static or
                    // the call throws.
                    f.set(null, null);
                }
            }
        }
        // This flag is static too and outlives a test. startRecorder waits for it to turn true, so
        // it has to start false.
        FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE = false;
    }

    /** Taps the realtime entry; the user allows capture and the system starts the recorder service, whose float shows. */
    private void startRecorder() throws Exception {
        // The current activity is kept before the tap so the wait can check that this one is
        // destroyed, not a later one.
        Activity main = device.top();
        device.click("main_layout_realtime");
        // Both conditions are needed: the main screen finishing does not by itself prove the
        // service raised the float.
        assertTrue(device.waitFor(3000, () -> main.isDestroyed() && FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE));
        assertNotNull(device.find("img_float_play"));
    }

    /**
     * device.dump can throw while the view tree is changing. A throw counts as not found, so a
     * wait built on this just goes on waiting.
     */
    private boolean dumpHas(String text) {
        try {
            return device.dump().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rows are ordered by id, so index 0 is the earliest saved row.
     */
    private List<Audio> rows() {
        return LitePal.order("id").find(Audio.class);
    }

    @Test
    public void playedSpeechIsTranscribedInTheFloatChargedAndSaved() throws Exception {
        startAgreed();
        Paid.signIn(device, "wx-live-1", 100);
        device.click("nav_item_home");
        startRecorder();

        // The microphone is loaded before the first play tap, so the capture that tap starts has
        // the clip to read.
        device.microphone(Device.pcmOf(Paid.speech("live.wav")));
        device.click("img_float_play");
        // Five seconds of play gives the WAV checked below more than the three seconds of data it
        // must hold.
        device.settle(5000);
        assertTrue(Device.capturing);
        // pause: the words show in the float's result window, and the capture ends
        device.click("img_float_play");
        assertTrue(device.waitFor(15000, () -> dumpHas("hello world this is a test")));
        assertTrue(device.waitFor(5000, () -> !Device.capturing));
        device.settle(1500);
        String shown = device.dump(); // each sentence once
        // The earlier wait proved the sentence is present. So indexOf can equal lastIndexOf only
        // if it appears exactly once, and a result shown twice fails here.
        assertEquals(shown.indexOf("hello world this is a test"), shown.lastIndexOf("hello world this is a test"));
        device.click("img_float_save");
        assertTrue(device.waitFor(30000, () -> rows().size() == 1));
        Audio row = rows().get(0);
        assertEquals("wav", row.getFormat());
        assertTrue(row.getFileTitle().endsWith("实时录音"));
        assertTrue(row.getDubbingContent(), row.getDubbingContent().contains("hello world this is a test"));
        File wav = new File(row.getFilePath());
        // 44 bytes is the WAV header. The data after it must exceed 32000 * 3 = 96000 bytes.
        assertTrue(wav.length() > 44 + 32000 * 3);
        byte[] head = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(head, 0, 4));

        // charged one per recorded second
        assertTrue(device.waitFor(10000, () -> Constants.loginUser.getVipMM() < 100));
        device.settle(1000);
        int charged = 100 - Constants.loginUser.getVipMM();
        // getTimes is divided by 1000 to compare with a per-second charge. For example, 5400 makes
        // 5, so a charge of 4, 5 or 6 passes the one-unit tolerance for part seconds.
        assertTrue(charged + " for " + row.getTimes(), Math.abs(charged - row.getTimes() / 1000) <= 1);
    }

    /** The speech service cannot be reached: the user is told, not left recording into nothing. */
    @Test
    public void unreachableSpeechServiceIsReported() throws Exception {
        startAgreed();
        Paid.signIn(device, "wx-live-4", 100);
        device.click("nav_item_home");
        startRecorder();
        // The previous host is saved so finally can put it back. Nothing is expected to answer on
        // port 9 of loopback, so the connection fails.
        String host = System.getProperty("dubbingtool.speech.host");
        System.setProperty("dubbingtool.speech.host", "ws://127.0.0.1:9");
        try {
            device.click("img_float_play");
            // String.valueOf turns a missing toast into the text "null" instead of throwing, so
            // the wait keeps polling until the failure toast appears.
            assertTrue(device.waitFor(10000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Connection failed")));
            device.click("img_float_play");              // told, the user pauses: the recording stops counting
            device.settle(1000);
        } finally {
            System.setProperty("dubbingtool.speech.host", host);
        }
    }

    /** After the process died the system restarts the recorder service with no intent: it stops itself. */
    @Test
    public void serviceRestartedWithoutIntentStops() {
        // The service is built directly with Robolectric, not started by the app. That lets
        // onStartCommand be called with a null intent, as a system restart would call it.
        InRecordService service = Robolectric.buildService(InRecordService.class).create().get();
        // START_NOT_STICKY tells the system not to recreate the service after it has stopped
        // itself.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void declinedCaptureStartsNoRecorderAndALaterTapAsksAgain() throws Exception {
        startAgreed();
        Paid.signIn(device, "wx-live-3", 100);
        device.click("nav_item_home");
        Activity main = device.top();
        // With capture refused, the main screen must stay open and no float may start. Switching
        // the flag back lets the startRecorder below prove that a second tap asks again.
        device.allowCapture = false;
        device.click("main_layout_realtime");
        device.settle(1000);
        assertFalse(FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE);
        assertFalse(main.isFinishing());
        device.allowCapture = true;
        startRecorder();
    }

    @Test
    public void gateRefusesLowBalanceThenRecordingSyncsAndStopsAtTheThreshold() throws Exception {
        startAgreed();
        Paid.signIn(device, "wx-live-2", 0);
        device.click("nav_item_home");
        // vipMM <= Constants.userOverTimes (0): recharge, no capture consent asked
        device.click("main_layout_realtime");
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MobileRechargeActivity));
        assertFalse(FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE); // no capture asked, no float
        device.click("recharge_btn_back");
        assertTrue(device.waitFor(3000, () -> device.top() instanceof MainActivity));

        // 12 s of balance: synced after config.updateUserTimes (10) seconds, stopped and saved at 0
        StubServer.seedUser("wx-live-2", 12);
        startRecorder();
        device.microphone(Device.pcmOf(Paid.speech("live.wav")));
        device.click("img_float_play");
        // The timeout is 10 s plus one second per second of the sync interval, so a longer
        // interval still leaves margin. The 2 is the seeded 12 minus the 10 synced seconds.
        assertTrue(device.waitFor(10000 + 1000 * Constants.config.getUpdateUserTimes(), () -> Constants.loginUser.getVipMM() == 2));
        assertTrue(device.waitFor(30000, () -> rows().size() == 1));
        assertTrue(rows().get(0).getDubbingContent().contains("hello world this is a test"));
        device.settle(3000);
        // The timer reads zero because the recorder stopped by itself at the threshold, with no
        // pause tap.
        assertEquals("00:00:00", ((android.widget.TextView) device.find("tv_recording_timer")).getText().toString());
        assertEquals(0, Constants.loginUser.getVipMM());
    }
}
