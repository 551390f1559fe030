/*
 * Runs continuous speech recognition over audio from a MicrophoneStream. When the source and
 * target languages differ it runs speech translation instead. Each started session records to its
 * own temporary file. One shared instance holds the current recognizer, stream, temp file and the
 * list of finished segment files, and translate dispatches an event code to a start/pause toggle,
 * stop-and-merge, or discard. SDK start and stop futures are awaited on a cached thread pool, so
 * the started flag, the segment list and the callbacks change on pool threads. A segment joins the
 * list only when its stop completes, so merge and discard run as pause listeners.
 */
package com.jallenex.dubbingtool.translate.microsoft;

import android.content.Context;
import android.util.Log;

import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.PropertyId;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.translation.SpeechTranslationConfig;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.translate.TranslatorCallBack;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xutil.common.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AudioStream2Text {
    private static final String TAG = AudioStream2Text.class.getSimpleName();
    /**
     * Created lazily by getInstance; every caller shares the recognizer, stream and segment state
     * held here.
     */
    private static AudioStream2Text gInstance = null;
    /**
     * Pool threads only block on SDK futures and then run their continuations, so a slow start or
     * stop never holds the caller's thread.
     */
    private static ExecutorService s_executorService = Executors.newCachedThreadPool();

    private Context context;

    private SpeechConfig speechConfig;

    private SpeechTranslationConfig speechTranslationConfig;

    private MicrophoneStream microphoneStream;

    /**
     * Set true only after a start future completes and false when a stop completes; toggle events
     * read it to choose between pausing and starting.
     */
    private boolean continuousListeningStarted = false;
    private AudioConfig audioInput = null;

    /**
     * The segment file being recorded now; when its stop completes it moves into files and this
     * goes back to null.
     */
    private File tmpFile = null;

    /**
     * Finished segments in the order their stops completed; event 2 merges them into one output
     * file and event 3 deletes them.
     */
    private List<File> files = new ArrayList<>();

    private SpeechRecognizer recognizer;

    /** The callback of the latest translate call, told when a start or stop fails. */
    private TranslatorCallBack translatorCallBack;

    /**
     * Used instead of recognizer when the source and target languages differ.
     */
    private TranslationRecognizer translationRecognizer = null;

    public static AudioStream2Text getInstance() {
        if (gInstance == null) {
            gInstance = new AudioStream2Text();
        }
        return gInstance;
    }

    /**
     * Builds only the config that matches the language pair and leaves the other one as it was;
     * the start paths build a missing config lazily, so a start still works if init was skipped.
     */
    public void init(Context context, String sourceLangCode, String targetLangCode) {
        this.context = context;
        if (sourceLangCode.equals(targetLangCode)) {
            speechConfig = SpeechConfig.fromSubscription("YOUR_SPEECH_SUBSCRIPTION_KEY", "chinaeast2");
            // When the system property is set, the service host is taken from it.
            if (System.getProperty("dubbingtool.speech.host") != null) {
                speechConfig.setProperty(PropertyId.SpeechServiceConnection_Region, "");
                speechConfig.setProperty(PropertyId.SpeechServiceConnection_Host, System.getProperty("dubbingtool.speech.host"));
            }
        } else {
            speechTranslationConfig = SpeechTranslationConfig.fromSubscription("YOUR_TRANSLATION_SUBSCRIPTION_KEY", "eastasia");
            if (System.getProperty("dubbingtool.speech.host") != null) {
                speechTranslationConfig.setProperty(PropertyId.SpeechServiceConnection_Region, "");
                speechTranslationConfig.setProperty(PropertyId.SpeechServiceConnection_Host, System.getProperty("dubbingtool.speech.host"));
            }
        }
    }

    /**
     * Closes any previous stream first, so the instance holds at most one open stream and the new
     * recognizer gets a fresh one.
     */
    private MicrophoneStream createMicrophoneStream(File file, TranslatorCallBack translatorCallBack) {
        if (this.microphoneStream != null) {
            this.microphoneStream.close();
            this.microphoneStream = null;
        }

        this.microphoneStream = new MicrophoneStream(file, translatorCallBack);
        return this.microphoneStream;
    }

    /**
     * toLang String 主要结果的语言的区域设置和区域性标识符。 除了主要语言之外还支持多个区域设置。有关详细信息，请参阅 API 引用中列出的类型和属性信息
     * @param fromLang
     * @param toLang
     * @param event
     * @param mode
     * @param translatorCallBack
     */
    public void translate(String fromLang, String toLang, int event, int mode, TranslatorCallBack translatorCallBack) {
        // Stored so that failed SDK futures in setOnTaskCompletedListener report to the callback
        // of the most recent call.
        this.translatorCallBack = translatorCallBack;
        // Any mode other than 1 does nothing. Equal language codes choose plain recognition;
        // different codes choose translation.
        if (mode == 1) {
            if (fromLang.equals(toLang)) {
                recognizerSDK(fromLang, toLang, event, translatorCallBack);
            } else {
                translateSDK(fromLang, toLang, event, translatorCallBack);
            }
        }
    }

    /**
     * Recognizer
     * @param fromLang
     * @param toLang
     * @param event
     * @param translatorCallBack
     */
    public void recognizerSDK(String fromLang, String toLang, int event, TranslatorCallBack translatorCallBack) {
        // Event 0 stops the current segment with no callback; if nothing is running it returns at
        // once.
        if (event == 0) {
            if (continuousListeningStarted == true) {
                pauseRecognizer(null);
            }
            return;
        } else if (event == 2) { // 结束
            // Event 2 waits for the stop, so the last segment is already in files before the
            // merge.
            pauseRecognizer(new OnPauseTranslateListener() {
                @Override
                public void onCompleted() {
                    // Segments are merged in list order; with segments A then B, the output holds
                    // A's audio followed by B's. The list is not cleared here.
                    File outputFile = new File(Utils.getFilePath(context));
                    Logger.iTag(TAG, "====================result="+true+",this.files="+(files != null)+",this.files.size="+files.size());
                    boolean result = Utils.mergePcmFiles(outputFile, files);
                    if (result) {
                        Utils.makeWav(outputFile);
                    }
                    // result is false when the merge fails; in that case no WAV step runs, but
                    // outputFile is still passed.
                    translatorCallBack.translatorStopped(result, outputFile);
                }
            });
            return;
        } else if (event == 3) { // 重录
            // Event 3 waits for the stop, so the current segment is already in files before every
            // listed file is deleted.
            pauseRecognizer(new OnPauseTranslateListener() {
                @Override
                public void onCompleted() {
                    if (files != null) {
                        for (int i = 0; i < files.size(); i++) {
                            files.get(i).delete();
                        }
                        files.clear();
                    }
                    // A null file with true tells the caller the recording was discarded, not
                    // saved.
                    translatorCallBack.translatorStopped(true, null);
                }
            });
            return;
        } else {
            // Any other event toggles. If a session is running it pauses and reports
            // translatorPause(true); if not, it starts a new segment.
            if (continuousListeningStarted == true) {
                pauseRecognizer(null);
                translatorCallBack.translatorPause(true);
                return;
            }
            try {

                // Built lazily here so a start works even when init built only the translation
                // config.
                if (speechConfig == null) {
                    speechConfig = SpeechConfig.fromSubscription("YOUR_SPEECH_SUBSCRIPTION_KEY", "chinaeast2");
                    if (System.getProperty("dubbingtool.speech.host") != null) {
                        speechConfig.setProperty(PropertyId.SpeechServiceConnection_Region, "");
                        speechConfig.setProperty(PropertyId.SpeechServiceConnection_Host, System.getProperty("dubbingtool.speech.host"));
                    }
                }
                // 识别语音的源语言的区域设置和区域性标识符。 有关详细信息，请参阅类型和属性信息
                // 在API 参考中列出根据Speech SDK 识别的支持的语言
                speechConfig.setSpeechRecognitionLanguage(fromLang);

                // A new temp file for each segment; the earlier segment's file is already in
                // files, or else it is dropped.
                tmpFile = new File(Utils.getTempFilePath(context));
                audioInput = AudioConfig.fromStreamInput(createMicrophoneStream(tmpFile, translatorCallBack));
                // A new recognizer is built for each segment over the new stream; the previous
                // reference is replaced.
                recognizer = new SpeechRecognizer(speechConfig, audioInput);
                {
                    // Subscribe to the recognizing event.
                    recognizer.recognizing.addEventListener((s, e) -> {
                        String text = e.getResult().getText();
                        System.out.println("RECOGNIZING in : Text=" + text);
                        // 显示识别结果
                        translatorCallBack.translatoring(text, "");
                    });

                    // Subscribe to the recognized event.
                    recognizer.recognized.addEventListener((s, e) -> {
                        // Only RecognizedSpeech results reach translatored; NoMatch shows a toast,
                        // and other reasons are ignored.
                        if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                            String text = e.getResult().getText();
                            System.out.println("RECOGNIZED in : Text=" + text);
                            // 显示识别结果

                            translatorCallBack.translatored(text,"");
                        } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                            System.out.println("NOMATCH: Speech could not be recognized.");
                            DubbingToolApp.getInstance().showToast(R.string.voice_to_txt_nomath);
                        }
                    });

                    // A connection or authorization failure ends the session through this event.
                    recognizer.canceled.addEventListener((s, e) -> {
                        // Only the Error reason reaches the callback; other cancellation reasons
                        // are ignored.
                        if (e.getReason() == CancellationReason.Error) {
                            translatorCallBack.translatorFial(e.getErrorDetails());
                        }
                    });

                    // Start continuous speech recognition.
                    setOnTaskCompletedListener(recognizer.startContinuousRecognitionAsync(), result -> {
                        continuousListeningStarted = true;
                        translatorCallBack.translatorStarted(tmpFile);
                    });

                }
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                translatorCallBack.translatorFial(ex.getMessage());
            }
        }
    }

    /**
     * Translate
     * @param fromLang
     * @param toLang
     * @param event
     * @param translatorCallBack
     */
    public void translateSDK(String fromLang, String toLang, int event, TranslatorCallBack translatorCallBack) {
        if (event == 0) {
            if (continuousListeningStarted == true) {
                pauseTranslate(null);
            }
            return;
        } else if (event == 2) { // 结束
            pauseTranslate(new OnPauseTranslateListener() {
                @Override
                public void onCompleted() {
                    File outputFile = new File(Utils.getFilePath(context));
                    Logger.iTag(TAG, "====================result="+true+",this.files="+(files != null)+",this.files.size="+files.size());
                    boolean result = Utils.mergePcmFiles(outputFile, files);
                    if (result) {
                        Utils.makeWav(outputFile);
                    }
                    translatorCallBack.translatorStopped(result, outputFile);
                }
            });
            return;
        } else if (event == 3) { // 重录
            pauseTranslate(new OnPauseTranslateListener() {
                @Override
                public void onCompleted() {
                    if (files != null) {
                        for (int i = 0; i < files.size(); i++) {
                            files.get(i).delete();
                        }
                        files.clear();
                    }
                    translatorCallBack.translatorStopped(true, null);
                }
            });
            return;
        } else {
            if (continuousListeningStarted == true) {
                pauseTranslate(null);
                translatorCallBack.translatorPause(true);
                return;
            }
            try {
                // Built lazily here so a start works even when init built only the recognition
                // config.
                if (speechTranslationConfig == null) {
                    speechTranslationConfig = SpeechTranslationConfig.fromSubscription("YOUR_TRANSLATION_SUBSCRIPTION_KEY", "eastasia");
                    if (System.getProperty("dubbingtool.speech.host") != null) {
                        speechTranslationConfig.setProperty(PropertyId.SpeechServiceConnection_Region, "");
                        speechTranslationConfig.setProperty(PropertyId.SpeechServiceConnection_Host, System.getProperty("dubbingtool.speech.host"));
                    }
                }
                // 识别语音的源语言的区域设置和区域性标识符。 有关详细信息，请参阅类型和属性信息在API 参考中列出根据 Speech SDK 识别的支持的语言
                speechTranslationConfig.setSpeechRecognitionLanguage(fromLang);
                // 识别的源语言的主要结果语言的区域设置和区域性标志标识符（语言和国家/地区代码）。目前，唯一的子集可用作目标语言。
                speechTranslationConfig.addTargetLanguage(toLang);

                // A new temp file and stream for each segment, as in the recognition path.
                tmpFile = new File(Utils.getTempFilePath(context));
                audioInput = AudioConfig.fromStreamInput(createMicrophoneStream(tmpFile, translatorCallBack));
                translationRecognizer = new TranslationRecognizer(speechTranslationConfig, audioInput);
                {
                    // Subscribes to events.
                    translationRecognizer.recognizing.addEventListener((s, e) -> {

                        String text = e.getResult().getText();
                        Log.i(TAG, "Intermediate result received: " + text);
                        System.out.println("RECOGNIZING in : Text=" + text);

                        // Translations are keyed by target language, and their values are joined
                        // in key order with no separator; with a single target, the second
                        // argument is just that one translation.
                        Map<String, String> map = e.getResult().getTranslations();
                        StringBuilder builder = new StringBuilder();
                        for(String element : map.keySet())  {
                            System.out.println("    TRANSLATED into '" + element + "'': " + map.get(element));
                            builder.append(map.get(element));
                        }

                        translatorCallBack.translatoring(text, builder.toString());
                    });

                    // Unlike the recognition path, this does not check the result reason, so every
                    // recognized event reaches translatored.
                    translationRecognizer.recognized.addEventListener((s, e) -> {
                        String text = e.getResult().getText();
                        System.out.println("RECOGNIZED in : Text=" + text);

                        Map<String, String> map = e.getResult().getTranslations();
                        StringBuilder builder = new StringBuilder();
                        for(String element : map.keySet())  {
                            System.out.println("    TRANSLATED into '" + element + "'': " + map.get(element));
                            builder.append(map.get(element));
                        }

                        translatorCallBack.translatored(text, builder.toString());
                    });

                    translationRecognizer.canceled.addEventListener((s, e) -> {
                        if (e.getReason() == CancellationReason.Error) {
                            translatorCallBack.translatorFial(e.getErrorDetails());
                        }
                    });

                    // Start continuous speech recognition.
                    setOnTaskCompletedListener(translationRecognizer.startContinuousRecognitionAsync(), result -> {
                        continuousListeningStarted = true;
                        translatorCallBack.translatorStarted(tmpFile);
                    });

                }
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                translatorCallBack.translatorFial(ex.getMessage());
            }
        }
    }

    /**
     * Stops the plain recognizer. When the stop completes, the current segment file is kept, the
     * stream is closed and then the listener runs on the pool thread.
     */
    public void pauseRecognizer(OnPauseTranslateListener listener) {
        if (this.recognizer != null) {
            setOnTaskCompletedListener(recognizer.stopContinuousRecognitionAsync(), result -> {
                Log.i(TAG, "Continuous recognition stopped.");
                Logger.iTag(TAG, "====================this.tmpFile=" + (this.tmpFile != null));
                if (this.tmpFile != null) {
                    // This is the only place a finished segment joins files, so merge and discard
                    // must run after it.
                    this.files.add(this.tmpFile);
                    this.tmpFile = null;
                    Logger.iTag(TAG, "====================this.files.size=" + this.files.size());
                }

                continuousListeningStarted = false;

                // The stream is closed only after the SDK has stopped, so the recognizer never
                // reads from a closed stream.
                if (this.microphoneStream != null) {
                    this.microphoneStream.close();
                    this.microphoneStream = null;
                }

                if (listener != null) {
                    listener.onCompleted();
                }
            });
        } else {
            // With no recognizer, the listener runs at once on the caller's thread and no segment
            // is added.
            continuousListeningStarted = false;
            if (listener != null) {
                listener.onCompleted();
            }
        }
    }

    /**
     * Same steps as pauseRecognizer, applied to the translation recognizer.
     */
    public void pauseTranslate(OnPauseTranslateListener listener) {
        if (this.translationRecognizer != null) {
            setOnTaskCompletedListener(translationRecognizer.stopContinuousRecognitionAsync(), result -> {
                Log.i(TAG, "Continuous recognition stopped.");
                Logger.iTag(TAG, "====================this.tmpFile=" + (this.tmpFile != null));
                if (this.tmpFile != null) {
                    this.files.add(this.tmpFile);
                    this.tmpFile = null;
                    Logger.iTag(TAG, "====================this.files.size=" + this.files.size());
                }

                continuousListeningStarted = false;

                if (this.microphoneStream != null) {
                    this.microphoneStream.close();
                    this.microphoneStream = null;
                }

                if (listener != null) {
                    listener.onCompleted();
                }
            });
        } else {
            continuousListeningStarted = false;
            if (listener != null) {
                listener.onCompleted();
            }
        }
    }

    /**
     * The listener runs only if the task completes normally. It runs on the pool thread. A failed
     * task is reported to translatorFial instead.
     */
    private <T> void setOnTaskCompletedListener(Future<T> task, OnTaskCompletedListener<T> listener) {
        // Blocks a pool thread on the future so that the continuation runs after the SDK task
        // ends.
        s_executorService.submit(() -> {
            T result;
            try {
                result = task.get();
            } catch (Exception e) {
                // Reports to the stored field, not to a callback passed with this task, and the
                // listener is skipped.
                translatorCallBack.translatorFial(e.getMessage());
                return null;
            }
            listener.onCompleted(result);
            return null;
        });
    }

    /**
     * Continuation for a completed SDK future, given its result.
     */
    private interface OnTaskCompletedListener<T> {
        void onCompleted(T taskResult);
    }

    /**
     * Continuation that runs once a pause has finished and the segment is saved.
     */
    private interface OnPauseTranslateListener {
        void onCompleted();
    }
}
