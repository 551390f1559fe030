package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;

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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** J5: live transcription of the phone's played audio in the floating recorder. */
public class RealtimeTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test is a fresh app process: the recorder's singletons start empty. */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{FloatRecordManager.class, InRecordStream2Text.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE = false;
    }

    /** What the system's consent screen returns when the user allows capture: the projection's binder. */
    private static Intent captureGranted() {
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new IMediaProjection.Stub() {
            public void start(IMediaProjectionCallback c) { }
            public void stop() { }
            public boolean canProjectAudio() { return true; }
            public boolean canProjectVideo() { return true; }
            public boolean canProjectSecureVideo() { return false; }
            public int applyVirtualDisplayFlags(int f) { return f; }
            public void registerCallback(IMediaProjectionCallback c) { }
            public void unregisterCallback(IMediaProjectionCallback c) { }
            public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
            public int getTaskId() { return -1; }
            public void setLaunchCookie(ActivityOptions.LaunchCookie c) { }
            public void setTaskId(int id) { }
            public boolean isValid() { return true; }
            public void notifyVirtualDisplayCreated(int id) { }
        }.asBinder());
    }

    /** The consent screen the app asked for, if it did. */
    private Intent captureRequest() {
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().contains("MediaProjectionPermissionActivity")) {
                found = i;
            }
        }
        return found;
    }

    /** Taps the realtime entry, allows capture and lets the system start the recorder service. */
    private InRecordService startRecorder() throws Exception {
        device.click("main_layout_realtime");
        device.settle(1000);
        Intent request = captureRequest();
        assertNotNull(request);
        Activity main = device.top();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, captureGranted());
        device.settle(500);
        assertTrue(main.isFinishing() || main.isDestroyed());
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start != null && !start.getComponent().getClassName().equals(InRecordService.class.getName()));
        assertNotNull(start);
        InRecordService service = Robolectric.buildService(InRecordService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(FloatRecordManager.IS_START_FROM_FLOAT_VIEW_IDLE);
        return service;
    }

    private boolean dumpHas(String text) {
        try {
            return device.dump().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    private List<Audio> rows() {
        return LitePal.order("id").find(Audio.class);
    }

    @Test
    public void playedSpeechIsTranscribedInTheFloatChargedAndSaved() throws Exception {
        startAgreed();
        Paid.signIn(device, "wx-live-1", 100);
        device.click("nav_item_home");
        startRecorder();

        device.microphone(Device.pcmOf(Paid.speech("live.wav")));
        device.click("img_float_play");
        device.settle(5000);
        // pause: the words show in the float's result window
        device.click("img_float_play");
        assertTrue(device.waitFor(15000, () -> dumpHas("hello world this is a test")));
        device.settle(1500);
        device.click("img_float_save");
        assertTrue(device.waitFor(30000, () -> rows().size() == 1));
        Audio row = rows().get(0);
        assertEquals("wav", row.getFormat());
        assertTrue(row.getFileTitle().endsWith("实时录音"));
        assertTrue(row.getDubbingContent(), row.getDubbingContent().contains("hello world this is a test"));
        File wav = new File(row.getFilePath());
        assertTrue(wav.length() > 44 + 32000 * 3);
        byte[] head = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(head, 0, 4));

        // charged one per recorded second
        assertTrue(device.waitFor(10000, () -> Constants.loginUser.getVipMM() < 100));
        device.settle(1000);
        int charged = 100 - Constants.loginUser.getVipMM();
        assertTrue(charged + " for " + row.getTimes(), Math.abs(charged - row.getTimes() / 1000) <= 1);
    }

    @Test
    public void gateRefusesLowBalanceThenRecordingSyncsAndStopsAtTheThreshold() throws Exception {
        startAgreed();
        Paid.signIn(device, "wx-live-2", 0);
        device.click("nav_item_home");
        // vipMM <= Constants.userOverTimes (0): recharge, no capture consent asked
        device.click("main_layout_realtime");
        assertTrue(device.waitFor(5000, () -> device.top() instanceof MobileRechargeActivity));
        assertNull(captureRequest());
        device.click("recharge_btn_back");
        assertTrue(device.waitFor(3000, () -> device.top() instanceof MainActivity));

        // 12 s of balance: synced after config.updateUserTimes (10) seconds, stopped and saved at 0
        StubServer.seedUser("wx-live-2", 12);
        startRecorder();
        device.microphone(Device.pcmOf(Paid.speech("live.wav")));
        device.click("img_float_play");
        assertTrue(device.waitFor(10000 + 1000 * Constants.config.getUpdateUserTimes(), () -> Constants.loginUser.getVipMM() == 2));
        assertTrue(device.waitFor(30000, () -> rows().size() == 1));
        assertTrue(rows().get(0).getDubbingContent().contains("hello world this is a test"));
        device.settle(3000);
        assertEquals("00:00:00", ((android.widget.TextView) device.find("tv_recording_timer")).getText().toString());
        assertEquals(0, Constants.loginUser.getVipMM());
    }
}
