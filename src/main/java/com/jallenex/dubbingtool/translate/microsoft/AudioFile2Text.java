/*
 * Turns an audio or video file into text, or into translated text, through the Speech SDK, and
 * reports progress and results through a TranslatorCallBack. translate starts or stops a run. On
 * start, non-WAV input is first converted to WAV by audioconverter, then translateMain picks plain
 * recognition when the source and target languages match and translation otherwise. Each run works
 * on a new thread that closes whatever configs and recognizers the shared fields still hold. It
 * then starts continuous recognition and blocks on a zero-permit semaphore until a canceled or
 * session-stopped event or stopTranslation releases it. When the session stops, the converted WAV
 * is deleted, and isCanceled decides which end callback fires.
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
import com.jallenex.dubbingtool.utils.ffmpeg.AudioFormat;
import com.jallenex.dubbingtool.utils.ffmpeg.IConvertCallback;
import com.jallenex.dubbingtool.utils.ffmpeg.audioconverter;
import com.xuexiang.xutil.common.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;

public class AudioFile2Text {
    /**
     * Assigned only in the conversion success callback and never cleared, so deleteWavFile only
     * ever targets a file the converter produced; it stays empty while every input so far was
     * already WAV.
     */
    private String wavFilePath="";

    private static AudioFile2Text gInstance;


    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller going through here shares the recognizer fields, the semaphore and isCanceled.
     */
    public static AudioFile2Text getInstance() {
        if (gInstance == null) {
            gInstance = new AudioFile2Text();
        }
        return gInstance;
    }

    private SpeechTranslationConfig speechTranslationConfig;//连接微软服务器 认证信息；SDK翻译时用到
    /**
     * Each worker thread closes and nulls all four of these fields before building its own, so
     * only the pair belonging to the latest run stays populated.
     */
    private TranslationRecognizer translationRecognizer;
    private com.microsoft.cognitiveservices.speech.SpeechConfig speechConfig;//连接微软服务器 认证信息;用于识别原文用到
    private SpeechRecognizer recognizer;//用于识别原文用到

    /**
     * Static and replaced with a fresh zero-permit semaphore at the start of every run, so acquire
     * in the worker blocks until a canceled or sessionStopped handler or stopTranslation calls
     * release.
     */
    private static Semaphore stopTranslationWithFileSemaphore;
    /**
     * Read by both sessionStopped handlers to choose between synthesisCanceled and
     * translatorStopped.
     */
    private boolean isCanceled =false;

    public AudioFile2Text() {
    }


    /**
     * Acts only when translationMode is 1: actionMode 1 starts a run and actionMode 2 stops it,
     * and any other value does nothing. It returns at once, because conversion and recognition
     * both finish asynchronously through the callback.
     */
    public void translate(Context mContext,String file, String curFromLanguage, String curToLanguage, int actionMode, int translationMode,TranslatorCallBack back) {
        if(translationMode==1) {
            //使用Azure微软提供的 SDK
            if (actionMode == 1) {
                isCanceled = false;
                translateSDK(mContext,file,curFromLanguage, curToLanguage,back);//使用微软提供的SDK接口翻译
            } else if (actionMode == 2) {
                // Set before stopTranslation so that the sessionStopped event caused by the stop
                // reports synthesisCanceled instead of translatorStopped.
                isCanceled = true;//区别关闭监听时 是否要进行TTS合成
                stopTranslation();
            }
        }

    }

    /**
     * Calls onStart(2) when the file goes straight to recognition and onStart(1) when a conversion
     * runs first, which lets the caller tell the two paths apart.
     */
    private void translateSDK(Context mContext,String file,String curFromLanguage, String curToLanguage,TranslatorCallBack callBack) {
        // A path with no dot falls through this check, so nothing runs and no callback is ever
        // invoked.
        if(file.indexOf(".")>-1) {
            String name[] = file.split("\\.");//将文件名以.拆分开，判断文件格式
            // The text after the last dot decides the path, and case is ignored: "clip.part.WAV"
            // gives "wav" and is recognized directly, while "clip.part.mp4" gives "mp4" and is
            // converted first.
            String videoFix = name[name.length - 1].toLowerCase();
            if (videoFix.equals("wav")) {//判断是否本身就是wav格式
                callBack.onStart(2);
                translateMain(file,curFromLanguage, curToLanguage,callBack);
                return;
            }
            File needConverFile = new File(file);
            // Bridges converter events onto the caller's callback, and recognition only begins
            // from onSuccess.
            IConvertCallback callback = new IConvertCallback() {
                @Override
                public void onProgress(int duration, long rate) {
                    callBack.onProgress(duration,rate);
                }
                @Override
                public void onSuccess(File convertedFile, int cpuRate) {
                    callBack.converSuccess();
                    // Remembered so the sessionStopped handler can delete the temporary WAV once
                    // recognition ends.
                    wavFilePath = convertedFile.getPath();
                    translateMain(wavFilePath,curFromLanguage, curToLanguage,callBack);
                }

                @Override
                public void onFailure(Exception error) {
                    // Failure and cancellation both report converFail, and neither starts
                    // recognition.
                    callBack.converFail();
                }

                @Override
                public void onCancel() {
                    callBack.converFail();
                }
            };

            callBack.onStart(1);

            audioconverter.with(mContext)
                    .setFile(needConverFile)
                    .setFormat(AudioFormat.WAV)
                    .setCallback(callback)
                    .convert();//执行转换
        }
    }

    /**
     * Equal language codes mean only a transcript is needed, so a SpeechRecognizer is used.
     * Otherwise a TranslationRecognizer is used, which returns source text plus a translation.
     */
    private void translateMain(String file,String curFromLanguage, String curToLanguage ,TranslatorCallBack back){
        if(curFromLanguage.equals(curToLanguage)){
            recognizerTxt(file,curFromLanguage, curToLanguage, back);
        }else{
            translationRecognizerTxt(file,curFromLanguage, curToLanguage, back);
        }
    }

    /**
     * Runs the whole recognition session on a new thread, because the start, acquire and stop
     * calls below block until the session ends.
     */
    private  void  recognizerTxt(String filePath,String  fromLanguage,String toLanguage,TranslatorCallBack callBack){
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Frees the native resources of any earlier run of either kind before the shared
                // fields are overwritten.
                if(speechConfig!=null) {
                    speechConfig.close();
                    speechConfig = null;
                }
                if(speechTranslationConfig!=null) {
                    speechTranslationConfig.close();
                    speechTranslationConfig = null;
                }
                if(recognizer!=null){
                    recognizer.close();
                    recognizer = null;
                }
                if(translationRecognizer!=null){
                    translationRecognizer.close();
                    translationRecognizer = null;
                }

                // A new semaphore is needed for each run, so a permit left over from an earlier
                // stop cannot wake this run's acquire straight away.
                stopTranslationWithFileSemaphore = new Semaphore(0);
                speechConfig =
                        SpeechConfig.fromSubscription("YOUR_SPEECH_SUBSCRIPTION_KEY","chinaeast2");
                // When the "dubbingtool.speech.host" system property is set, the region is blanked
                // and the connection goes to that host instead.
                if (System.getProperty("dubbingtool.speech.host") != null) {
                    speechConfig.setProperty(PropertyId.SpeechServiceConnection_Region, "");
                    speechConfig.setProperty(PropertyId.SpeechServiceConnection_Host, System.getProperty("dubbingtool.speech.host"));
                }
                speechConfig.setSpeechRecognitionLanguage(fromLanguage);

                AudioConfig audioInput = AudioConfig.fromWavFileInput(filePath);
                recognizer = new SpeechRecognizer(speechConfig,audioInput);{
                    recognizer.recognizing.addEventListener((s, e) -> {
                        System.out.println("RECOGNIZING in : Text=" + e.getResult().getText());
                        // Partial hypotheses go out with an empty second argument, because this
                        // path produces no translation.
                        callBack.translatoring(e.getResult().getText(),"");
                    });

                    // Only final RecognizedSpeech results reach translatored; NoMatch shows a
                    // toast and sends nothing to the callback.
                    recognizer.recognized.addEventListener((s, e) -> {
                        if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                            System.out.println("RECOGNIZED: Text=" + e.getResult().getText());
                            callBack.translatored(e.getResult().getText(),"");
                        }
                        else if (e.getResult().getReason() == ResultReason.NoMatch) {
                            DubbingToolApp.getInstance().showToast(R.string.voice_to_txt_nomath);
                            System.out.println("NOMATCH: Speech could not be recognized.");
                        }
                    });

                    // Releases first so the worker thread wakes on any cancellation; only the
                    // Error reason also reports translatorFial and shows the details as a toast.
                    recognizer.canceled.addEventListener((s, e) -> {
                        stopTranslationWithFileSemaphore.release();
                        System.out.println("CANCELED: Reason=" + e.getReason());

                        if (e.getReason() == CancellationReason.Error) {
                            System.out.println("CANCELED: ErrorCode=" + e.getErrorCode());
                            System.out.println("CANCELED: ErrorDetails=" + e.getErrorDetails());
                            System.out.println("CANCELED: Did you update the subscription info?");
                            callBack.translatorFial(e.getErrorDetails());
                            DubbingToolApp.getInstance().showToast(e.getErrorDetails());
                        }

                    });

                    recognizer.sessionStarted.addEventListener((s, e) -> {
                        System.out.println("\nSession started event.");
                        callBack.translatorStarted(null);
                        DubbingToolApp.getInstance().showToast(R.string.voice_to_txt_start);
                    });

                    // Deletes the converted WAV, wakes the worker, then fires exactly one end
                    // callback chosen by isCanceled.
                    recognizer.sessionStopped.addEventListener((s, e) -> {
                        System.out.println("\nSession stopped event.");
                        System.out.println("\nStop translation.");
                        Log.e("Stop translation e",e.toString());
                        System.out.println("\nStop translation e");
                        deleteWavFile();
                        stopTranslationWithFileSemaphore.release();
                        if(isCanceled){
                            callBack.synthesisCanceled("");
                        }else{
                            callBack.translatorStopped(true,null);
                        }

                        DubbingToolApp.getInstance().showToast(R.string.voice_to_txt_stop);
                    });
                    try {
                        // The get waits until the start is acknowledged. Failures are only
                        // printed, and the thread still goes on to acquire.
                        recognizer.startContinuousRecognitionAsync().get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Holds this worker thread here for the whole session, until a handler or
                        // stopTranslation releases a permit.
                        stopTranslationWithFileSemaphore.acquire();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Stops recognition on the thread that started it once the wait ends,
                        // whether the wake came from the session ending or from an external stop.
                        recognizer.stopContinuousRecognitionAsync().get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Same thread, semaphore and cleanup sequence as recognizerTxt, but it builds a translation
     * config and a TranslationRecognizer with a single target language.
     */
    private void translationRecognizerTxt(String filePath,String  fromLanguage,String toLanguage,TranslatorCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(speechConfig!=null) {
                    speechConfig.close();
                    speechConfig = null;
                }
                if(speechTranslationConfig!=null) {
                    speechTranslationConfig.close();
                    speechTranslationConfig = null;
                }
                if(recognizer!=null){
                    recognizer.close();
                    recognizer = null;
                }
                if(translationRecognizer!=null){
                    translationRecognizer.close();
                    translationRecognizer = null;
                }
                stopTranslationWithFileSemaphore = new Semaphore(0);
                speechTranslationConfig =
                        SpeechTranslationConfig.fromSubscription("YOUR_TRANSLATION_SUBSCRIPTION_KEY","eastasia");
                if (System.getProperty("dubbingtool.speech.host") != null) {
                    speechTranslationConfig.setProperty(PropertyId.SpeechServiceConnection_Region, "");
                    speechTranslationConfig.setProperty(PropertyId.SpeechServiceConnection_Host, System.getProperty("dubbingtool.speech.host"));
                }
                speechTranslationConfig.setSpeechRecognitionLanguage(fromLanguage);
                // Only one target is added per run, so each result's translation map normally
                // holds a single entry.
                speechTranslationConfig.addTargetLanguage(toLanguage);

                AudioConfig audioInput = AudioConfig.fromWavFileInput(filePath);
                translationRecognizer = new TranslationRecognizer(speechTranslationConfig,audioInput);{
                    translationRecognizer.recognizing.addEventListener((s, e) -> {
                        // Joins every translation value without separators; with the single
                        // target, {"en": "Hello"} gives "Hello".
                        Map<String,String> map = e.getResult().getTranslations();
                        StringBuilder sb = new StringBuilder();
                        for(String lang:map.keySet()){
                            sb.append(map.get(lang));
                        }
                        callBack.translatoring(e.getResult().getText(),sb.toString());
                    });

                    translationRecognizer.recognized.addEventListener((s, e) -> {
                        // TranslatedSpeech carries both the source text and the translation.
                        // RecognizedSpeech means speech was heard but not translated, and is only
                        // logged. NoMatch shows a toast.
                        if (e.getResult().getReason() == ResultReason.TranslatedSpeech) {
                            System.out.println("RECOGNIZED in : Text=" + e.getResult().getText());
                            Map<String,String> map = e.getResult().getTranslations();
                            StringBuilder sb = new StringBuilder();
                            for(String lang:map.keySet()){
                                sb.append(map.get(lang));
                            }
                            callBack.translatored(e.getResult().getText(),sb.toString());
                        }
                        if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                            System.out.println("RECOGNIZED: Text=" + e.getResult().getText());
                            System.out.println("    Speech not translated.");
                        }
                        else if (e.getResult().getReason() == ResultReason.NoMatch) {
                            System.out.println("NOMATCH: Speech could not be recognized.");
                            DubbingToolApp.getInstance().showToast(R.string.voice_to_txt_nomath);
                        }
                    });

                    // Mirrors the recognition path: any cancellation wakes the worker, and an
                    // Error also shows a toast and calls translatorFial.
                    translationRecognizer.canceled.addEventListener((s, e) -> {
                        stopTranslationWithFileSemaphore.release();
                        System.out.println("CANCELED: Reason=" + e.getReason());

                        if (e.getReason() == CancellationReason.Error) {
                            System.out.println("CANCELED: ErrorCode=" + e.getErrorCode());
                            System.out.println("CANCELED: ErrorDetails=" + e.getErrorDetails());
                            System.out.println("CANCELED: Did you update the subscription info?");
                            DubbingToolApp.getInstance().showToast(e.getErrorDetails());
                            callBack.translatorFial(e.getErrorDetails());
                        }

                    });

                    translationRecognizer.sessionStarted.addEventListener((s, e) -> {
                        System.out.println("\nSession started event.");
                        callBack.translatorStarted(null);
                        DubbingToolApp.getInstance().showToast(R.string.voice_to_txt_start);
                    });

                    // isCanceled is set true only by a stop request through translate, so a normal
                    // end of file reports translatorStopped(true, null).
                    translationRecognizer.sessionStopped.addEventListener((s, e) -> {
                        System.out.println("\nSession stopped event.");
                        System.out.println("\nStop translation.");
                        Log.e("Stop translation e",e.toString());
                        System.out.println("\nStop translation e");
                        deleteWavFile();
                        stopTranslationWithFileSemaphore.release();
                        if(isCanceled){
                            callBack.synthesisCanceled("");
                        }else{
                            callBack.translatorStopped(true,null);
                        }

                        DubbingToolApp.getInstance().showToast(R.string.voice_to_txt_stop);
                    });

                    try {
                        translationRecognizer.startContinuousRecognitionAsync().get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        stopTranslationWithFileSemaphore.acquire();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        translationRecognizer.stopContinuousRecognitionAsync().get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Releases a permit so the blocked worker thread resumes and stops its own recognizer. When no
     * run has happened yet, the semaphore is still null and no release occurs.
     */
    private void stopTranslation() {
        if(stopTranslationWithFileSemaphore!=null)
        stopTranslationWithFileSemaphore.release();

        // Waits on the stop of the plain SpeechRecognizer here when one exists; the translation
        // recognizer is stopped by its worker after acquire returns.
        if(recognizer!=null) {
            try {
                recognizer.stopContinuousRecognitionAsync().get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called from the sessionStopped handlers. An empty path is skipped, and the result of delete
     * and any exception are ignored, so a file that is missing or locked stays where it is without
     * any report.
     */
    private void deleteWavFile(){
        if(!StringUtils.isEmpty(this.wavFilePath)){
            try {
                File file = new File(wavFilePath);// 输入要删除的文件位置
                if(file.exists()) {
                    file.delete();
                }
            }catch (Exception e){

            }

        }
    }



}
