// Part of the device stand-in: the phone's audio visualizer. Robolectric's own shadow leaves the
// static capture limits (native on a phone) unanswered, so a screen that sizes its capture from
// them would fail; these are the values a phone reports.
package com.jallenex.dubbingtool;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
