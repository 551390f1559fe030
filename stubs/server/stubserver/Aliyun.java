// Stand-in for the Aliyun services the app calls: OSS objects on the bucket host (kept under
// oss/<bucket>/ in the state folder), the STS token server oss-token.example, the NLS token
// (nls-meta CreateToken), NLS speech synthesis (nls-gateway /stream/v1/tts -> espeak-ng) and the
// voice-cloning API at nls-measure (voices.json: demonstration sentences, recording check, submit,
// a status that reaches SUCCESS with a model id).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

class Aliyun {
    // Demonstration sentences, the same for every scenario
    static final String[] DEMO = {
            "今天天气很好。",
            "我们一起去公园散步吧。",
            "这本书的故事非常有趣。",
            "请把窗户打开一点。",
            "晚饭后我喜欢听音乐。"};
    // A voice in training reaches SUCCESS after this many status calls or this long
    private static final int TRAIN_CALLS = 2;
    private static final long TRAIN_MILLIS = 10000;

    private static final long[] CRC_TABLE = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long c = i;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? (c >>> 1) ^ 0xC96C5795D7870F42L : c >>> 1;
            }
            CRC_TABLE[i] = c;
        }
    }

    private final StubServer s;

    Aliyun(StubServer s) {
        this.s = s;
    }

    // ---- OSS: PUT/GET/HEAD objects; virtual-host (bucket.endpoint) or path style ----

    void oss(HttpExchange ex, String host) throws Exception {
        String path = StubServer.decode(ex.getRequestURI().getRawPath());
        String bucket;
        String key;
        int dot = host.indexOf(".oss-");
        if (dot > 0) {
            bucket = host.substring(0, dot);
            key = path.substring(1);
        } else {
            String[] parts = path.substring(1).split("/", 2);
            bucket = parts[0];
            key = parts.length > 1 ? parts[1] : "";
        }
        File root = s.folder("oss/" + bucket);
        File f = new File(root, key);
        if (key.isEmpty() || key.contains("..")) {
            ossError(ex, 400, "InvalidObjectName", "bad object name");
            return;
        }
        String rid = StubServer.newId().toUpperCase().substring(0, 24);
        ex.getResponseHeaders().set("x-oss-request-id", rid);
        // Only PUT writes. Every other method, DELETE included, is answered like GET with the
        // whole file or a 404. OSS instead deletes the object on DELETE and returns only the
        // requested bytes for a Range header. No request signature is checked here, while OSS
        // refuses an unsigned request to a private bucket.
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] data = StubServer.body(ex);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
            ex.getResponseHeaders().set("ETag", "\"" + md5Hex(data).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(data)));
            ex.getResponseHeaders().set("Content-MD5", java.util.Base64.getEncoder().encodeToString(md5(data)));
            StubServer.send(ex, 200, "application/xml", new byte[0]);
        } else if (f.isFile()) {
            byte[] data = Files.readAllBytes(f.toPath());
            ex.getResponseHeaders().set("ETag", "\"" + md5Hex(data).toUpperCase() + "\"");
            StubServer.send(ex, 200, Media.typeOf(key), data);
        } else {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
        }
    }

    private static void ossError(HttpExchange ex, int status, String code, String msg) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + msg
                + "</Message><RequestId>" + StubServer.newId() + "</RequestId></Error>";
        StubServer.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The object stored for an OSS URL on this stand-in, or null. */
    File ossFile(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^https?://([^/.]+)\\.oss-[^/]+/(.+)$").matcher(url);
        if (!m.find() || m.group(2).contains("..")) {
            return null;
        }
        File f = new File(new File(s.dir, "oss/" + m.group(1)), StubServer.decode(m.group(2)));
        return f.isFile() ? f : null;
    }

    void stsToken(HttpExchange ex) throws IOException {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject r = new JSONObject(true);
        r.put("StatusCode", 200);
        // The key id and secret are the same on every call and only SecurityToken changes. STS
        // issues a new temporary key pair with each token.
        r.put("AccessKeyId", "STS.stubAccessKeyId");
        r.put("AccessKeySecret", "stubAccessKeySecret");
        r.put("SecurityToken", "stubSecurityToken" + StubServer.newId());
        r.put("Expiration", fmt.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
        StubServer.json(ex, 200, r);
    }

    // ---- RPC (aliyun-java-sdk-core CommonRequest): Action etc. from the query and/or form body ----

    void rpc(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/demo/")) {
            demoAudio(ex, Integer.parseInt(path.replaceAll("\\D", "").isEmpty() ? "0" : path.replaceAll("\\D", "")));
            return;
        }
        Map<String, String> p = StubServer.params(ex.getRequestURI().getRawQuery(), new HashMap<>());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.body(ex);
        if (ct != null && ct.contains("form")) {
            StubServer.params(new String(body, StandardCharsets.UTF_8), p);
        }
        // Signature, AccessKeyId and the other common request parameters are never checked, so
        // every action answers without authentication. The Aliyun RPC API refuses an unsigned or
        // wrongly signed request.
        String action = p.getOrDefault("Action", "");
        JSONObject r = new JSONObject(true);
        r.put("RequestId", StubServer.newId());
        Object out;
        synchronized (s) {
            switch (action) {
                case "CreateToken":
                    out = createToken(r);
                    break;
                case "GetDemonstrationForCustomizedVoice":
                    out = demonstration(r, p, StubServer.host(ex));
                    break;
                case "CustomizedVoiceAudioDetect":
                    out = detect(r, p);
                    break;
                case "SubmitCustomizedVoice":
                    out = submit(r, p);
                    break;
                case "ListCustomizedVoice":
                    out = list(r, p);
                    break;
                default:
                    r.put("Code", "InvalidAction.NotFound");
                    r.put("Message", "Specified api is not found, please check your url and method.");
                    StubServer.json(ex, 404, r);
                    return;
            }
        }
        if (out == null) {
            StubServer.json(ex, 400, r);
        } else {
            StubServer.json(ex, 200, out);
        }
    }

    private Object createToken(JSONObject r) {
        JSONObject token = new JSONObject(true);
        String id = StubServer.newId();
        long expire = System.currentTimeMillis() / 1000 + 24 * 3600;
        token.put("Id", id);
        token.put("ExpireTime", expire);
        token.put("UserId", "1");
        // The expiry is stored, but tts only looks for the id, so a token here never runs out. NLS
        // rejects a token after its ExpireTime.
        JSONObject tokens = s.loadObject("tokens.json");
        tokens.put(id, expire);
        s.save("tokens.json", tokens);
        r.put("Token", token);
        r.put("NlsRequestId", r.getString("RequestId"));
        r.put("ErrMsg", "");
        return r;
    }

    private Object demonstration(JSONObject r, Map<String, String> p, String host) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < DEMO.length; i++) {
            JSONObject d = new JSONObject(true);
            d.put("AudioId", i + 1);
            d.put("Text", DEMO[i]);
            d.put("DemoAudio", "https://" + host + "/demo/" + (i + 1) + ".wav");
            data.add(d);
        }
        r.put("Data", data);
        return r;
    }

    /** The served demonstration recording of sentence <id> (espeak-ng). */
    void demoAudio(HttpExchange ex, int id) throws Exception {
        if (id < 1 || id > DEMO.length) {
            StubServer.send(ex, 404, "text/plain", "no such demo".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File f = new File(s.folder("cache"), "demo_" + id + ".wav");
        if (!f.exists()) {
            Files.write(f.toPath(), Media.wav(Media.speak(DEMO[id - 1], "cmn-latn-pinyin+f3", 16000, 1.0, 50), 16000));
        }
        StubServer.file(ex, f, "audio/wav");
    }

    private Object detect(JSONObject r, Map<String, String> p) {
        String voice = p.getOrDefault("VoiceName", "");
        int audioId = Integer.parseInt(p.getOrDefault("AudioRecordId", "0"));
        JSONObject data = new JSONObject(true);
        String reason = null;
        if (voice.isEmpty() || audioId < 1 || audioId > DEMO.length) {
            reason = "参数错误";
        } else {
            File rec = ossFile(p.getOrDefault("RecordUrl", ""));
            if (rec == null) {
                reason = "录音文件不存在";
            } else {
                // Only the length and readability of the file are judged. For the first sentence,
                // 6 characters remain after dropping punctuation, which gives a minimum of 1.0 s
                // and a maximum of 6.0 s. The real check also judges the recording itself.
                double secs = Media.durationOf(rec);
                int chars = DEMO[audioId - 1].replaceAll("[，。！？,.!?]", "").length();
                double min = Math.max(1.0, chars * 0.15);
                double max = Math.max(6.0, chars * 1.0);
                if (secs < 0) {
                    reason = "无法识别的音频格式";
                } else if (secs < min) {
                    reason = "录音太短，请完整朗读示范文本";
                } else if (secs > max) {
                    reason = "录音太长，请只朗读示范文本";
                }
            }
        }
        if (reason == null && !voice.isEmpty()) {
            JSONObject voices = s.loadObject("voices.json");
            JSONObject v = voice(voices, voice);
            JSONObject passed = v.getJSONObject("passed");
            passed.put(String.valueOf(audioId), p.get("RecordUrl"));
            s.save("voices.json", voices);
        }
        data.put("pass", reason == null);
        data.put("reason", reason == null ? "" : reason);
        r.put("Data", data);
        return r;
    }

    private Object submit(JSONObject r, Map<String, String> p) {
        String name = p.getOrDefault("VoiceName", "");
        JSONObject voices = s.loadObject("voices.json");
        JSONObject v = voices.getJSONObject(name);
        if (name.isEmpty() || v == null || v.getJSONObject("passed").size() < DEMO.length) {
            r.put("Success", false);
            r.put("Code", "AudioNotReady");
            r.put("Message", "not every demonstration sentence has a passed recording");
            return r;
        }
        v.put("Gender", p.getOrDefault("Gender", "female"));
        v.put("Scenario", p.getOrDefault("Scenario", "story"));
        v.put("Status", "TRAINING");
        v.put("SubmitTime", System.currentTimeMillis());
        v.put("StatusCalls", 0);
        v.put("ModelId", "");
        s.save("voices.json", voices);
        r.put("Success", true);
        r.put("Code", "200");
        r.put("Message", "OK");
        return r;
    }

    private Object list(JSONObject r, Map<String, String> p) {
        String name = p.getOrDefault("VoiceName", "");
        JSONObject voices = s.loadObject("voices.json");
        JSONArray data = new JSONArray();
        for (String key : voices.keySet()) {
            JSONObject v = voices.getJSONObject(key);
            if ((!name.isEmpty() && !name.equals(key)) || !v.containsKey("Status")) {
                continue;
            }
            // Training advances only when a list call arrives, and it only ever moves to SUCCESS.
            // The FAILED status that the real service can report never occurs here.
            if ("TRAINING".equals(v.getString("Status"))) {
                int calls = v.getIntValue("StatusCalls") + 1;
                v.put("StatusCalls", calls);
                if (calls > TRAIN_CALLS || System.currentTimeMillis() - v.getLongValue("SubmitTime") > TRAIN_MILLIS) {
                    v.put("Status", "SUCCESS");
                    v.put("ModelId", "stub-model-" + StubServer.newId().substring(0, 12));
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("VoiceName", key);
            d.put("Gender", v.getString("Gender"));
            d.put("Scenario", v.getString("Scenario"));
            // The app knows WAIT / FAILED / SUCCESS
            d.put("Status", "TRAINING".equals(v.getString("Status")) ? "WAIT" : v.getString("Status"));
            d.put("ModelId", v.getString("ModelId"));
            JSONArray msgs = new JSONArray();
            if ("TRAINING".equals(v.getString("Status"))) {
                msgs.add("训练中");
            }
            d.put("Messages", msgs);
            data.add(d);
        }
        s.save("voices.json", voices);
        r.put("Data", data);
        return r;
    }

    private static JSONObject voice(JSONObject voices, String name) {
        JSONObject v = voices.getJSONObject(name);
        if (v == null) {
            v = new JSONObject(true);
            v.put("passed", new JSONObject(true));
            voices.put(name, v);
        }
        return v;
    }

    // ---- NLS speech synthesis (C8) ----

    void tts(HttpExchange ex) throws Exception {
        Map<String, String> q = StubServer.params(ex.getRequestURI().getRawQuery(), new HashMap<>());
        String raw = new String(StubServer.body(ex), StandardCharsets.UTF_8).trim();
        JSONObject in = raw.startsWith("{") ? JSON.parseObject(raw) : new JSONObject();
        for (Map.Entry<String, String> e : q.entrySet()) {
            in.putIfAbsent(e.getKey(), e.getValue());
        }
        String token = in.getString("token");
        String text = in.getString("text");
        boolean known;
        synchronized (s) {
            known = token != null && s.loadObject("tokens.json").containsKey(token);
        }
        if (!known) {
            ttsError(ex, 40000001, "The token '" + token + "' is invalid!");
            return;
        }
        if (in.getString("appkey") == null || in.getString("appkey").isEmpty()) {
            ttsError(ex, 40020105, "Meta:appkey not exist!");
            return;
        }
        if (text == null || text.trim().isEmpty()) {
            ttsError(ex, 40000000, "Illegal text!");
            return;
        }
        int rate = in.containsKey("sample_rate") ? in.getIntValue("sample_rate") : 16000;
        String format = in.getString("format") == null ? "pcm" : in.getString("format");
        int sr = in.getIntValue("speech_rate");
        int pr = in.getIntValue("pitch_rate");
        double speed = sr >= 0 ? 1.0 / (1.0 - Math.min(sr, 500) / 1000.0) : 1.0 + Math.max(sr, -500) / 1000.0;
        int pitch = Math.max(0, Math.min(99, 50 + pr / 10));
        String gender = "female";
        String voiceName = in.getString("voice") == null ? "" : in.getString("voice");
        synchronized (s) {
            JSONObject voices = s.loadObject("voices.json");
            for (String k : voices.keySet()) {
                JSONObject v = voices.getJSONObject(k);
                if (voiceName.equals(v.getString("ModelId")) && v.getString("Gender") != null) {
                    gender = v.getString("Gender");
                }
            }
        }
        // Of the voice parameter, only the gender of a cloned voice whose ModelId matches it is
        // used. Any other voice name, and the volume parameter, have no effect, and espeak-ng
        // speaks instead of the named NLS voice.
        String espeakVoice = Media.espeakVoice(text, null, "male".equals(gender));
        byte[] pcm = Media.speak(text, espeakVoice, rate, speed, pitch);
        byte[] out = "wav".equals(format) ? Media.wav(pcm, rate) : "mp3".equals(format) ? Media.mp3(pcm, rate) : pcm;
        StubServer.send(ex, 200, "audio/mpeg", out);
    }

    private static void ttsError(HttpExchange ex, int status, String message) throws IOException {
        JSONObject r = new JSONObject(true);
        r.put("task_id", StubServer.newId());
        r.put("status", status);
        r.put("message", message);
        StubServer.json(ex, 400, r);
    }

    // ---- checksums ----

    static long crc64(byte[] data) {
        long crc = ~0L;
        for (byte b : data) {
            crc = CRC_TABLE[(int) ((crc ^ b) & 0xff)] ^ (crc >>> 8);
        }
        return ~crc;
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String md5Hex(byte[] data) {
        StringBuilder b = new StringBuilder();
        for (byte x : md5(data)) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }
}
