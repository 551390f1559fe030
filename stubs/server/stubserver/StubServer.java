// Stand-in for every outside server the app calls (its backend, Aliyun OSS/STS/NLS, Azure Speech
// and Read OCR, the video-link parser, the pay and carrier-SMS billing services, the clip and
// image hosts). One plain JVM program on 127.0.0.1: port 80 (http names), 443 (https names, one
// self-signed certificate, dispatch on the Host header), 8091 (speech websocket), 8002 (SMS).
// State lives as JSON files in the folder it is given.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * start builds the handlers, binds the three HTTP servers on one shared cached thread pool
 * together with the speech websocket, and makes the new instance current, so seedUser seeds at
 * once or queues the seed until the next start. handle routes paths under /jallenex-api/ to the
 * backend and everything else by Host header. Every handler runs inside guard, which turns a
 * thrown error into a 500 JSON reply and closes the exchange in every case.
 */
public class StubServer {
    static final String HOST = "127.0.0.1";
    static final String STORE_PASS = "changeit";

    // Sign-in codes by mobile (sendAppVerifyCode), read by tests through lastVerifyCode
    static final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    // Seeds given before start are applied by the next start
    private static final Map<String, Integer> pendingSeeds = new LinkedHashMap<>();
    private static StubServer current;

    final File dir;
    final Backend backend;
    final Aliyun aliyun;
    final Media media;
    private final List<HttpServer> servers = new ArrayList<>();
    private SpeechSocket speech;
    private ExecutorService pool;

    private StubServer(File dir) {
        this.dir = dir;
        backend = new Backend(this);
        aliyun = new Aliyun(this);
        media = new Media(this);
    }

    public static void main(String[] args) throws Exception {
        File dir = null;
        Map<String, Integer> seeds = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            if ("--dir".equals(args[i]) && i + 1 < args.length) {
                dir = new File(args[++i]);
            } else if ("--seed".equals(args[i]) && i + 1 < args.length) {
                String s = args[++i];
                int p = s.lastIndexOf(':');
                seeds.put(s.substring(0, p), Integer.parseInt(s.substring(p + 1)));
            } else {
                System.err.println("usage: StubServer --dir <state folder> [--seed <account>:<vipMM>]...");
                System.exit(2);
            }
        }
        if (dir == null) {
            System.err.println("usage: StubServer --dir <state folder> [--seed <account>:<vipMM>]...");
            System.exit(2);
        }
        StubServer server = start(dir);
        for (Map.Entry<String, Integer> e : seeds.entrySet()) {
            seedUser(e.getKey(), e.getValue());
        }
        System.out.println("stubserver: running, state in " + dir.getAbsolutePath());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    public static synchronized StubServer start(File stateDir) {
        try {
            stateDir.mkdirs();
            StubServer s = new StubServer(stateDir);
            s.open();
            current = s;
            for (Map.Entry<String, Integer> e : pendingSeeds.entrySet()) {
                s.backend.seed(e.getKey(), e.getValue());
            }
            pendingSeeds.clear();
            return s;
        } catch (Exception e) {
            throw new RuntimeException("stubserver: cannot start: " + e, e);
        }
    }

