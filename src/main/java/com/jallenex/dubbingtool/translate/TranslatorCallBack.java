/*
 * Serves as a base listener whose methods are all empty no-ops, so a caller subclasses it and
 * overrides only the events it needs. These events run from start and progress through translation
 * text, synthesis audio chunks and FFT data to failure.
 */
package com.jallenex.dubbingtool.translate;

import java.io.File;

public class TranslatorCallBack {
    public void onStart(int hashCode) {

    }

    public void translatorPause(boolean isPause) {

    }

    public void translatorStarted(File Pcmfile) {

    }

    public void translatorStopped(boolean success, File Pcmfile) {

    }

    public void onProgress(int code, long duration) {

    }

    public void translatoring(String sourceText, String translateText) {

    }

    public void translatored(String sourceText, String translateText) {

    }

    public void converFail() {

    }

    public void converSuccess() {

    }

    public void pic2TextCallback(String translateText) {

    }

    public void text2TextCallback(String translateText) {

    }

    public void translatorFial(String message) {

    }

    public void synthesisSuccess() {

    }

    public void synthesisCanceled(String message) {

    }

    public void synthesisFail(String message) {

    }

    public void synthesising(String message, long receneBytes) {

    }

    /**
     * Receives a synthesised audio chunk together with its byte count, the same (byte[], long)
     * shape as DubbingCallback.onDubbing.
     */
    public void synthesisRead(byte[] bytes, long size) {

    }

    public void onFftData(byte[] fftData) {

    }
}
