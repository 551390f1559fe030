/*
 * Routes each Translator call to a singleton engine in this package, holding only the Context that
 * some of those engines take. The stream, in-record and synthesis methods call init on the shared
 * engine before starting work, so every call reconfigures that engine for its language. The file
 * and picture methods translate directly. dubbing adapts a DubbingCallback into a
 * TranslatorCallBack and starts speech synthesis with the message's speaker, mood and content.
 * initLanguage does nothing.
 */
package com.jallenex.dubbingtool.translate.microsoft;

import android.content.Context;
import android.content.Intent;

import com.jallenex.dubbingtool.translate.DubbingCallback;
import com.jallenex.dubbingtool.translate.SendMessageModel;
import com.jallenex.dubbingtool.translate.Translator;
import com.jallenex.dubbingtool.translate.TranslatorCallBack;

import java.io.File;

/**
 * description：微软翻译引擎
 */
public class TranslatorMicrosoft implements Translator {
    /**
     * Application context passed on to the file, microphone and in-record engines; the picture and
     * synthesis engines here are called without it.
     */
    Context context;

    public TranslatorMicrosoft(Context context) {
        this.context = context;
    }

    @Override
    public void initLanguage() {
    }

    @Override
    public void file2Text(String path, String from, String to, int event, int mode, TranslatorCallBack translatorCallBack) {
        //初始化文件转译
        AudioFile2Text.getInstance().translate(context, path, from, to, event, mode, translatorCallBack);
    }

    @Override
    public void microphone2Text(String language, String languageid, int event, int mode, TranslatorCallBack translatorCallBack) {
        //初始化麦克风转译
        AudioStream2Text audioStream2Text = AudioStream2Text.getInstance();
        audioStream2Text.init(context, language, languageid);
        audioStream2Text.translate(language, languageid, event, mode, translatorCallBack);
    }

    @Override
    public void text2Audio(String languageID, String slanguageName, String content, int speed, int pitch, TranslatorCallBack translatorCallBack) {
        //合成语音
        Text2Audio text2Audio = Text2Audio.getInstance();
        // init receives the callback as well as synthesis, so the shared engine is set up with
        // this caller's listener before it speaks.
        text2Audio.init(languageID, slanguageName, translatorCallBack);
        text2Audio.synthesis(languageID, slanguageName, content, speed, pitch, translatorCallBack);
    }

    @Override
    public void picture2Text(String path, String fromLanguage, String toLanguage, TranslatorCallBack translatorCallBack) {
        PictureToText pictureToText = PictureToText.getInstance();
        pictureToText.translate(path, fromLanguage, toLanguage, translatorCallBack);
    }

    @Override
    public void inrecord2Text(int resultCode, Intent data, String language, String languageid, int event, int mode, TranslatorCallBack translatorCallback) {
        InRecordStream2Text inRecordStream2Text = InRecordStream2Text.getInstance();
        inRecordStream2Text.init(context, language, languageid);
        inRecordStream2Text.translate(resultCode, data, language, languageid, event, mode, translatorCallback);
    }

    @Override
    public void dubbing(SendMessageModel sendMessageModel, DubbingCallback dubbingCallback) {
        // Bridges synthesis events to the DubbingCallback: audio chunks go to onDubbing, start to
        // onStart, failure to onError and success to onFinish; stopped, progress and cancel events
        // are dropped.
        TranslatorCallBack translatorCallBack = new TranslatorCallBack() {
            @Override
            public void synthesisRead(byte[] data, long size) {
                dubbingCallback.onDubbing(data, size);
            }

            @Override
            public void translatorStopped(boolean success, File file) {

            }

            @Override
            public void translatorStarted(File file) {
                dubbingCallback.onStart();
            }

            @Override
            public void translatorFial(String msg) {
                dubbingCallback.onError(msg);
            }

            @Override
            public void synthesisSuccess() {
                dubbingCallback.onFinish();
            }

            @Override
            public void synthesising(String text, long audioOffset) {

            }

            @Override
            public void synthesisCanceled(String text) {

            }
        };
        Text2Audio text2Audio = Text2Audio.getInstance();
        // Unlike text2Audio, no init precedes this call; speaker and mood fill the language id and
        // name slots, and speed and pitch are fixed at 1.
        text2Audio.synthesis(sendMessageModel.getSpeaker(), sendMessageModel.getSpeakerMood(), sendMessageModel.getContent(), 1, 1, translatorCallBack);
    }
}
