/*
 * Checks ApiService's request signing and reply parsing against an in-process HttpServer on a free
 * local port. startDevice starts that server and points the dubbingtool.api.url property at it
 * before the lazily created app reads it. stopBackend stops the server and restores the property.
 * call registers a canned body under the query-less path and fires the request; the server answers
 * with that body and records the request headers under the same path. The callback's Message is
 * copied into results under "method path", where result polls for it.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Issue 6, ApiService's rules, against a backend of the test's own that answers the shapes the
 * code reads. The app starts (lazily) after dubbingtool.api.url points at it.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApiServiceTest extends AppTest {
    private HttpServer backend;
    private String savedUrl;
    /**
     * Canned bodies keyed by path without query or /jallenex-api; a missing or empty body makes
     * the server answer 500 with no body.
     */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Headers of the latest request to each path, read back by the signing test.
     */
    private final Map<String, Headers> seen = new HashMap<>();
    /**
     * Callback messages keyed by method and full path, e.g. "post /code0".
     */
    private final Map<String, Message> results = new LinkedHashMap<>();

    @Before
    @Override
    public void startDevice() throws Exception {
        // Port 0 lets the system choose a free port; 10 is the connection backlog.
        backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 10);
        backend.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath().replace("/jallenex-api", "");
            seen.put(path, ex.getRequestHeaders());
            String body = answers.getOrDefault(path, "");
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, used together with the 500 status
            // for an empty answer.
            ex.sendResponseHeaders(body.isEmpty() ? 500 : 200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        backend.start();
        // setProperty returns the earlier value, which stopBackend restores, or clears the
        // property when there was none. The property must be set before super.startDevice, since
        // the app is only created after it.
        savedUrl = System.setProperty("dubbingtool.api.url", "http://127.0.0.1:" + backend.getAddress().getPort());
        super.startDevice();
    }

    @After
    public void stopBackend() {
        backend.stop(0);
        if (savedUrl == null) {
            System.clearProperty("dubbingtool.api.url");
        } else {
            System.setProperty("dubbingtool.api.url", savedUrl);
        }
    }

    private void call(String method, String path, String answer) {
        // The query is cut off so the key matches what the server looks up with getPath().
        answers.put(path.replaceFirst("\\?.*", ""), answer);
        Map<String, Object> req = new HashMap<>();
        req.put("url", path);
        req.put("method", method);
        req.put("data", new JSONObject());
        // Message.obtain(msg) stores a copy of the message's fields rather than the instance
        // handed to the callback.
        ApiService.request(req, msg -> results.put(method + " " + path, Message.obtain(msg)));
    }

    private Message result(String key) throws Exception {
        // Waits up to ten seconds; the key doubles as the failure message.
        assertTrue(key, device.waitFor(10000, () -> results.containsKey(key)));
        return results.get(key);
    }

    private static String md5(String s) throws Exception {
        // %032x pads the unsigned digest to 32 hex digits, so leading zero bytes are not lost.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void signIsMd5OfSortedNonEmptyFieldsQueryAndKey() throws Exception {
        call("get", "/api/user/sendAppVerifyCode?mobile=13800000000", "{\"code\":0,\"data\":{}}");
        assertEquals(1, result("get /api/user/sendAppVerifyCode?mobile=13800000000").what);
        Headers h = seen.get("/api/user/sendAppVerifyCode");
        assertEquals("YOUR_APP_ID", h.getFirst("appid"));
        // The sign is the MD5 of the non-empty header fields and query parameters sorted by name
        // and joined as name=value with &, followed by &key= and the key. Here mobile from the
        // query falls between channel and system.
        assertEquals(md5("channel=" + h.getFirst("channel") + "&mobile=13800000000&system=" + h.getFirst("system")
                + "&time=" + h.getFirst("time") + "&version=" + h.getFirst("version") + "&key=YOUR_SIGN_KEY"), h.getFirst("sign"));

        // Signed in: the session id stored with the user goes out and into the sign
        SPUtils.put(RuntimeEnvironment.getApplication(), "SP_KEY_USER", "{\"sessionid\":\"s-42\",\"id\":7}");
        // With a stored user holding sessionid s-42, the sessionid header is sent and sorts
        // between channel and system in the signed string.
        call("post", "/api/user/userData", "{\"code\":0,\"data\":{}}");
        result("post /api/user/userData");
        h = seen.get("/api/user/userData");
        assertEquals("s-42", h.getFirst("sessionid"));
        assertEquals(md5("channel=" + h.getFirst("channel") + "&sessionid=s-42&system=" + h.getFirst("system")
                + "&time=" + h.getFirst("time") + "&version=" + h.getFirst("version") + "&key=YOUR_SIGN_KEY"), h.getFirst("sign"));
    }

    @Test
    public void answerShapes() throws Exception {
        call("post", "/code0", "{\"code\":0,\"data\":{\"x\":1}}");
        call("get", "/get200", "{\"code\":200,\"data\":{\"x\":2}}");
        call("post", "/post200", "{\"code\":200,\"data\":{\"x\":2}}");
        call("post", "/status20000", "{\"statusCode\":20000,\"data\":{\"x\":3}}");
        call("post", "/noData", "{\"code\":0,\"message\":\"没有数据\"}");
        call("post", "/array", "{\"code\":0,\"data\":[{\"id\":1}]}");
        call("post", "/refused", "{\"code\":1001,\"message\":\"积分不足\"}");
        call("post", "/broken", "");

        // x times what checks both values at once: the result is 1 only when what is 1 and obj is
        // the data object with x=1.
        assertEquals(1, ((JSONObject) result("post /code0").obj).getInt("x") * result("post /code0").what);
        assertEquals(2, ((JSONObject) result("get /get200").obj).getInt("x") * result("get /get200").what);
        // code 200 counts as success only for get; the same body on post gives what 0.
        assertEquals(0, result("post /post200").what);
        assertEquals(3, ((JSONObject) result("post /status20000").obj).getInt("x") * result("post /status20000").what);
        // A success code without data gives what 0, with the message as obj.
        assertEquals(0, result("post /noData").what);
        assertEquals("没有数据", result("post /noData").obj);
        // An array in data is not taken as success; obj is the raw body.
        assertEquals(0, result("post /array").what);
        assertEquals("{\"code\":0,\"data\":[{\"id\":1}]}", result("post /array").obj);
        assertEquals(0, result("post /refused").what);
        assertEquals("积分不足", result("post /refused").obj);
        // The 500 with no body also ends in what 0.
        assertEquals(0, result("post /broken").what);
    }

    @Test
    public void refusedRewardKeepsTheSignedInUser() throws Exception {
        UserInfo user = new UserInfo();
        Constants.loginUser = user;
        // The answer is registered directly because taskReward is called here instead of call.
        answers.put("/api/user/userAward", "{\"code\":1001,\"message\":\"积分不足\"}");
        // -1 marks no callback yet; the callback stores the code it was given.
        int[] state = {-1};
        ApiService.taskReward(1024, "over", (code, award, u) -> state[0] = code);
        assertTrue(device.waitFor(10000, () -> state[0] >= 0));
        assertEquals(0, state[0]);
        // The refusal must leave the same user instance in place, neither cleared nor replaced.
        assertSame(user, Constants.loginUser);
    }
}
