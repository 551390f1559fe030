/*
 * Runs segmented speech recognition, or speech translation, over a recording stream and reports
 * text and session events to a TranslatorCallBack. translate picks plain recognition when the two
 * language strings are equal and translation otherwise; the event number then starts a segment,
 * pauses it, or ends the session. Each started segment gets a fresh temp file and an
 * InRecordStream wrapped in an AudioConfig. When its stop task completes, the file joins the files
 * list, and an end event either merges that list into one file turned into wav, or deletes it. The
 * listening flag, current stream, temp file, file list and latest callback are instance state
 * shared by both paths, and task completions run on a shared background pool.
 */
package com.jallenex.dubbingtool.translate.microsoft;

import android.content.Context;
import android.content.Intent;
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

public class InRecordStream2Text {
    private static final String TAG = InRecordStream2Text.class.getSimpleName();
    /**
     * A cached pool creates threads on demand, so each blocking wait on an SDK start or stop
     * Future gets its own thread instead of queuing behind another wait.
     */
    private static ExecutorService s_executorService = Executors.newCachedThreadPool();
    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static InRecordStream2Text gInstance = null;


    private Context context;
    private SpeechConfig speechConfig;
    private SpeechTranslationConfig speechTranslationConfig;
    /**
     * Set only when a start task completes and cleared when a stop completes, or at once by a
     * pause with no recognizer; the toggle event reads it to decide between pausing and starting.
     */
    private boolean continuousListeningStarted = false;
    private SpeechRecognizer recognizer;
    private InRecordStream inRecordStream;

    private AudioConfig audioInput = null;
    /**
     * Segment currently being recorded; a completed stop moves it into files and nulls it, so a
     * second stop without a new start adds nothing.
     */
    private File tmpFile = null;
    /**
     * Segment files in the order their stops completed; event 2 merges them in this order and
     * event 3 deletes and clears them.
     */
    private List<File> files = new ArrayList<File>();

    private TranslationRecognizer translationRecognizer=null;

    /** The callback of the latest translate call, told when a start or stop fails. */
    private TranslatorCallBack callBack;

    /**
     * Lazily creates the shared instance; the public constructor still allows separate instances
     * with their own state.
     */
    public static InRecordStream2Text getInstance(){
        if(gInstance==null){
            gInstance = new InRecordStream2Text();
        }
        return gInstance;
    }

    public InRecordStream2Text() {
    }


    /**
     * Builds only the config the later path needs: the recognition config when the languages
     * match, the translation config otherwise, each from a key and region. If the
     * dubbingtool.speech.host system property is set, the region property is overwritten and the
     * host property is set from it. Calling init is optional, since both SDK paths build a missing
     * config themselves.
     */
    public void init(Context context, String fromLanguage, String toLanguage) {
        this.context = context;
        if (fromLanguage.equals(toLanguage)) {
            speechConfig =
                    SpeechConfig.fromSubscription("YOUR_SPEECH_SUBSCRIPTION_KEY", "chinaeast2");
            if (System.getProperty("dubbingtool.speech.host") != null) {
                speechConfig.setProperty(PropertyId.SpeechServiceConnection_Region, "");
                speechConfig.setProperty(PropertyId.SpeechServiceConnection_Host, System.getProperty("dubbingtool.speech.host"));
            }
        } else {
            speechTranslationConfig =
                    SpeechTranslationConfig.fromSubscription("YOUR_TRANSLATION_SUBSCRIPTION_KEY", "eastasia");
            if (System.getProperty("dubbingtool.speech.host") != null) {
                speechTranslationConfig.setProperty(PropertyId.SpeechServiceConnection_Region, "");
                speechTranslationConfig.setProperty(PropertyId.SpeechServiceConnection_Host, System.getProperty("dubbingtool.speech.host"));
            }
        }
    }

    /**
     * Closes and drops any previous stream first, so at most one InRecordStream is held; the new
     * one is stored in the field that the pause paths close once their stop completes.
     */
    private InRecordStream createInRecordStream(int resultCode,Intent data,File file,TranslatorCallBack callBack){
        if(this.inRecordStream!=null){
            inRecordStream.close();
            this.inRecordStream= null;
        }
        return this.inRecordStream=new InRecordStream(resultCode,data,file,callBack);
    }

