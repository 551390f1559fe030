/*
 * Declares what a speech and translation platform must provide: microphone, recording, file or
 * picture input to text, text to audio, and dubbing. Each of these reports results through a
 * TranslatorCallBack, except dubbing, which uses a DubbingCallback.
 */
package com.jallenex.dubbingtool.translate;

import android.content.Intent;

public interface Translator {
    void initLanguage();
    void microphone2Text(String from, String to, int event, int mode, TranslatorCallBack callBack);
    void text2Audio(String voice, String style, String text, int rate, int pitch, TranslatorCallBack callBack);
    void inrecord2Text(int resultCode, Intent data, String from, String to, int event, int mode, TranslatorCallBack callBack);
    void file2Text(String path, String from, String to, int event, int mode, TranslatorCallBack callBack);
    void picture2Text(String path, String from, String to, TranslatorCallBack callBack);

    /**
     * 配音：文本+声音风格 -> PCM流回调
     * @param model 包含待配音文本、语气等
     * @param callback 输出pcm + 长度
     */
    void dubbing(SendMessageModel model, DubbingCallback callback);
}