    public void stop() {
        for (HttpServer h : servers) {
            h.stop(0);
        }
        servers.clear();
        if (speech != null) {
            try {
                speech.stop(500);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            speech = null;
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        synchronized (StubServer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /** Creates the account (a mobile number or a WeChat sign-in code) or sets its balance. */
    public static synchronized void seedUser(String account, int vipMM) {
        if (current != null) {
            current.backend.seed(account, vipMM);
        } else {
            pendingSeeds.put(account, vipMM);
        }
    }

    public static String lastVerifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    private void open() throws Exception {
        pool = Executors.newCachedThreadPool();
        SSLContext ssl = sslContext();

        HttpServer http = HttpServer.create(new InetSocketAddress(HOST, 80), 50);
        http.createContext("/", this::handle);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        HttpServer sms = HttpServer.create(new InetSocketAddress(HOST, 8002), 50);
        sms.createContext("/", ex -> guard(ex, () -> media.sms(ex)));
        for (HttpServer h : new HttpServer[]{http, https, sms}) {
            h.setExecutor(pool);
            h.start();
            servers.add(h);
        }
        speech = new SpeechSocket(new InetSocketAddress(HOST, 8091));
        speech.start();
    }

    // Dispatch on the path for the backend, else on the Host header
    private void handle(HttpExchange ex) {
        guard(ex, () -> {
            String path = ex.getRequestURI().getRawPath();
            String host = host(ex);
            if (path.startsWith("/jallenex-api/")) {
                backend.handle(ex, path.substring("/jallenex-api".length()));
            } else if (host.endsWith(".oss-cn-beijing.aliyuncs.com") || host.equals("oss-cn-beijing.aliyuncs.com")
                    || host.endsWith(".oss-cn-hangzhou.aliyuncs.com")) {
                aliyun.oss(ex, host);
            } else if (host.startsWith("nls-gateway.")) {
                aliyun.tts(ex);
            } else if (host.startsWith("nls-meta.") || host.startsWith("nls-measure.")) {
                aliyun.rpc(ex);
            } else if (host.equals("oss-token.example")) {
                aliyun.stsToken(ex);
            } else if (host.endsWith("cognitive.azure.cn") || path.startsWith("/vision/")) {
                media.ocr(ex);
            } else if (host.equals("eeapi.cn")) {
                media.videoLink(ex);
            } else if (host.equals("pay-service.example")) {
                media.pay(ex);
            } else if (host.equals("audio.example") || host.equals("media.example")) {
                media.audio(ex);
            } else if (host.equals("files.example") || host.equals("assets.example")) {
                media.image(ex);
            } else if (path.equals("/HttpAPI") || path.equals("/VerifyCode")) {
                media.sms(ex);
            } else {
                media.page(ex);
            }
        });
    }

    interface Work {
        void run() throws Exception;
    }

    static void guard(HttpExchange ex, Work w) {
        try {
            w.run();
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json", ("{\"code\":500,\"message\":\"" + t.toString().replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // response already started
            }
        } finally {
            ex.close();
        }
    }

    // ---- TLS: target/stubs/keystore.jks + truststore.jks, made with keytool when missing ----

    private SSLContext sslContext() throws Exception {
        File home = new File(System.getProperty("user.dir"));
        File out = new File(home, "target/stubs");
        File ks = new File(out, "keystore.jks");
        File ts = new File(out, "truststore.jks");
        if (!ks.exists() || !ts.exists()) {
            out.mkdirs();
            ks.delete();
            ts.delete();
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1,dns:localhost");
            for (String name : hostNames(new File(home, "stubs/hosts"))) {
                san.append(",dns:").append(name);
            }
            File pem = new File(out, "stub-cert.pem");
            exec(null, "keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=stubserver", "-ext", san.toString(),
                    "-keystore", ks.getPath(), "-storetype", "JKS", "-storepass", STORE_PASS, "-keypass", STORE_PASS);
            exec(null, "keytool", "-exportcert", "-rfc", "-alias", "stub", "-file", pem.getPath(),
                    "-keystore", ks.getPath(), "-storepass", STORE_PASS);
            exec(null, "keytool", "-importcert", "-noprompt", "-alias", "stub", "-file", pem.getPath(),
                    "-keystore", ts.getPath(), "-storetype", "JKS", "-storepass", STORE_PASS);
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, STORE_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, STORE_PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static Set<String> hostNames(File hosts) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        if (hosts.exists()) {
            for (String line : Files.readAllLines(hosts.toPath())) {
                int c = line.indexOf('#');
                String[] parts = (c >= 0 ? line.substring(0, c) : line).trim().split("\\s+");
                for (int i = 1; i < parts.length; i++) {
                    names.add(parts[i]);
                }
            }
        }
        return names;
    }

    // ---- JSON state files in the state folder ----

    synchronized JSONObject loadObject(String name) {
        Object o = load(name);
        return o instanceof JSONObject ? (JSONObject) o : new JSONObject(true);
    }

    synchronized JSONArray loadArray(String name) {
        Object o = load(name);
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
    }

    private Object load(String name) {
        File f = new File(dir, name);
        if (!f.exists()) {
            return null;
        }
        try {
            return JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    synchronized void save(String name, Object value) {
        try {
            File f = new File(dir, name);
            File tmp = new File(dir, name + ".tmp");
            Files.write(tmp.toPath(), JSON.toJSONString(value, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    File folder(String name) {
        File f = new File(dir, name);
        f.mkdirs();
        return f;
    }

    // ---- small HTTP and process helpers ----

    static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) {
            return "";
        }
        h = h.toLowerCase();
        int p = h.indexOf(':');
        return p >= 0 ? h.substring(0, p) : h;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        return readAll(ex.getRequestBody());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Query string (and, for a form post, the form body) as a map; later keys win. */
    static Map<String, String> params(String raw, Map<String, String> into) {
        if (raw != null && !raw.isEmpty()) {
            for (String p : raw.split("&")) {
                int e = p.indexOf('=');
                String k = e >= 0 ? p.substring(0, e) : p;
                String v = e >= 0 ? p.substring(e + 1) : "";
                into.put(decode(k), decode(v));
            }
        }
        return into;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void json(HttpExchange ex, int status, Object value) throws IOException {
        send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange ex, File f, String type) throws IOException {
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    /** Runs a program, returns its stdout; throws when it fails. stdin may be null. */
    static byte[] exec(byte[] stdin, String... cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream o = p.getOutputStream()) {
            if (stdin != null) {
                o.write(stdin);
            }
        }
        byte[] out = readAll(p.getInputStream());
        try {
            if (!p.waitFor(120, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IOException("timeout: " + cmd[0]);
            }
        } catch (InterruptedException e) {
            p.destroyForcibly();
            throw new IOException(e);
        }
        if (p.exitValue() != 0) {
            throw new IOException(cmd[0] + " exited " + p.exitValue());
        }
        return out;
    }

    static String newId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