    public void translate(int resultCode,Intent data, String fromLanguage, String toLanguage,int event,int mode, TranslatorCallBack callBack) {
        // Only mode 1 is handled. Any other value does nothing and never calls the
        // callback.
        this.callBack = callBack;
        if (mode == 1) {
            // String.equals is case-sensitive, so "en-US" and "en-us" take the translation path.
            if (fromLanguage.equals(toLanguage)) {
                recognizerSDK(resultCode,data, fromLanguage, toLanguage,event ,callBack);
            } else {
                translateSDK(resultCode,data, fromLanguage, toLanguage,event ,callBack);
            }
        }
    }

    /**
     * Event 0 pauses, 2 stops and merges, 3 stops and discards, and any other value toggles
     * between pausing and starting a segment.
     */
    public void recognizerSDK(int resultCode,Intent data,String fromLanguage, String toLanguage,int event ,TranslatorCallBack callBack) {

        // Pauses only while listening and reports nothing to the callback.
        if (event == 0) {
            if (continuousListeningStarted) {
                pauseRecognizer(null);
            }

        } else if (event == 2) {

            // Merge the recorded segments into a single wav file.
            pauseRecognizer(new OnPauseTranslateListener() {
                @Override
                public void onCompleted() {
                    // Runs after the stop completes and the last segment has been added to files.
                    File save=new File(Utils.getFilePath(context));
                    Logger.iTag(TAG,"====================result="+true+",this.files="+(files!=null)+",this.files.size="+files.size());
                    // A failed merge skips makeWav, but translatorStopped still receives the save
                    // file together with false.
                    boolean result=Utils.mergePcmFiles(save,files);
                    if(result){
                        Utils.makeWav(save);
                    }
                    callBack.translatorStopped(result,save);

                }
            });


        } else if (event == 3) {

            // Discard the recorded segments.
            pauseRecognizer(new OnPauseTranslateListener() {
                @Override
                public void onCompleted() {
                    if(files!=null){
                        for(int i=0;i<files.size();i++){
                            files.get(i).delete();
                        }
                        files.clear();
                    }
                    // Reports success with a null file regardless of whether each delete
                    // succeeded.
                    callBack.translatorStopped(true,null);

                }
            });

        } else {
            // Example: event 1 while listening pauses and calls translatorPause(true) at once,
            // before the stop task has completed; event 1 while stopped starts a new segment.
            if(continuousListeningStarted){
                pauseRecognizer(null);
                callBack.translatorPause(true);
            }else {
                try {
                    // Builds the config here when init was not called or built only the
                    // translation config.
                    if (speechConfig == null) {
                        speechConfig =
                                SpeechConfig.fromSubscription("YOUR_SPEECH_SUBSCRIPTION_KEY", "chinaeast2");
                        if (System.getProperty("dubbingtool.speech.host") != null) {
                            speechConfig.setProperty(PropertyId.SpeechServiceConnection_Region, "");
                            speechConfig.setProperty(PropertyId.SpeechServiceConnection_Host, System.getProperty("dubbingtool.speech.host"));
                        }
                    }

                    // Set on every start, so a later call can change the source language.
                    speechConfig.setSpeechRecognitionLanguage(fromLanguage);

                    // The last segment's recognizer and audio config are released before new ones
                    // replace them.
                    if (recognizer != null) {
                        // The previous segment's recognizer is closed only here, on the next
                        // start; pauseRecognizer leaves it open.
                        recognizer.close();
                    }
                    if (audioInput != null) {
                        audioInput.close();
                    }
                    // A new temp path per segment keeps earlier segments intact for the later
                    // merge.
                    tmpFile = new File(Utils.getTempFilePath(context));
                    audioInput = AudioConfig.fromStreamInput(createInRecordStream(resultCode,data, tmpFile, callBack));

                    recognizer = new SpeechRecognizer(speechConfig, audioInput);
                    {
                        // Subscribes to speech events.
                        recognizer.recognizing.addEventListener((s, e) -> {
                            final String text = e.getResult().getText();
                            System.out.println("RECOGNIZING in : Text=" + text);
                            callBack.translatoring(text, "");
                        });

                        recognizer.recognized.addEventListener((s, e) -> {
                            // NoMatch shows a toast and reaches no callback; any other reason is
                            // ignored.
                            if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                                final String text = e.getResult().getText();
                                System.out.println("RECOGNIZED in : Text=" + text);
                                callBack.translatored(text, "");
                            } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                                System.out.println("NOMATCH: Speech could not be recognized.");
                                DubbingToolApp.getInstance().showToast(R.string.voice_to_txt_nomath);
                            }
                        });

                        // A connection or authorization failure ends the session through this
                        // event.
                        recognizer.canceled.addEventListener((s, e) -> {
                            // Only Error cancellations reach translatorFial; other cancellation
                            // reasons are ignored.
                            if (e.getReason() == CancellationReason.Error) {
                                callBack.translatorFial(e.getErrorDetails());
                            }
                        });
                    }

                        // Starts continuous recognition. Uses stopContinuousRecognitionAsync() to stop
                        // recognition.
                    setOnTaskCompletedListener(recognizer.startContinuousRecognitionAsync(), result -> {
                                // Until this runs the flag stays false, so a toggle event arriving
                                // before then still takes the start branch.
                                continuousListeningStarted = true;
                                callBack.translatorStarted(tmpFile);
                            }
                    );


                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    // A setup failure leaves the flag false, so the next toggle tries to start
                    // again.
                    callBack.translatorFial(e.getMessage());
                }
            }
        }
    }

    /**
     * Mirrors recognizerSDK event for event, but drives translationRecognizer and pauses through
     * pauseTranslate.
     */
    public void translateSDK(int resultCode,Intent data,String fromLanguage, String toLanguage,int event ,  TranslatorCallBack callBack) {

        if (event == 0) {
            if (continuousListeningStarted) {
                pauseTranslate(null);
            }

        } else if (event == 2) {

            // Merge the recorded segments into a single wav file.
            pauseTranslate(new OnPauseTranslateListener() {
                @Override
                public void onCompleted() {
                    File save=new File(Utils.getFilePath(context));
                    Logger.iTag(TAG,"====================result="+true+",this.files="+(files!=null)+",this.files.size="+files.size());
                    boolean result=Utils.mergePcmFiles(save,files);
                    if(result){
                        Utils.makeWav(save);
                    }
                    callBack.translatorStopped(result,save);

                }
            });


        } else if (event == 3) {

            // Discard the recorded segments.
            pauseTranslate(new OnPauseTranslateListener() {
                @Override
                public void onCompleted() {
                    if(files!=null){
                        for(int i=0;i<files.size();i++){
                            files.get(i).delete();
                        }
                        files.clear();
                    }
                    callBack.translatorStopped(true,null);

                }
            });

        } else {
            if(continuousListeningStarted){
                pauseTranslate(null);
                callBack.translatorPause(true);
            }else {
                try {
                    // Builds the config here when init was not called or built only the
                    // recognition config.
                    if (speechTranslationConfig == null) {
                        speechTranslationConfig =
                                SpeechTranslationConfig.fromSubscription("YOUR_TRANSLATION_SUBSCRIPTION_KEY", "eastasia");
                        if (System.getProperty("dubbingtool.speech.host") != null) {
                            speechTranslationConfig.setProperty(PropertyId.SpeechServiceConnection_Region, "");
                            speechTranslationConfig.setProperty(PropertyId.SpeechServiceConnection_Host, System.getProperty("dubbingtool.speech.host"));
                        }
                    }

                    speechTranslationConfig.setSpeechRecognitionLanguage(fromLanguage);

                    // Adds toLanguage to the target list of a config that is kept between starts.
                    speechTranslationConfig.addTargetLanguage(toLanguage);

                    // A new temp path per segment, as on the recognition path.
                    tmpFile = new File(Utils.getTempFilePath(context));
                    audioInput = AudioConfig.fromStreamInput(createInRecordStream(resultCode,data, tmpFile, callBack));

                    translationRecognizer = new TranslationRecognizer(speechTranslationConfig, audioInput);
                    {
                        // Subscribes to speech events.
                        translationRecognizer.recognizing.addEventListener((s, e) -> {
                            final String text = e.getResult().getText();
                            Log.i(TAG, "Intermediate result received: " + text);
                            System.out.println("RECOGNIZING in : Text=" + text);
                            // Translations are concatenated in keySet order with no separator;
                            // with a single target "fr", the second argument is just the French
                            // text.
                            Map<String, String> map= e.getResult().getTranslations();
                            StringBuilder stringBuilder=new StringBuilder();
                            for (String language : map.keySet()) {
                                System.out.println("    TRANSLATED into '" + language + "'': " + map.get(language));
                                stringBuilder.append(map.get(language));
                            }
                            callBack.translatoring(text, stringBuilder.toString());
                        });

                        // Unlike the recognition path, the reason is not checked, so every
                        // recognized event reaches translatored.
                        translationRecognizer.recognized.addEventListener((s, e) -> {

                            final String text = e.getResult().getText();
                            System.out.println("RECOGNIZED in : Text=" + text);
                            Map<String, String> map= e.getResult().getTranslations();
                            StringBuilder stringBuilder=new StringBuilder();
                            for (String language : map.keySet()) {
                                System.out.println("    TRANSLATED into '" + language + "'': " + map.get(language));
                                stringBuilder.append(map.get(language));
                            }
                            callBack.translatored(text, stringBuilder.toString());

                        });

                        translationRecognizer.canceled.addEventListener((s, e) -> {
                            // Only Error cancellations reach translatorFial, as on the recognition
                            // path.
                            if (e.getReason() == CancellationReason.Error) {
                                callBack.translatorFial(e.getErrorDetails());
                            }
                        });
                    }

                        // Starts continuous recognition. Uses stopContinuousRecognitionAsync() to stop
                        // recognition.
                        setOnTaskCompletedListener(translationRecognizer.startContinuousRecognitionAsync(), result -> {
                                    // Set only once the start task completes, as on the
                                    // recognition path.
                                    continuousListeningStarted = true;
                                    callBack.translatorStarted(tmpFile);
                                }
                        );


                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    // A setup failure leaves the flag false, so the next toggle tries to start
                    // again.
                    callBack.translatorFial(e.getMessage());
                }
            }
        }
    }

    /**
     * Stops asynchronously. On completion it files the segment, clears the flag, closes the
     * stream, then calls the listener on a pool thread. With no recognizer it clears the flag and
     * calls the listener on the caller's thread at once.
     */
    public void pauseRecognizer(OnPauseTranslateListener listener) {
        if (recognizer != null) {
            setOnTaskCompletedListener(recognizer.stopContinuousRecognitionAsync(), aVoid -> {
                Log.i(TAG, "Continuous recognition stopped.");
                Logger.iTag(TAG,"====================this.tmpFile="+(tmpFile!=null));
                if (tmpFile != null) {
                    // Segments are collected only here, so a segment whose stop task fails never
                    // reaches files.
                    files.add(tmpFile);
                    tmpFile = null;
                    Logger.iTag(TAG,"====================this.files.size="+files.size());
                }
                continuousListeningStarted = false;
                if(inRecordStream!=null){
                    // The stream is closed only after recognition has stopped reading from it.
                    inRecordStream.close();
                    inRecordStream = null;
                }
                if(listener!=null){
                    listener.onCompleted();
                }
            });
        }else{
            continuousListeningStarted = false;
            if(listener!=null){
                listener.onCompleted();
            }
        }

    }

    /**
     * Same sequence as pauseRecognizer, applied to translationRecognizer.
     */
    public void pauseTranslate(OnPauseTranslateListener listener) {
        if (translationRecognizer != null) {
            setOnTaskCompletedListener(translationRecognizer.stopContinuousRecognitionAsync(), aVoid -> {
                Log.i(TAG, "Continuous recognition stopped.");
                Logger.iTag(TAG,"====================this.tmpFile="+(tmpFile!=null));
                if (tmpFile != null) {
                    // Segments are collected only here, so a segment whose stop task fails never
                    // reaches files.
                    files.add(tmpFile);
                    tmpFile = null;
                    Logger.iTag(TAG,"====================this.files.size="+files.size());
                }
                continuousListeningStarted = false;
                if(inRecordStream!=null){
                    // The stream is closed only after recognition has stopped reading from it.
                    inRecordStream.close();
                    inRecordStream = null;
                }
                if(listener!=null){
                    listener.onCompleted();
                }
            });
        }else{
            continuousListeningStarted = false;
            if(listener!=null){
                listener.onCompleted();
            }
        }

    }


    /**
     * Receives the value of a completed SDK Future; the start and stop handlers ignore it.
     */
    private interface OnTaskCompletedListener<T> {
        void onCompleted(T taskResult);
    }

    /**
     * Runs once a pause has fully completed, which is when the segment list is up to date.
     */
    private interface OnPauseTranslateListener {
        void onCompleted();
    }


    // Waits for the task on a background thread, then hands its result to the listener.
    private <T> void setOnTaskCompletedListener(
            Future<T> task, OnTaskCompletedListener<T> listener) {
        // A failed task skips the listener and goes to translatorFial. An exception from the
        // listener stays in the returned Future, which is dropped, so nothing reports it.
        s_executorService.submit(() -> {
            T result;
            try {
                // Blocks this pool thread until the SDK start or stop task finishes.
                result = task.get();
            } catch (Exception e) {
                // Uses the callBack field, which holds the callback of the latest translate call
                // rather than the one that submitted this task.
                callBack.translatorFial(e.getMessage());
                return null;
            }
            // Runs on the pool thread, so each listener's callback calls happen off the caller's
            // thread.
            listener.onCompleted(result);
            return null;
        });
    }
}
