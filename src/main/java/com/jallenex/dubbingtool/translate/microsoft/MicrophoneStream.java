package com.jallenex.dubbingtool.translate.microsoft;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.jallenex.dubbingtool.translate.TranslatorCallBack;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pull stream that feeds the Speech SDK with microphone audio in its default input format, 16 kHz
 * mono 16-bit PCM. Every chunk is also written to the temp file and passed to onFftData, as
 * InRecordStream does for captured playback.
 */
public class MicrophoneStream extends PullAudioInputStreamCallback {
    private static final int SAMPLE_RATE = 16000;

    private AudioRecord recorder;
    private FileOutputStream fos = null;
    private File tmpFile = null;

    private TranslatorCallBack translatorCallBack = null;

    /**
     * Recording starts inside this constructor; the RECORD_AUDIO permission must be granted.
     */
    public MicrophoneStream(File tmpFile, TranslatorCallBack translatorCallBack) {
        this.tmpFile = tmpFile;
        this.translatorCallBack = translatorCallBack;
        initRecord();
    }

    @Override
    public int read(byte[] buffer) {
        int ret = recorder.read(buffer, 0, buffer.length);
        // A negative value is an AudioRecord error; the SDK takes 0 as the end of the stream.
        if (ret < 0) {
            return 0;
        }
        try {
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
        // Only the reference is dropped; the file stays on disk for merging.
        tmpFile = null;

        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // read must not be called after close.
        recorder = null;
    }

    private void initRecord() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        // 将录制的音频数据保存到本地
        try {
            fos = new FileOutputStream(tmpFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Capture begins here, before the SDK makes its first read.
        recorder.startRecording();
    }
}
