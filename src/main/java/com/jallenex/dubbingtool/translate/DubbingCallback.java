package com.jallenex.dubbingtool.translate;

/**
 * Receives output from Translator.dubbing as PCM chunks, each with its length in bytes.
 */
public interface DubbingCallback {
    void onStart();
    void onDubbing(byte[] pcm, long size);
    void onError(String msg);
    void onFinish();
}
