package com.jallenex.dubbingtool.translate.microsoft;

import com.jallenex.dubbingtool.translate.TranslatorCallBack;
import com.microsoft.cognitiveservices.speech.PropertyId;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisCancellationDetails;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that turns text into raw 24 kHz mono 16-bit PCM with the Speech SDK synthesizer. The
 * PCM is handed to the callback in chunks as it arrives: translatorStarted(null) first, then
 * synthesisRead(chunk, chunk length) and synthesising(text, bytes so far) per chunk, and finally
 * synthesisSuccess, or synthesisCanceled and translatorFial.
 */
public class Text2Audio {
    private static Text2Audio gInstance = null;
    /**
     * A pooled thread waits on each synthesis so the caller (the UI thread) never blocks.
     */
    private static ExecutorService s_executorService = Executors.newCachedThreadPool();

    private SpeechConfig speechConfig;

    public static Text2Audio getInstance() {
        if (gInstance == null) {
            gInstance = new Text2Audio();
        }
        return gInstance;
    }

    /**
     * Builds the shared config with the given synthesis language. dubbing calls synthesis
     * without init, in which case the config is built there.
     */
    public void init(String languageId, String languageName, TranslatorCallBack translatorCallBack) {
        try {
            createConfig();
            if (languageId != null && !languageId.isEmpty()) {
                speechConfig.setSpeechSynthesisLanguage(languageId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            translatorCallBack.translatorFial(ex.getMessage());
        }
    }

    private synchronized void createConfig() {
        if (speechConfig != null) {
            return;
        }
        SpeechConfig config = SpeechConfig.fromSubscription("YOUR_SPEECH_SUBSCRIPTION_KEY", "chinaeast2");
        if (System.getProperty("dubbingtool.speech.host") != null) {
            config.setProperty(PropertyId.SpeechServiceConnection_Region, "");
            config.setProperty(PropertyId.SpeechServiceConnection_Host, System.getProperty("dubbingtool.speech.host"));
        }
        // Raw PCM has no header, so chunks can be played and appended as they are. MakeFragment
        // plays them at 24000 Hz and writes the WAV header at that rate.
        config.setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Raw24Khz16BitMonoPcm);
        speechConfig = config;
    }

    /**
     * @param voice  voice name, e.g. zh-CN-XiaoxiaoNeural (dubbing passes the speaker code)
     * @param style  mood, sent as mstts:express-as style; empty for none
     * @param text   text already escaped for XML (MakeFragment escapes it)
     * @param rate   speaking-rate multiplier, 1 = the voice's own rate
     * @param pitch  pitch multiplier, 1 = the voice's own pitch
     */
    public void synthesis(String voice, String style, String text, int rate, int pitch, TranslatorCallBack translatorCallBack) {
        s_executorService.submit(() -> {
            SpeechSynthesizer synthesizer = null;
            try {
                createConfig();
                String ssml = buildSsml(voice, style, text, rate, pitch);
                // No AudioConfig: the audio is only returned, never played by the SDK.
                synthesizer = new SpeechSynthesizer(speechConfig, (AudioConfig) null);
                SynthesisState state = new SynthesisState(translatorCallBack);
                synthesizer.Synthesizing.addEventListener((s, e) -> state.deliver(e.getResult().getAudioData(), 0));

                SpeechSynthesisResult result = synthesizer.SpeakSsmlAsync(ssml).get();
                if (result.getReason() == ResultReason.SynthesizingAudioCompleted) {
                    // get() can return before every Synthesizing event has come in: whatever was
                    // not delivered yet is taken from the result, and late events are dropped.
                    state.finish(result.getAudioData());
                    translatorCallBack.synthesisSuccess();
                } else {
                    String message;
                    if (result.getReason() == ResultReason.Canceled) {
                        SpeechSynthesisCancellationDetails details = SpeechSynthesisCancellationDetails.fromResult(result);
                        message = details.getErrorDetails();
                    } else {
                        message = result.getReason().name();
                    }
                    state.finish(null);
                    translatorCallBack.synthesisCanceled(message);
                    translatorCallBack.translatorFial(message);
                }
                result.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                translatorCallBack.translatorFial(ex.getMessage());
            } finally {
                if (synthesizer != null) {
                    synthesizer.close();
                }
            }
            return null;
        });
    }

    private String buildSsml(String voice, String style, String text, int rate, int pitch) {
        // The speak element's language is the voice name's locale part (zh-CN-XiaoxiaoNeural ->
        // zh-CN), or the synthesis language set by init.
        String lang = speechConfig.getSpeechSynthesisLanguage();
        String[] parts = voice.split("-");
        if (parts.length >= 3) {
            lang = parts[0] + "-" + parts[1];
        }
        if (lang == null || lang.isEmpty()) {
            lang = "zh-CN";
        }
        String content = text;
        if ((rate > 0 && rate != 1) || (pitch > 0 && pitch != 1)) {
            StringBuilder prosody = new StringBuilder("<prosody");
            if (rate > 0 && rate != 1) {
                prosody.append(" rate='").append(rate).append("'");
            }
            if (pitch > 0 && pitch != 1) {
                prosody.append(" pitch='+").append((pitch - 1) * 100).append("%'");
            }
            content = prosody.append(">").append(content).append("</prosody>").toString();
        }
        if (style != null && !style.isEmpty()) {
            content = "<mstts:express-as style='" + style + "'>" + content + "</mstts:express-as>";
        }
        return "<speak version='1.0' xmlns='http://www.w3.org/2001/10/synthesis' "
                + "xmlns:mstts='https://www.w3.org/2001/mstts' xml:lang='" + lang + "'>"
                + "<voice name='" + voice + "'>" + content + "</voice></speak>";
    }

    /**
     * Keeps the order of one synthesis: started once, right before the first audio (so a failed
     * connection reports only the failure), each byte delivered once, nothing after finish.
     */
    private static class SynthesisState {
        private final TranslatorCallBack callBack;
        private boolean started = false;
        private boolean finished = false;
        private long delivered = 0;

        SynthesisState(TranslatorCallBack callBack) {
            this.callBack = callBack;
        }

        synchronized void deliver(byte[] data, int offset) {
            if (finished || data == null || data.length <= offset) {
                return;
            }
            if (!started) {
                started = true;
                callBack.translatorStarted(null);
            }
            byte[] chunk = offset == 0 ? data : Arrays.copyOfRange(data, offset, data.length);
            delivered += chunk.length;
            callBack.synthesisRead(chunk, chunk.length);
            callBack.synthesising("", delivered);
        }

        /**
         * audioData is the whole result; only the part past what the events delivered is sent.
         */
        synchronized void finish(byte[] audioData) {
            if (audioData != null && audioData.length > delivered) {
                deliver(audioData, (int) delivered);
            }
            finished = true;
        }
    }
}
