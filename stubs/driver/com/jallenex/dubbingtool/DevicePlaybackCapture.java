// Part of the device stand-in: the phone's audio policy for playback capture. A recorder built with
// an AudioPlaybackCaptureConfiguration (a MediaProjection the user allowed) hears what the phone
// plays; here that is what Device.microphone plays, in the format the app asked for.
package com.jallenex.dubbingtool;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

@Implements(AudioRecord.Builder.class)
public class DevicePlaybackCapture {
    @RealObject
    private AudioRecord.Builder builder;

    @Implementation
    protected AudioRecord buildAudioPlaybackCaptureRecord() throws ReflectiveOperationException {
        Field f = AudioRecord.Builder.class.getDeclaredField("mFormat");
        f.setAccessible(true);
        AudioFormat format = (AudioFormat) f.get(builder);
        int size = AudioRecord.getMinBufferSize(format.getSampleRate(), format.getChannelMask(), format.getEncoding());
        return new AudioRecord(MediaRecorder.AudioSource.DEFAULT, format.getSampleRate(), format.getChannelMask(),
                format.getEncoding(), Math.max(size, 3200));
    }
}
