package com.jallenex.dubbingtool.record;

import android.media.AudioFormat;

/**
 * Recording format: mono PCM at the given rate and AudioFormat encoding. The setters return the
 * config itself, so a changed config can be passed straight to RecordManager.changeRecordConfig.
 */
public class RecordConfig {
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
    private int sampleRate = 16000;

    public int getEncodingConfig() {
        return encodingConfig;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }
}
