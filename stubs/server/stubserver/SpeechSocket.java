// Stand-in for the Azure Speech service websocket (USP protocol, /shared/SPEECH.md): recognition
// (continuous or once, file or stream; also translation, which repeats the source text) handed to
// pocketsphinx (English), and synthesis handed to espeak-ng + sox in the format the client asks for.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps one Session per connection, filled from the handshake query string and from config text
 * frames, and one Turn per request id of binary audio frames, and queues every reply for a
 * connection on that session's single worker thread so replies leave in the order they were
 * queued. Audio is buffered per turn. With a Stream source it is cut at quiet points and
 * recognised while audio still arrives. An empty audio frame ends the turn and recognises the
 * rest. An ssml frame queues a synthesis that answers with turn.start, binary audio chunks and
 * turn.end.
 */
class SpeechSocket extends WebSocketServer {
    // A stream source is recognised in pieces of this many seconds, so text arrives while it runs
    private static final int SEGMENT_SECONDS = 5;

    SpeechSocket(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /** Per connection: what was asked for, and the turn in progress. */
    private static class Session {
        String path;
        Map<String, List<String>> query = new HashMap<>();
        String sourceType = "File";
        boolean detailed;
        List<String> targets = new ArrayList<>();
        String outputFormat = "raw-16khz-16bit-mono-pcm";
        // Sends happen in order on this one thread
        final ExecutorService worker = Executors.newSingleThreadExecutor();
        Turn turn;
    }

    private static class Turn {
        String requestId;
        int rate = 16000;
        int channels = 1;
        int bits = 16;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        int segmentStart;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Session s = new Session();
        String res = handshake.getResourceDescriptor();
        int q = res.indexOf('?');
        s.path = q >= 0 ? res.substring(0, q) : res;
        if (q >= 0) {
            for (String p : res.substring(q + 1).split("&")) {
                int e = p.indexOf('=');
                String k = e >= 0 ? p.substring(0, e) : p;
                s.query.computeIfAbsent(k, x -> new ArrayList<>()).add(StubServer.decode(e >= 0 ? p.substring(e + 1) : ""));
            }
        }
        s.detailed = "detailed".equalsIgnoreCase(first(s.query, "format"));
        if (s.query.containsKey("to")) {
            s.targets.addAll(s.query.get("to"));
        }
        conn.setAttachment(s);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session s = conn.getAttachment();
        if (s != null) {
            s.worker.shutdown();
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
    }

    // ---- text frames: speech.config, speech.context, synthesis.context, ssml, telemetry ----

    @Override
    public void onMessage(WebSocket conn, String message) {
        Session s = conn.getAttachment();
        int split = message.indexOf("\r\n\r\n");
        Map<String, String> headers = headers(split >= 0 ? message.substring(0, split) : message);
        String body = split >= 0 ? message.substring(split + 4) : "";
        String path = headers.getOrDefault("path", "").toLowerCase();
        try {
            switch (path) {
                case "speech.config": {
                    JSONObject source = jsonPath(body, "context", "audio", "source");
                    if (source != null && source.getString("type") != null) {
                        s.sourceType = source.getString("type");
                    }
                    break;
                }
                case "speech.context": {
                    JSONObject ctx = JSON.parseObject(body);
                    JSONObject output = ctx.getJSONObject("phraseOutput");
                    if (output != null && "Detailed".equalsIgnoreCase(output.getString("format"))) {
                        s.detailed = true;
                    }
                    JSONObject tr = ctx.getJSONObject("translationcontext");
                    if (tr != null && tr.getJSONArray("to") != null) {
                        s.targets.clear();
                        s.targets.addAll(tr.getJSONArray("to").toJavaList(String.class));
                    }
                    break;
                }
                case "synthesis.context": {
                    JSONObject audio = jsonPath(body, "synthesis", "audio");
                    if (audio != null && audio.getString("outputFormat") != null) {
                        s.outputFormat = audio.getString("outputFormat");
                    }
                    break;
                }
                case "ssml": {
                    String id = headers.get("x-requestid");
                    s.worker.execute(() -> synthesize(conn, s, id, body));
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- binary frames: audio ----

    @Override
    public void onMessage(WebSocket conn, ByteBuffer frame) {
        Session s = conn.getAttachment();
        int headLen = ((frame.get() & 0xff) << 8) | (frame.get() & 0xff);
        byte[] head = new byte[headLen];
        frame.get(head);
        Map<String, String> headers = headers(new String(head, StandardCharsets.US_ASCII));
        if (!"audio".equalsIgnoreCase(headers.getOrDefault("path", ""))) {
            return;
        }
        byte[] payload = new byte[frame.remaining()];
        frame.get(payload);
        String id = headers.get("x-requestid");
        boolean end = payload.length == 0;
        Turn t = s.turn;
        if (t == null || !t.requestId.equals(id)) {
            t = new Turn();
            t.requestId = id;
            s.turn = t;
            int[] fmt = Media.wavFormat(payload);
            if (fmt != null) {
                t.rate = fmt[0];
                t.channels = fmt[1];
                t.bits = fmt[2];
                payload = java.util.Arrays.copyOfRange(payload, Math.min(fmt[3], payload.length), payload.length);
            }
            s.worker.execute(() -> send(conn, s, "turn.start", id, "{\"context\":{\"serviceTag\":\"" + StubServer.newId() + "\"}}"));
        }
        final Turn turn = t;
        if (end) {
            s.turn = null;
            s.worker.execute(() -> endTurn(conn, s, turn));
            return;
        }
        turn.audio.write(payload, 0, payload.length);
        int bytesPerSecond = turn.rate * turn.channels * Math.max(1, turn.bits / 8);
        if ("Stream".equalsIgnoreCase(s.sourceType) && turn.audio.size() - turn.segmentStart >= SEGMENT_SECONDS * bytesPerSecond) {
            byte[] all = turn.audio.toByteArray();
            int from = turn.segmentStart;
            int to = quietPoint(all, from, turn, all.length - from >= 3 * SEGMENT_SECONDS * bytesPerSecond);
            if (to <= from) {
                return;
            }
            turn.segmentStart = to;
            byte[] seg = java.util.Arrays.copyOfRange(all, from, to);
            s.worker.execute(() -> {
                String text = recognize(seg, turn);
                if (!text.isEmpty()) {
                    phrase(conn, s, turn, text, ticks(from, turn), ticks(seg.length, turn));
                }
            });
        }
    }

    /** End of a segment: the middle of the last quiet 300 ms after `from`, else the end if forced, else -1. */
    private static int quietPoint(byte[] a, int from, Turn t, boolean force) {
        int frameBytes = t.rate / 50 * t.channels * 2;
        if (t.bits != 16 || frameBytes <= 0) {
            return force ? a.length : -1;
        }
        int quietFrames = 0;
        int best = -1;
        for (int pos = from; pos + frameBytes <= a.length; pos += frameBytes) {
            long sum = 0;
            for (int i = pos; i + 1 < pos + frameBytes; i += 2) {
                int v = (short) ((a[i] & 0xff) | (a[i + 1] << 8));
                sum += (long) v * v;
            }
            double rms = Math.sqrt(sum / (frameBytes / 2.0));
            quietFrames = rms < 300 ? quietFrames + 1 : 0;
            if (quietFrames >= 15) {
                best = pos + frameBytes - 7 * frameBytes;
            }
        }
        return best > from ? best : force ? a.length - a.length % 2 : -1;
    }

    private void endTurn(WebSocket conn, Session s, Turn turn) {
        byte[] all = turn.audio.toByteArray();
        int from = turn.segmentStart;
        byte[] seg = java.util.Arrays.copyOfRange(all, from, all.length);
        long offset = ticks(from, turn);
        long duration = ticks(seg.length, turn);
        // Tiny remainder (e.g. a replayed turn): no phrase, or the SDK fires an empty result
        if (duration >= 100 * 10000L) {
            String text = recognize(seg, turn);
            if (!text.isEmpty()) {
                phrase(conn, s, turn, text, offset, duration);
            } else {
                JSONObject nomatch = new JSONObject(true);
                nomatch.put("RecognitionStatus", "NoMatch");
                nomatch.put("Offset", offset);
                nomatch.put("Duration", duration);
                send(conn, s, "speech.phrase", turn.requestId, nomatch.toJSONString());
            }
            send(conn, s, "speech.endDetected", turn.requestId, "{\"Offset\":" + (offset + duration) + "}");
        }
        send(conn, s, "turn.end", turn.requestId, "{}");
    }

    private void phrase(WebSocket conn, Session s, Turn turn, String text, long offset, long duration) {
        boolean translation = s.path.contains("/translation/");
        JSONObject hyp = new JSONObject(true);
        hyp.put("Text", text);
        hyp.put("Offset", offset);
        hyp.put("Duration", duration);
        JSONObject p = new JSONObject(true);
        p.put("RecognitionStatus", "Success");
        p.put("Offset", offset);
        p.put("Duration", duration);
        if (translation) {
            // No machine translation here: every target gets the source text
            JSONArray list = new JSONArray();
            for (String lang : s.targets) {
                JSONObject one = new JSONObject(true);
                one.put("Language", lang);
                one.put("Text", text);
                list.add(one);
            }
            JSONObject tr = new JSONObject(true);
            tr.put("TranslationStatus", "Success");
            tr.put("Translations", list);
            hyp.put("Translation", tr);
            p.put("Text", text);
            p.put("Translation", tr);
            send(conn, s, "translation.hypothesis", turn.requestId, hyp.toJSONString());
            gap();
            send(conn, s, "translation.phrase", turn.requestId, p.toJSONString());
            return;
        }
        send(conn, s, "speech.hypothesis", turn.requestId, hyp.toJSONString());
        gap();
        if (s.detailed) {
            JSONObject best = new JSONObject(true);
            // Confidence is a fixed 0.9 here, and Lexical, ITN, MaskedITN and Display all carry
            // the same recognised text, whereas the Azure service scores each result and can
            // return lexical, normalised and masked forms that differ.
            best.put("Confidence", 0.9);
            best.put("Lexical", text);
            best.put("ITN", text);
            best.put("MaskedITN", text);
            best.put("Display", text);
            JSONArray nbest = new JSONArray();
            nbest.add(best);
            p.put("DisplayText", text);
            p.put("NBest", nbest);
        } else {
            p.put("DisplayText", text);
        }
        send(conn, s, "speech.phrase", turn.requestId, p.toJSONString());
    }

    // Offsets and durations in 100-ns ticks, rounded up to whole ms
    private static long ticks(int bytes, Turn t) {
        long bps = (long) t.rate * t.channels * Math.max(1, t.bits / 8);
        long ms = (bytes * 1000L + bps - 1) / bps;
        return ms * 10000L;
    }

    /** pocketsphinx (English) on a piece of the turn's audio; "" when nothing is heard. */
    private static String recognize(byte[] pcm, Turn t) {
        if (pcm.length == 0) {
            return "";
        }
        File raw = null;
        File wav = null;
        try {
            raw = File.createTempFile("asr", ".raw");
            wav = File.createTempFile("asr", ".wav");
            Files.write(raw.toPath(), pcm);
            StubServer.exec(null, "sox", "-t", "raw", "-r", String.valueOf(t.rate), "-c", String.valueOf(t.channels),
                    "-b", String.valueOf(t.bits), "-e", t.bits == 8 ? "unsigned-integer" : "signed-integer", "-L", raw.getPath(),
                    "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer", wav.getPath());
            String out = new String(StubServer.exec(null, "pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null"),
                    StandardCharsets.UTF_8);
            return String.join(" ", out.trim().split("\\s+")).trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (raw != null) {
                raw.delete();
            }
            if (wav != null) {
                wav.delete();
            }
        }
    }

    // ---- synthesis ----

    private static final Pattern LANG = Pattern.compile("xml:lang\\s*=\\s*['\"]([^'\"]+)['\"]");
    private static final Pattern VOICE = Pattern.compile("<voice[^>]*\\bname\\s*=\\s*['\"]([^'\"]+)['\"]");
    private static final Pattern RATE = Pattern.compile("<prosody[^>]*\\brate\\s*=\\s*['\"]([^'\"]+)['\"]");
    private static final Pattern PITCH = Pattern.compile("<prosody[^>]*\\bpitch\\s*=\\s*['\"]([^'\"]+)['\"]");

    private void synthesize(WebSocket conn, Session s, String id, String ssml) {
        send(conn, s, "turn.start", id, "{\"context\":{\"serviceTag\":\"" + StubServer.newId() + "\"}}");
        try {
            String voiceName = group(VOICE, ssml, "");
            // Unlike the Azure service, which speaks with the named voice, this stub uses the name
            // only to pick a language (its locale prefix) and, through the list of male names
            // below, the gender of an espeak voice.
            String lang = voiceName.matches("[a-zA-Z]{2,3}-[a-zA-Z]{2,4}-.*") ? voiceName.substring(0, voiceName.indexOf('-', 3))
                    : group(LANG, ssml, "en-US");
            String text = ssml.replaceAll("(?s)<[^>]*>", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
            if (!text.isEmpty()) {
                boolean male = voiceName.matches(".*-(Yun|WanLung|Guy|Andrew|Brian|Davis|Eric|Tony|Jason|Roger|Steffan|Christopher).*");
                double speed = factor(group(RATE, ssml, ""));
                double pitchFactor = factor(group(PITCH, ssml, ""));
                int pitch = (int) Math.max(0, Math.min(99, 50 * pitchFactor));
                Matcher fm = Pattern.compile("(\\d+)(k?)hz").matcher(s.outputFormat.toLowerCase());
                int rate = fm.find() ? Integer.parseInt(fm.group(1)) * (fm.group(2).isEmpty() ? 1 : 1000) : 16000;
                byte[] pcm = Media.speak(text, Media.espeakVoice(text, lang, male), rate, speed, pitch);
                byte[] audio = encode(pcm, rate, s.outputFormat.toLowerCase());
                for (int i = 0; i < audio.length; i += 4096) {
                    byte[] chunk = java.util.Arrays.copyOfRange(audio, i, Math.min(audio.length, i + 4096));
                    sendAudio(conn, id, chunk);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(conn, s, "turn.end", id, "{}");
    }

    private static byte[] encode(byte[] pcm, int rate, String format) throws Exception {
        if (format.contains("mp3")) {
            return Media.mp3(pcm, rate);
        }
        if (format.contains("mulaw") || format.contains("alaw")) {
            return StubServer.exec(pcm, "sox", "-t", "raw", "-r", String.valueOf(rate), "-c", "1", "-b", "16", "-e", "signed-integer",
                    "-L", "-", "-t", "raw", "-b", "8", "-e", format.contains("mulaw") ? "mu-law" : "a-law", "-");
        }
        if (format.startsWith("riff")) {
            return Media.wav(pcm, rate);
        }
        // Any other format, such as the Ogg or WebM ones the Azure service offers, gets raw 16-bit
        // PCM here with no container or compression.
        return pcm;
    }

    // SSML rate/pitch: "+20%", "-10%", "1.5", "x-slow".."x-fast", "low".."high"
    private static double factor(String v) {
        v = v.trim().toLowerCase();
        try {
            if (v.endsWith("%")) {
                return Math.max(0.3, 1 + Double.parseDouble(v.substring(0, v.length() - 1)) / 100);
            }
            if (v.matches("[0-9.]+")) {
                return Math.max(0.3, Double.parseDouble(v));
            }
        } catch (NumberFormatException ignored) {
            return 1;
        }
        switch (v) {
            case "x-slow": case "x-low": return 0.5;
            case "slow": case "low": return 0.75;
            case "fast": case "high": return 1.25;
            case "x-fast": case "x-high": return 1.5;
            default: return 1;
        }
    }

    // ---- frames ----

    /** A real service sends its hypotheses while the audio streams, well before the phrase: so does this one. */
    private static void gap() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void send(WebSocket conn, Session s, String path, String requestId, String json) {
        if (!conn.isOpen()) {
            return;
        }
        String msg = "Path: " + path + "\r\nX-RequestId: " + requestId + "\r\nX-Timestamp: " + Instant.now()
                + "\r\nContent-Type: application/json; charset=utf-8\r\n\r\n" + json;
        conn.send(msg);
    }

    private static void sendAudio(WebSocket conn, String requestId, byte[] payload) {
        if (!conn.isOpen()) {
            return;
        }
        byte[] head = ("Path: audio\r\nX-RequestId: " + requestId + "\r\nX-Timestamp: " + Instant.now()
                + "\r\nContent-Type: audio/x-wav\r\n").getBytes(StandardCharsets.US_ASCII);
        ByteBuffer b = ByteBuffer.allocate(2 + head.length + payload.length);
        b.put((byte) (head.length >> 8)).put((byte) head.length).put(head).put(payload);
        conn.send(b.array());
    }

    private static Map<String, String> headers(String block) {
        Map<String, String> h = new LinkedHashMap<>();
        for (String line : block.split("\r\n")) {
            int c = line.indexOf(':');
            if (c > 0) {
                h.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
            }
        }
        return h;
    }

    private static JSONObject jsonPath(String body, String... keys) {
        JSONObject o = JSON.parseObject(body);
        for (String k : keys) {
            if (o == null) {
                return null;
            }
            o = o.getJSONObject(k);
        }
        return o;
    }

    private static String group(Pattern p, String s, String def) {
        Matcher m = p.matcher(s);
        return m.find() ? m.group(1) : def;
    }

    private static String first(Map<String, List<String>> q, String k) {
        List<String> v = q.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }
}
