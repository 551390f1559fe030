package com.jallenex.dubbingtool.record;

import java.io.File;

/**
 * Events of RecordManager, all delivered on the main thread.
 */
public interface RecordListener {
    void onStateChange(RecordHelper.RecordState state);

    /**
     * A copy of each chunk of PCM as it is recorded.
     */
    void onData(byte[] data);

    void onError(String error);

    /**
     * The finished WAV file, after the recording was stopped.
     */
    void onResult(File result);
}
