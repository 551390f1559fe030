// Stand-in for the media-side outside servers: Azure Read OCR (-> tesseract), the video-link
// parser eeapi.cn (-> a short mp4 it makes with ffmpeg and serves), the clip hosts audio.example /
// media.example (espeak-ng or sox audio), the image hosts files.example / assets.example (a tiny
// PNG), the pay service pay-service.example and the carrier SMS billing (both never paid), and
// plain pages for the privacy links. Also the espeak-ng / sox / ffmpeg helpers.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class Media {
    static final String SAMPLE_SPEECH = "hello world this is a test";

    private final StubServer s;
    // OCR operations by id: the Read result JSON once done
    private final Map<String, JSONObject> ocrResults = new ConcurrentHashMap<>();

    Media(StubServer s) {
        this.s = s;
    }

    // ---- Azure Read OCR (C7) ----

    void ocr(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String key = ex.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
        // Any non-empty Ocp-Apim-Subscription-Key is accepted here and never checked, unlike
        // Azure, which answers 401 for a key that is not valid for the resource.
        if (key == null || key.isEmpty()) {
            StubServer.json(ex, 401, azureError("401", "Access denied due to invalid subscription key or wrong API endpoint."));
            return;
        }
        // Query parameters that Azure Read accepts on analyze, such as language, pages and
        // readingOrder, are ignored here; tesseract always runs with English plus Simplified
        // Chinese.
        if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/read/analyze")) {
            // The body is always taken as raw image bytes, while Azure also accepts a JSON body
            // with a url field naming the image; such a JSON body would be handed to tesseract
            // here as if it were an image.
            byte[] image = StubServer.body(ex);
            // Only an empty body is rejected here, whereas Azure also answers InvalidImage for
            // files outside its size and pixel-dimension limits or in formats it does not support.
            if (image.length == 0) {
                StubServer.json(ex, 400, azureError("InvalidImage", "Input data is not a valid image."));
                return;
            }
            String id = java.util.UUID.randomUUID().toString();
            JSONObject running = new JSONObject(true);
            running.put("status", "running");
            ocrResults.put(id, running);
            new Thread(() -> ocrResults.put(id, readImage(image))).start();
            String prefix = path.substring(0, path.length() - "/analyze".length());
            ex.getResponseHeaders().set("Operation-Location", "https://" + StubServer.host(ex) + prefix + "/analyzeResults/" + id);
            StubServer.send(ex, 202, "application/json", new byte[0]);
        } else if ("GET".equals(ex.getRequestMethod()) && path.contains("/read/analyzeResults/")) {
            JSONObject r = ocrResults.get(path.substring(path.lastIndexOf('/') + 1));
            if (r == null) {
                StubServer.json(ex, 404, azureError("NotFound", "The requested resource was not found."));
            } else {
                StubServer.json(ex, 200, r);
            }
        } else {
            StubServer.json(ex, 404, azureError("404", "Resource not found"));
        }
    }

    private JSONObject readImage(byte[] image) {
        JSONObject r = new JSONObject(true);
        File f = null;
        try {
            f = File.createTempFile("ocr", ".img");
            Files.write(f.toPath(), image);
            BufferedImage img = ImageIO.read(f);
            String text = new String(StubServer.exec(null, "tesseract", f.getPath(), "stdout", "-l", "eng+chi_sim"), StandardCharsets.UTF_8);
            JSONArray lines = new JSONArray();
            for (String line : text.split("\n")) {
                // tesseract puts spaces between Hanzi
                line = line.replaceAll("(?<=[\\u3000-\\u9fff\\uff00-\\uffef])\\s+(?=[\\u3000-\\u9fff\\uff00-\\uffef])", "").trim();
                if (!line.isEmpty()) {
                    JSONObject l = new JSONObject(true);
                    // Azure gives each line an eight-number boundingBox and a words array whose
                    // entries carry their own text, box and confidence; this stub leaves both
                    // arrays empty, so a caller gets only the line text.
                    l.put("boundingBox", new JSONArray());
                    l.put("text", line);
                    l.put("words", new JSONArray());
                    lines.add(l);
                }
            }
            JSONObject page = new JSONObject(true);
            // Exactly one page with angle 0 is reported here, whereas Azure reports the measured
            // text angle and returns one entry per page for multi-page PDF or TIFF input.
            page.put("page", 1);
            page.put("angle", 0);
            page.put("width", img != null ? img.getWidth() : 0);
            page.put("height", img != null ? img.getHeight() : 0);
            page.put("unit", "pixel");
            page.put("lines", lines);
            JSONArray pages = new JSONArray();
            pages.add(page);
            JSONObject result = new JSONObject(true);
            result.put("version", "3.2.0");
            result.put("modelVersion", "2022-04-30");
            result.put("readResults", pages);
            r.put("status", "succeeded");
            r.put("analyzeResult", result);
        } catch (Exception e) {
            r.put("status", "failed");
        } finally {
            if (f != null) {
                f.delete();
            }
        }
        return r;
    }

    private static JSONObject azureError(String code, String message) {
        JSONObject e = new JSONObject(true);
        e.put("code", code);
        e.put("message", message);
        JSONObject r = new JSONObject();
        r.put("error", e);
        return r;
    }

    // ---- video-link parser: /api/video/<key>/<id>/?url=<link>, and the videos it serves ----

    void videoLink(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/video/")) {
            String name = path.substring("/video/".length());
            File f = new File(s.folder("video"), name);
            if (name.matches("[0-9a-f]{16}\\.mp4") && f.isFile()) {
                StubServer.file(ex, f, "video/mp4");
            } else {
                StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String q = ex.getRequestURI().getRawQuery();
        String link = q != null && q.contains("url=") ? q.substring(q.indexOf("url=") + 4) : "";
        if (link.matches("(?i)https?%3A.*")) {
            link = StubServer.decode(link);
        }
        JSONObject r = new JSONObject(true);
        if (!path.startsWith("/api/video/") || !link.matches("(?i)https?://[^\\s/]+.*")) {
            r.put("code", 201);
            r.put("msg", "解析失败，请检查链接");
            StubServer.json(ex, 200, r);
            return;
        }
        String id = Aliyun.md5Hex(link.getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        File f = new File(s.folder("video"), id + ".mp4");
        synchronized (this) {
            if (!f.exists()) {
                makeVideo(f);
            }
        }
        String host = link.replaceAll("(?i)^https?://([^/:?#]+).*$", "$1");
        JSONObject data = new JSONObject(true);
        data.put("title", "视频 " + host + " " + id.substring(0, 6));
        data.put("cover", "https://files.example/cover/" + id + ".png");
        data.put("down", "https://eeapi.cn/video/" + id + ".mp4");
        data.put("url", link);
        r.put("code", 200);
        r.put("msg", "解析成功");
        r.put("data", data);
        StubServer.json(ex, 200, r);
    }

    // A test pattern with spoken English (so video-to-text has words to find)
    private static void makeVideo(File out) throws IOException {
        File speech = File.createTempFile("speech", ".wav");
        File tmp = new File(out.getPath() + ".tmp.mp4");
        try {
            Files.write(speech.toPath(), wav(speak(SAMPLE_SPEECH, "en-us+klatt", 16000, 150 / 175.0, 50), 16000));
            StubServer.exec(null, "ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25",
                    "-i", speech.getPath(), "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", tmp.getPath());
            Files.move(tmp.toPath(), out.toPath());
        } finally {
            speech.delete();
            tmp.delete();
        }
    }

    // ---- clips (audio.example, media.example) and images (files.example, assets.example) ----

    void audio(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String name = path.replaceAll("[^A-Za-z0-9._-]", "_");
        boolean mp3 = path.toLowerCase().endsWith(".mp3");
        File f = new File(s.folder("cache"), "clip" + name + (mp3 ? "" : name.endsWith(".wav") ? "" : ".wav"));
        synchronized (this) {
            if (!f.exists()) {
                byte[] pcm;
                if (path.startsWith("/bgm/")) {
                    // Music for the built-in tabs: a tone per file, Backend.BGM_SECONDS long
                    int freq = 220 + Math.abs(path.hashCode() % 440);
                    pcm = StubServer.exec(null, "sox", "-n", "-t", "raw", "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer", "-",
                            "synth", String.valueOf(Backend.BGM_SECONDS), "sine", String.valueOf(freq), "vol", "0.3");
                } else {
                    pcm = speak(SAMPLE_SPEECH, "en-us+klatt", 16000, 150 / 175.0, 50);
                }
                Files.write(f.toPath(), mp3 ? mp3(pcm, 16000) : wav(pcm, 16000));
            }
        }
        StubServer.file(ex, f, mp3 ? "audio/mpeg" : "audio/wav");
    }

    void image(HttpExchange ex) throws Exception {
        int h = ex.getRequestURI().getPath().hashCode();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xC0C0C0));
        g.fillRect(0, 0, 64, 64);
        g.setColor(new Color(h & 0xFFFFFF));
        g.fillOval(8, 8, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StubServer.send(ex, 200, "image/png", out.toByteArray());
    }

    void page(HttpExchange ex) throws Exception {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + StubServer.host(ex)
                + "</title></head><body><h1>" + StubServer.host(ex) + "</h1><p>" + ex.getRequestURI().getPath()
                + "</p><p>Local stand-in page.</p></body></html>";
        StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- billing: never paid ----

    void pay(HttpExchange ex) throws Exception {
        JSONObject r = new JSONObject(true);
        r.put("code", 1);
        r.put("resultCode", 1);
        r.put("message", "支付服务不可用，未支付");
        StubServer.json(ex, 200, r);
    }

    void sms(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        JSONObject r = new JSONObject(true);
        if (path.equals("/HttpAPI")) {
            r.put("resultCode", 1);
            r.put("resultDesc", "话费支付暂不可用，未扣费");
        } else if (path.equals("/VerifyCode")) {
            r.put("resultCode", 1);
            r.put("resultDesc", "支付未成功");
        } else {
            r.put("resultCode", 404);
            r.put("resultDesc", "not found");
        }
        StubServer.json(ex, 200, r);
    }

    // ---- audio helpers (espeak-ng, sox, ffmpeg) ----

    /** espeak voice for a text: Chinese through cmn-latn-pinyin (yue for Cantonese), else en-us. */
    static String espeakVoice(String text, String lang, boolean male) {
        boolean cjk = text.codePoints().anyMatch(c -> c >= 0x4e00 && c <= 0x9fff);
        if (!cjk) {
            return "en-us+klatt";
        }
        String l = lang == null ? "" : lang.toLowerCase();
        String v = l.startsWith("zh-hk") || l.startsWith("yue") ? "yue" : "cmn-latn-pinyin";
        return v + (male ? "+m3" : "+f3");
    }

    /** Raw 16-bit mono little-endian PCM at the rate; speed 1.0 = 175 words/min, pitch 0..99. */
    static byte[] speak(String text, String voice, int rate, double speed, int pitch) throws IOException {
        File txt = File.createTempFile("tts", ".txt");
        File w = File.createTempFile("tts", ".wav");
        try {
            Files.write(txt.toPath(), text.getBytes(StandardCharsets.UTF_8));
            int wpm = (int) Math.max(80, Math.min(450, 175 * speed));
            StubServer.exec(null, "espeak-ng", "-v", voice, "-s", String.valueOf(wpm), "-p", String.valueOf(pitch),
                    "-w", w.getPath(), "-f", txt.getPath());
            return StubServer.exec(null, "sox", w.getPath(), "-t", "raw", "-r", String.valueOf(rate), "-c", "1", "-b", "16",
                    "-e", "signed-integer", "-L", "-");
        } finally {
            txt.delete();
            w.delete();
        }
    }

    static byte[] wav(byte[] pcm, int rate) {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
        return b.array();
    }

    static byte[] mp3(byte[] pcm, int rate) throws IOException {
        return StubServer.exec(pcm, "ffmpeg", "-nostdin", "-loglevel", "error", "-f", "s16le", "-ar", String.valueOf(rate), "-ac", "1",
                "-i", "pipe:0", "-f", "mp3", "pipe:1");
    }

    /** Seconds of audio in a file (WAV header, else ffprobe, else raw 48 kHz 16-bit mono); -1 if empty. */
    static double durationOf(File f) {
        long len = f.length();
        if (len == 0) {
            return -1;
        }
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            byte[] head = new byte[(int) Math.min(len, 4096)];
            r.readFully(head);
            int[] fmt = wavFormat(head);
            if (fmt != null) {
                return (double) (len - fmt[3]) / (fmt[0] * fmt[1] * Math.max(1, fmt[2] / 8));
            }
        } catch (IOException e) {
            return -1;
        }
        try {
            String out = new String(StubServer.exec(null, "ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", f.getPath()), StandardCharsets.US_ASCII).trim();
            return Double.parseDouble(out);
        } catch (Exception e) {
            return len / 96000.0;
        }
    }

    /** {rate, channels, bits, data offset} of a RIFF/WAVE header (size fields may be 0), else null. */
    static int[] wavFormat(byte[] b) {
        if (b.length < 12 || !new String(b, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                || !new String(b, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
            return null;
        }
        ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 12;
        int[] fmt = {16000, 1, 16, 44};
        while (pos + 8 <= b.length) {
            String id = new String(b, pos, 4, StandardCharsets.US_ASCII);
            int size = bb.getInt(pos + 4);
            if (id.equals("fmt ") && pos + 24 <= b.length) {
                fmt[1] = bb.getShort(pos + 10);
                fmt[0] = bb.getInt(pos + 12);
                fmt[2] = bb.getShort(pos + 22);
            } else if (id.equals("data")) {
                fmt[3] = pos + 8;
                return fmt;
            }
            if (size <= 0) {
                break;
            }
            pos += 8 + size + (size & 1);
        }
        fmt[3] = Math.min(44, b.length);
        return fmt;
    }

    static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".wav")) {
            return "audio/wav";
        } else if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".pcm")) {
            return "audio/L16";
        }
        return "application/octet-stream";
    }
}
