/*
 * Gives the speech SDK a pull stream of audio played by other apps, captured through a
 * MediaProjection as 16 kHz mono 16-bit PCM. Each chunk read is also copied to a file and passed
 * to the callback's onFftData. The constructor takes the result code and Intent of a granted
 * capture request, opens the file and starts recording at once. close ends the recording, the
 * projection and the file.
 */
package com.jallenex.dubbingtool.translate.microsoft;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;
import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.translate.TranslatorCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class InRecordStream extends PullAudioInputStreamCallback {
    private static final String TAG = InRecordStream.class.getSimpleName();

    private AudioRecord recorder;
    private MediaProjection mediaProjection;
    private static final int SAMPLE_RATE = 16000;
    private FileOutputStream fos = null;
    private File tmpFile = null;

    private TranslatorCallBack translatorCallBack = null;

    private final AudioStreamFormat format = AudioStreamFormat.getWaveFormatPCM(SAMPLE_RATE, (short) 16, (short) 1);

    private int resultCode = 0;
    private Intent data;

    /**
     * tmpFile must be assigned before initRecord, because initRecord opens the output file on it.
     */
    public InRecordStream(int resultCode, Intent data, File tmpFile, TranslatorCallBack translatorCallBack) {
        this.tmpFile = tmpFile;
        this.translatorCallBack = translatorCallBack;
        this.resultCode = resultCode;
        this.data = data;
        initRecord();
    }


    public AudioStreamFormat getFormat() {
        // Always use SAMPLE_RATE, MONO and 16 bits for recognition.
        return format;
    }

    @Override
    public int read(byte[] buffer) {
        int ret = recorder.read(buffer, 0, buffer.length);
        // A negative value is an AudioRecord error; the SDK takes 0 as the end of the stream.
        if (ret < 0) {
            return 0;
        }
        try {
            // A write failure is only printed; the audio still goes to the SDK.
            fos.write(buffer, 0, ret);
            fos.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (this.translatorCallBack != null) {
            this.translatorCallBack.onFftData(buffer);
        }
        return ret;
    }

    @Override
    public void close() {
        recorder.stop();
        recorder.release();
        // Ends this segment's capture session; the next stream asks for a new projection.
        mediaProjection.stop();
        // Only drops the reference; the recorded file stays on disk.
        if (tmpFile != null) {
            tmpFile = null;
        }

        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        recorder = null;
    }

    private void initRecord() {
        AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(SAMPLE_RATE)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build();
        AudioRecord.Builder builder = new AudioRecord.Builder();
        builder.setAudioFormat(audioFormat);
        MediaProjectionManager manager = (MediaProjectionManager) DubbingToolApp.getInstance().getSystemService(DubbingToolApp.getInstance().MEDIA_PROJECTION_SERVICE);
        // Throws before any recorder is built if the Intent is null.
        mediaProjection = manager.getMediaProjection(this.resultCode, Objects.requireNonNull(this.data));

        // Only playback from these four usages is captured; audio with other usages is left out.
        builder.setAudioPlaybackCaptureConfig(new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .addMatchingUsage(AudioAttributes.USAGE_ALARM)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .build());
        recorder = builder.build();
        // 将录制的音频数据保存到本地
        try {
            // If the file cannot be opened, fos stays null and only the stack trace is printed.
            fos = new FileOutputStream(tmpFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Recording starts here, so the SDK's first read gets live audio.
        recorder.startRecording();
    }
}
