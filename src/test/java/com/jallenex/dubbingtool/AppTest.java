package com.jallenex.dubbingtool;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Base of the app's tests: the services replacement runs (one per JVM) and a device plays the phone. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {DeviceVisualizer.class, DevicePlaybackCapture.class, DeviceMediaMetadata.class})
public abstract class AppTest {
    private static StubServer server;
    /** The replacement's state folder (users.json, feedback.json, orders.json...). */
    protected static File stubState;
    protected Device device;

    @Before
    public void startDevice() throws Exception {
        synchronized (AppTest.class) {
            if (server == null) {
                stubState = Files.createTempDirectory("stub-state").toFile();
                server = StubServer.start(stubState);
            }
        }
        // Each test is a new phone, but the sandbox keeps FileProvider's paths of the one before
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        device = new Device();
    }

    /** Launches the app and agrees to the privacy terms, which opens the main screen. */
    protected void startAgreed() throws Exception {
        device.launch();
        device.settle(2000);
        device.click("power_btn_agree");
        device.waitFor(10000, () -> device.top() instanceof com.jallenex.dubbingtool.activity.MainActivity);
        device.settle(500);
    }
}
