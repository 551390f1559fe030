package com.jallenex.dubbingtool.translate;

/**
 * Receives output from Translator.dubbing as PCM chunks, each with its timestamp in milliseconds.
 */
public interface DubbingCallback {
    void onStart();
    void onDubbing(byte[] pcm, long ptsInMs);
    void onError(String msg);
    void onFinish();
}
