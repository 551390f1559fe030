/*
 * Streams raw 16 kHz PCM audio to a speech-dictation WebSocket service and turns its replies into
 * a running transcript. start signs hostUrl with getAuthUrl and opens a socket;
 * EchoWebSocketListener.onOpen then launches a SocketThread that pulls 1280-byte frames from the
 * TranslationListener's onRead and sends them as JSON frames marked first, middle or last. Each
 * reply is parsed into ResponseData, its Result is flattened into a Text and merged by the
 * Decoder, and the joined text goes to onResult with the session sid. After the final reply, a
 * 10114 code or a socket failure, the sender stops and, while isStart is true, start runs again,
 * so dictation continues as a chain of sessions. A blocking byte[] queue is also offered for
 * producers and consumers of audio.
 */
package com.jallenex.dubbingtool.translate.microsoft;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xutil.common.logger.Logger;

import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebIATWS {
    private static final String TAG = WebIATWS.class.getSimpleName();

    // 以下APPID、APISecret、APIKey的信息需要用户填写

    private static String appid = "";
    private static String apiSecret = "";
    private static String apiKey = "";

    /**
     * Shared Gson used to parse every server reply into ResponseData.
     */
    public static final Gson json = new Gson();
    /**
     * Chosen by setSelectedlanguage and read by start, so a language change only affects the next
     * connection.
     */
    private String hostUrl = "https://iat-api.xfyun.cn/v2/iat";//中文url

    /**
     * Sender for the current connection; it is replaced on each onOpen and told to stop when a
     * session ends or fails.
     */
    private SocketThread socketThread;
    EchoWebSocketListener listener = new EchoWebSocketListener();
    /**
     * A single decoder is shared across sessions; it is emptied after a final reply or a 10114
     * code so that one session's text does not carry into the next.
     */
    Decoder decoder = new Decoder();

    private static volatile WebIATWS instance;

    /**
     * Lazily creates the single shared instance with double-checked locking; volatile makes the
     * fully built object visible to threads that skip the lock.
     */
    public static WebIATWS getInstance() {
        if (instance == null) {
            synchronized (WebIATWS.class) {
                if (instance == null) {
                    instance = new WebIATWS();
                }
            }
        }
        appid = "";
        apiSecret = "";
        apiKey = "";
        return instance;
    }

    /**
     * Gates both the sender loop and every automatic reconnect, so clearing it ends dictation for
     * good, while stop only ends the current sender.
     */
    private boolean isStart = false;
    /**
     * Unbounded, so offer never blocks or drops data; within this class only takeAudioQueue reads
     * it.
     */
    private LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();//录音数据队列
    public boolean getIsStart() {
        return isStart;
    }

    public void setIsStart(boolean isStart) {
        this.isStart = isStart;
    }

    /**
     * 入队操作
     *
     * @param data 音频数据
     */
    public void pushAudioQueue(byte[] data) {
        audioQueue.offer(data);
    }

    /**
     * 出队操作
     *
     * @return 音频数据
     */
    public byte[] takeAudioQueue() {
        // Blocks until a chunk arrives; if the waiting thread is interrupted, it gets an empty
        // array instead of an exception.
        try {
            return audioQueue.take();
        } catch (Exception e) {
            return new byte[0];
        }

    }

    public int getAudioQueueSize() {
        return audioQueue == null ? 0 : audioQueue.size();
    }


    private String selectedlanguage = "zh_cn";//默认中文
    public void setSelectedlanguage(String selectedlanguage) {
        // Only zh_cn and en_us use the main endpoint; every other code switches to the
        // minor-language endpoint. A null argument throws here.
        if (selectedlanguage.equals("zh_cn") || selectedlanguage.equals("en_us")) {
            hostUrl = "https://iat-api.xfyun.cn/v2/iat";//中文url
        } else {
            hostUrl = "https://iat-niche-api.xfyun.cn/v2/iat"; //小语种URL
        }
        this.selectedlanguage = selectedlanguage;
    }

    /**
     * 选择的语言
     */
    public String getSelectedlanguage() {
        return selectedlanguage;
    }

    private String selectedaccent = "mandarin";//默认中文普通话
    public void setSelectedaccent(String selectedaccent) {
        this.selectedaccent = selectedaccent;
    }

    /**
     * 选择的方言
     */
    public String getSelectedaccent() {
        return selectedaccent;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public TranslationListener getTranslationListener() {
        return mTranslationListener;
    }

    public void setTranslationListener(TranslationListener mTranslationListener) {
        this.mTranslationListener = mTranslationListener;
    }

    private TranslationListener mTranslationListener;

    public void start() {
        try {
            // Does nothing when offline. The URL is signed for the current hostUrl, then its
            // scheme is switched to ws or wss; newWebSocket returns at once, and all further work
            // happens in the listener callbacks.
            if (Utils.isNetworkConnected(DubbingToolApp.getInstance())) {
                String authUrl = getAuthUrl(hostUrl, apiKey, apiSecret);

                // A new client is built per connection; if getAuthUrl failed and returned an empty
                // string, building the Request throws, and the catch below only logs it.
                OkHttpClient client = new OkHttpClient.Builder().build();
                String url = authUrl.toString().replace("http://", "ws://").replace("https://", "wss://");
                Request request = new Request.Builder().url(url).build();
                client.newWebSocket(request, listener);
            }
        } catch (Exception e) {
            Logger.eTag(TAG, e);
        }

    }

    /**
     * Only clears the run flag so the sender loop exits. Before the first onOpen there is no
     * sender, so there is nothing to stop.
     */
    public void stop() {
        if (socketThread != null) {
            socketThread.setRun(false);
        }
    }

    /**
     * Runs on OkHttp's callback threads and drives each session: open starts the sender, messages
     * feed the decoder, and the final reply, a 10114 code or a failure ends the session and
     * reconnects while isStart holds.
     */
    private final class EchoWebSocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            // A sender left from an earlier connection is interrupted and dropped before a new one
            // is bound to this socket.
            if (socketThread != null) {
                try {
                    socketThread.interrupt();
                    socketThread = null;
                    status = 0;
                } catch (Exception e) {

                }
            }
            socketThread = new SocketThread(webSocket);
            socketThread.setRun(true);
            socketThread.start();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            // Gson maps the JSON reply onto ResponseData; a reply that parses to null is only
            // logged.
            ResponseData resp = json.fromJson(text, ResponseData.class);
            if (resp != null) {
                Logger.iTag(TAG,"code=>" + resp.getCode() + " error=>" + resp.getMessage() + " sid=" + resp.getSid());
                if (resp.getCode() != 0) {
                    Logger.iTag(TAG, "code=>" + resp.getCode() + " error=>" + resp.getMessage() + " sid=" + resp.getSid());
                    Logger.iTag(TAG, "错误码查询链接：https://www.xfyun.cn/document/error-code");

                    // Other non-zero codes are only logged and end handling of the message. This
                    // code also closes the connection and, while isStart, reconnects; the next
                    // session starts with an empty decoder.
                    if (resp.getCode() == 10114) {
                        decoder.discard();
                        webSocket.close(1000, "");
                        if (socketThread != null) {
                            socketThread.setRun(false);
                        }
                        if (getInstance().getIsStart()) {
                            getInstance().start();
                        }
                    }

                    return;
                }
                if (resp.getData() != null) {

                    // Each partial Result is merged into the decoder, and the whole running
                    // transcript, not just the new piece, is sent to onResult with the session
                    // sid.
                    if (resp.getData().getResult() != null) {
                        Text te = resp.getData().getResult().getText();
                        try {
                            decoder.decode(te);
                            String resultText = decoder.toString();
                            Logger.iTag(TAG, "中间识别结果 ==》" + resultText);
                            if (getInstance().getTranslationListener() != null) {
                                getInstance().getTranslationListener().onResult(resp.getSid(), resultText);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The text is read before discard empties the decoder, so the final onResult
                    // still carries the full transcript; the sender is then stopped, and while
                    // isStart holds a fresh connection begins.
                    if (resp.getData().getStatus() == 2) {
                        // resp.data.status ==2 说明数据全部返回完毕，可以关闭连接，释放资源
                        String resultText = decoder.toString();
                        Logger.iTag(TAG, "最终识别结果 ==》" + resultText);
                        Logger.iTag(TAG, "本次识别sid ==》" + resp.getSid());
                        decoder.discard();
                        webSocket.close(1000, "");
                        if (getInstance().getTranslationListener() != null) {
                            getInstance().getTranslationListener().onResult(resp.getSid(), resultText);
                        }
                        if (socketThread != null) {
                            socketThread.setRun(false);
                        }
                        if (getInstance().getIsStart()) {
                            getInstance().start();
                        }
                    }
                }
            } else {
                Logger.iTag(TAG, "resp is null");
            }

        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            // 101 is the HTTP Switching Protocols code of a successful upgrade, so any other code
            // is logged as a failed connection; with or without a response, the sender stops and a
            // reconnect follows while isStart holds.
            if (null != response) {
                int code = response.code();
                Logger.iTag(TAG, "onFailure code:" + code);
                if (101 != code) {
                    Logger.iTag(TAG, "connection failed");
                }
            }
            if (socketThread != null) {
                socketThread.setRun(false);
            }
            if (getInstance().getIsStart()) {
                getInstance().start();
            }
        }
    }

    /**
     * Sends one session's audio on its own thread; isRun ends the loop, and its own status field
     * tracks whether the next frame is first, middle or last.
     */
    private class SocketThread extends Thread {
        private WebSocket webSocket;
        private boolean isRun = false;
        private int status = 0;

        SocketThread() {

        }

        SocketThread(WebSocket webSocket) {
            this.webSocket = webSocket;
        }

        public void setWebSocket(WebSocket webSocket) {
            this.webSocket = webSocket;
        }

        public void setRun(boolean run) {
            this.isRun = run;
        }

        public boolean getRun() {
            return this.isRun;
        }

        @Override
        public void run() {
            super.run();
            startSend();
        }

        private void startSend() {
            //连接成功，开始发送数据
            int frameSize = 1280; // 每一帧音频的大小
            // At 16000 Hz with 16-bit samples, a 1280-byte frame is 640 samples, or 40 ms of mono
            // audio, which matches the 40 ms wait when onRead has nothing.
            byte[] buffer;
            // Session start time; the one-minute cap below is measured from here.
            Date startDate = new Date();
            while (true) {
                try {
                    Date nowDate = new Date();
                    long difDate = nowDate.getTime() - startDate.getTime();

                    // The loop ends as soon as dictation is off, this sender is stopped or no
                    // socket is bound.
                    if (getInstance().getIsStart() && isRun && webSocket != null) {
                        buffer = mTranslationListener.onRead(frameSize);
                        // A null from onRead means no audio yet: wait 40 ms and poll again without
                        // sending.
                        if (buffer == null) {
                            Thread.sleep(40);
                            continue;
                        }
                        //60s 应该最后一帧
                        //文件结束
                        if (buffer.length < frameSize) {
                            // A frame shorter than 1280 bytes is taken as the end of input and
                            // sent as the last frame.
                            status = 2;
                        } else {//流结束
                            // Full frames keep streaming until 59900 ms have passed (1000*60*1 -
                            // 100); for example, a full frame read at 59950 ms is sent with status
                            // 2.
                            if (difDate >= 1000 * 60 * 1 - 100) {
                                status = 2;
                            }
                        }
                        Logger.iTag(TAG, "buffer.length==========" + (buffer != null ? buffer.length : 0) + ";status=============" + status);
                        // Status 0 sends the first frame, which alone carries common (app_id) and
                        // business params. Status 1 sends audio only. Status 2 sends the closing
                        // frame with the audio just read, once: the loop then ends, and the next
                        // session's thread reads on.
                        switch (status) {
                            case 0:
                                status = 1;
                                JsonObject frame = new JsonObject();
                                JsonObject businessParams = new JsonObject();
                                JsonObject commonParams = new JsonObject();
                                JsonObject dataParams = new JsonObject();
                                commonParams.addProperty("app_id", appid);
                                businessParams.addProperty("language", WebIATWS.getInstance().getSelectedlanguage());
                                businessParams.addProperty("domain", "iat");
                                businessParams.addProperty("accent", WebIATWS.getInstance().getSelectedaccent());
                                dataParams.addProperty("status", 0);
                                dataParams.addProperty("format", "audio/L16;rate=16000");
                                dataParams.addProperty("encoding", "raw");
                                // Audio goes out Base64-encoded without line breaks; the copy
                                // covers the whole buffer, so a short buffer is sent at its real
                                // length.
                                dataParams.addProperty("audio", new String(Base64.encode(Arrays.copyOf(buffer, buffer.length), Base64.NO_WRAP)).trim());
                                frame.add("common", commonParams);
                                frame.add("business", businessParams);
                                frame.add("data", dataParams);
                                if (!webSocket.send(frame.toString())) {
                                    Logger.eTag(TAG, "发送第一帧数据失败");
                                }
                                break;
                            case 1:
                                // 中间音频帧
                                JsonObject frame1 = new JsonObject();
                                JsonObject dataParams1 = new JsonObject();
                                dataParams1.addProperty("status", 1);
                                dataParams1.addProperty("format", "audio/L16;rate=16000");
                                dataParams1.addProperty("encoding", "raw");
                                dataParams1.addProperty("audio", new String(Base64.encode(Arrays.copyOf(buffer, buffer.length), Base64.NO_WRAP)).trim());
                                frame1.add("data", dataParams1);
                                if (!webSocket.send(frame1.toString())) {
                                    Logger.eTag(TAG, "发送数据失败");
                                }
                                break;
                            case 2:
                                JsonObject frame2 = new JsonObject();
                                JsonObject dataParams2 = new JsonObject();
                                dataParams2.addProperty("status", 2);
                                dataParams2.addProperty("audio", new String(Base64.encode(Arrays.copyOf(buffer, buffer.length), Base64.NO_WRAP)).trim());
                                dataParams2.addProperty("format", "audio/L16;rate=16000");
                                dataParams2.addProperty("encoding", "raw");
                                frame2.add("data", dataParams2);
                                if (!webSocket.send(frame2.toString())) {
                                    Logger.eTag(TAG, "发送最后一帧数据失败");
                                }
                                Logger.iTag(TAG,"sendlast");
                                // Clearing isRun ends this sender after the last frame; the socket
                                // stays open for the server's final reply.
                                isRun = false;
                                break;
                        }
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
            Logger.iTag(TAG, "all data is send");
            status = 0;
        }
    }


    /**
     * 开始听写回调
     */
    public interface TranslationListener {
        /**
         * 读取音频回调
         *
         * @param frameSize 读取音频队列回调大小
         * @return 音频回调
         */
        byte[] onRead(int frameSize);

        /**
         * 识别结果回调
         *
         * @param text  结果文本
         * @param sid 结果唯一标识
         */
        void onResult(String sid, String text);
    }

    /**
     * Rebuilds the transcript from numbered pieces: each Text is stored at index sn, and a piece
     * with pgs "rpl" marks the earlier pieces in rg[0]..rg[1] as deleted before it takes its own
     * slot.
     */
    private final class Decoder {
        private Text[] texts;
        private int defc = 10;

        public Decoder() {
            this.texts = new Text[this.defc];
        }

        public synchronized void decode(Text text) {
            // Growth happens at most once per call: with 10 slots, sn 10 doubles the array to 20
            // and copies the first 10 over.
            if (text.sn >= this.defc) {
                this.resize();
            }
            // For pieces at sn 1, 2 and 3, a piece with sn 4, pgs rpl and rg [2,3] flags 2 and 3,
            // so toString then yields pieces 1 and 4.
            if ("rpl".equals(text.pgs)) {
                for (int i = text.rg[0]; i <= text.rg[1]; i++) {
                    this.texts[i].deleted = true;

                }
            }
            this.texts[text.sn] = text;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Null slots and deleted pieces are skipped, so gaps in sn are harmless.
            for (Text t : this.texts) {
                if (t != null && !t.deleted) {
                    sb.append(t.text);
                }
            }
            return sb.toString();
        }

        public void resize() {
            int oc = this.defc;
            this.defc <<= 1;
            Text[] old = this.texts;
            this.texts = new Text[this.defc];
            for (int i = 0; i < oc; i++) {
                this.texts[i] = old[i];
            }
        }

        /**
         * Empties the slots but keeps the current capacity for the next session.
         */
        public void discard() {

            for (int i = 0; i < this.texts.length; i++) {
                this.texts[i] = null;
            }
        }
    }

    /**
     * 根据流水号动态拼接结果的对象
     */
    private final class Text {
        /**
         * Serial number; it is also the Text's index in the Decoder array.
         */
        int sn;
        boolean ls;  //最后一片结果
        String text;
        /**
         * "rpl" means this piece replaces the range in rg; decode simply stores pieces with any
         * other value.
         */
        String pgs;
        int[] rg;
        boolean deleted;

        int bg;
        int ed;
        JsonObject vad;

        @Override
        public String toString() {
            return "Text{" +
                    "bg=" + bg +
                    ", ed=" + ed +
                    ", ls=" + ls +
                    ", sn=" + sn +
                    ", text='" + text + '\'' +
                    ", pgs=" + pgs +
                    ", rg=" + Arrays.toString(rg) +
                    ", deleted=" + deleted +
                    ", vad=" + (vad == null ? "null" : vad.getAsJsonArray("ws")) +
                    '}';
        }
    }

    private final class Cw {
        int sc;
        String w;
    }

    private final class Ws {
        int bg;
        int ed;

        Cw[] cw;
    }

    /**
     * Mirrors one reply's result object as Gson fills it; getText flattens it into a Text.
     */
    private final class Result {
        int sn;
        int bg;
        int ed;
        boolean ls;
        String pgs;
        int[] rg;
        Ws[] ws;
        JsonObject vad;


        /**
         * Joins each word's first candidate, so ws [{cw:[{w:"he"}]},{cw:[{w:"llo"}]}] gives
         * "hello"; sn, rg, pgs, timing, ls and vad are copied as they are.
         */
        public Text getText() {
            Text text = new Text();
            StringBuilder sb = new StringBuilder();
            // 每个词只取第一个候选
            for (Ws word : this.ws) {
                sb.append(word.cw[0].w);
            }
            text.sn = this.sn;
            text.text = sb.toString();
            text.sn = this.sn;
            text.rg = this.rg;
            text.pgs = this.pgs;
            text.bg = this.bg;
            text.ed = this.ed;
            text.ls = this.ls;
            text.vad = this.vad == null ? null : this.vad;
            return text;
        }
    }

    /**
     * 响应数据结构
     */
    private final class ResponseData {
        /**
         * A code of 0 means success; onMessage treats any other value as an error and stops
         * handling that reply.
         */
        private int code;
        private String message;
        private String sid;
        private Data data;

        public int getCode() {
            return this.code;
        }

        public String getMessage() {
            return this.message;
        }

        public String getSid() {
            return sid;
        }

        public Data getData() {
            return this.data;
        }
    }

    private final class Data {
        /**
         * A status of 2 marks the final reply of a session.
         */
        private int status;
        private Result result;

        public int getStatus() {
            return this.status;
        }

        public Result getResult() {
            return this.result;
        }
    }

    private int status = 0;// 0:第一帧音频  1：中间的音频  2：最后一帧音频

    /**
     * 鉴权方法
     */
    private String getAuthUrl(String hostUrl, String apiKey, String apiSecret) {
        // Signs the lines host, date and request-line with HMAC-SHA256 keyed by apiSecret,
        // Base64-encodes the signature into an authorization string, then Base64-encodes that
        // string into a query parameter next to date and host. Any failure is logged and yields an
        // empty string.
        URL url = null;
        try {
            url = new URL(hostUrl);
            // The same GMT date string is both signed and sent as the date parameter, so the two
            // always match.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            // The signed text is exactly three lines, e.g. host: <host>, date: <date>, GET /v2/iat
            // HTTP/1.1, joined with \n and with no trailing newline.
            StringBuilder builder = new StringBuilder("host: ").append(url.getHost()).append("\n").//
                    append("date: ").append(date).append("\n").//
                    append("GET ").append(url.getPath()).append(" HTTP/1.1");
            Charset charset = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("hmacsha256");
            SecretKeySpec spec = new SecretKeySpec(apiSecret.getBytes(charset), "hmacsha256");
            mac.init(spec);
            byte[] hexDigits = mac.doFinal(builder.toString().getBytes(charset));
            String sha = Base64.encodeToString(hexDigits, Base64.NO_WRAP);
            String authorization = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"", apiKey, "hmac-sha256", "host date request-line", sha);
            // HttpUrl percent-encodes the query values; the scheme stays https here, and start
            // swaps it for wss.
            HttpUrl httpUrl = HttpUrl.parse("https://" + url.getHost() + url.getPath()).newBuilder().
                    addQueryParameter("authorization", Base64.encodeToString(authorization.getBytes(charset), Base64.NO_WRAP)).
                    addQueryParameter("date", date).
                    addQueryParameter("host", url.getHost()).
                    build();
            return httpUrl.toString();
        } catch (Exception e) {
            Logger.eTag(TAG, e);
            return "";
        }
    }
}
