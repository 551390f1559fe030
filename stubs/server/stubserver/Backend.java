// Stand-in for the app's own backend http://api.example/jallenex-api (ApiService): users keyed by
// account, sessions (sessionid header), the vipMM balance, config, music files, announcers
// (voice clones), feedback, sign-in by SMS code or WeChat code, and billing that is never paid.
// Files: users.json, sessions.json, config.json, files.json, announcers.json, feedback.json,
// orders.json, counters.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class Backend {
    // Built-in music tabs 1..6 (tab 0 is the user's own uploads)
    private static final String[] GENRES = {"", "欢快", "抒情", "舒缓", "激昂", "悬疑", "节日"};
    static final int BGM_SECONDS = 8;
    // vipMM for a paid carrier-SMS charge of 1500 fen: the package whose initial price is 1500
    static final int SMS_AWARD = 1000;

    private final StubServer s;
    private final Random random = new Random();

    Backend(StubServer s) {
        this.s = s;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        Map<String, String> query = StubServer.params(ex.getRequestURI().getRawQuery(), new HashMap<>());
        String raw = new String(StubServer.body(ex), StandardCharsets.UTF_8).trim();
        JSONObject in = raw.startsWith("{") ? JSON.parseObject(raw) : new JSONObject();
        String account;
        synchronized (s) {
            account = account(ex.getRequestHeaders().getFirst("sessionid"));
        }
        Object out;
        synchronized (s) {
            out = route(path, query, in, account);
        }
        StubServer.json(ex, 200, out);
    }

    private Object route(String path, Map<String, String> q, JSONObject in, String account) {
        switch (path) {
            case "/api/app/appGetConfig": {
                JSONObject data = config();
                if (account != null) {
                    data.putAll(userFields(account));
                    data.put("isLogin", 1);
                } else {
                    data.put("isLogin", 0);
                }
                return ok(data);
            }
            case "/api/user/sendAppVerifyCode": {
                String mobile = q.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return fail(400, "手机号码不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                StubServer.verifyCodes.put(mobile, code);
                System.out.println("stubserver: verify code for " + mobile + " = " + code);
                return ok(new JSONObject());
            }
            case "/api/user/loginByMobile": {
                String mobile = in.getString("mobile");
                String code = in.getString("verifyCode");
                if (mobile == null || code == null || !code.equals(StubServer.verifyCodes.get(mobile))) {
                    return fail(1002, "验证码错误");
                }
                StubServer.verifyCodes.remove(mobile);
                return ok(login(mobile, mobile));
            }
            case "/api/user/loginByWechat": {
                String code = in.getString("code");
                if (code == null || code.isEmpty()) {
                    return fail(400, "微信授权失败");
                }
                return ok(login(code, ""));
            }
            case "/api/app/file/list": {
                int type = in.getIntValue("fileType");
                JSONArray list = new JSONArray();
                if (type == 0) {
                    for (Object o : s.loadArray("files.json")) {
                        JSONObject f = (JSONObject) o;
                        if (account != null && account.equals(f.getString("owner"))) {
                            JSONObject c = (JSONObject) f.clone();
                            c.remove("owner");
                            list.add(c);
                        }
                    }
                } else if (type > 0 && type < GENRES.length) {
                    for (int n = 1; n <= 2; n++) {
                        JSONObject f = new JSONObject(true);
                        f.put("id", 100 + type * 10 + n);
                        f.put("fileName", GENRES[type] + "音乐" + n);
                        f.put("fileUrl", "https://audio.example/bgm/" + type + "_" + n + ".wav");
                        f.put("playTime", BGM_SECONDS);
                        f.put("fileType", type);
                        f.put("fileSize", (BGM_SECONDS * 32000 + 44) / 1024);
                        f.put("fileDesc", "");
                        list.add(f);
                    }
                }
                return ok(list);
            }
            default:
                break;
        }
        // The remaining endpoints need a session
        if (path.equals("/api/user/feedback")) {
            JSONArray all = s.loadArray("feedback.json");
            JSONObject f = (JSONObject) in.clone();
            f.put("account", account);
            f.put("time", System.currentTimeMillis());
            all.add(f);
            s.save("feedback.json", all);
            return ok(new JSONObject());
        }
        if (path.equals("/api/order/getPayPrice")) {
            JSONObject data = new JSONObject(true);
            data.put("thePrices", packages());
            JSONArray ways = new JSONArray();
            ways.add(JSON.parseObject("{\"id\":1,\"name\":\"微信支付\"}"));
            ways.add(JSON.parseObject("{\"id\":2,\"name\":\"支付宝\"}"));
            data.put("theWays", ways);
            return ok(data);
        }
        if (account == null) {
            return fail(401, "请先登录");
        }
        switch (path) {
            case "/api/user/logout": {
                JSONObject sessions = s.loadObject("sessions.json");
                sessions.values().removeIf(account::equals);
                s.save("sessions.json", sessions);
                return ok(new JSONObject());
            }
            case "/api/user/userData": {
                int cost = in.getIntValue("vipmm");
                if (cost < 0) {
                    return fail(400, "参数错误");
                }
                JSONObject users = s.loadObject("users.json");
                JSONObject u = users.getJSONObject(account);
                int balance = u.getIntValue("vipMM");
                if (cost > balance) {
                    return fail(1001, "积分不足");
                }
                u.put("vipMM", balance - cost);
                s.save("users.json", users);
                return ok(userFields(account));
            }
            case "/api/user/userAward": {
                // The app claims award 1024 "over" only after the carrier SMS billing server answered
                // paid for its 1500-fen charge (MobileRechargeActivity), worth the 1000 package of that
                // price; anything else awards nothing. The billing stand-in itself never answers paid.
                JSONArray awards = new JSONArray();
                if (in.getIntValue("awardplay") == 1024 && "over".equals(in.getString("status"))) {
                    JSONObject users = s.loadObject("users.json");
                    JSONObject u = users.getJSONObject(account);
                    u.put("vipMM", u.getIntValue("vipMM") + SMS_AWARD);
                    s.save("users.json", users);
                    JSONObject award = new JSONObject(true);
                    award.put("awardval", SMS_AWARD);
                    awards.add(award);
                }
                JSONObject data = userFields(account);
                data.put("awards", awards);
                return ok(data);
            }
            case "/api/app/file/add": {
                String url = in.getString("fileUrl");
                String name = in.getString("fileName");
                if (url == null || url.isEmpty() || name == null || name.isEmpty()) {
                    return fail(400, "参数错误");
                }
                JSONArray all = s.loadArray("files.json");
                JSONObject f = new JSONObject(true);
                f.put("id", next("fileId"));
                f.put("fileName", name);
                f.put("fileUrl", url);
                f.put("playTime", in.getIntValue("playTime"));
                f.put("fileType", 0);
                f.put("fileSize", in.getIntValue("fileSize"));
                f.put("fileDesc", in.getString("fileDesc") == null ? "" : in.getString("fileDesc"));
                f.put("owner", account);
                all.add(f);
                s.save("files.json", all);
                return ok(new JSONObject());
            }
            case "/api/app/announcer/add": {
                // A clone costs config.customSounds, charged here
                int cost = config().getIntValue("customSounds");
                JSONObject users = s.loadObject("users.json");
                JSONObject u = users.getJSONObject(account);
                if (u.getIntValue("vipMM") < cost) {
                    return fail(1001, "积分不足");
                }
                u.put("vipMM", u.getIntValue("vipMM") - cost);
                s.save("users.json", users);
                JSONArray all = s.loadArray("announcers.json");
                JSONObject a = new JSONObject(true);
                for (String k : new String[]{"orderCode", "announcerName", "announcerPic", "announcerOrigin", "announcerCode",
                        "announcerScenes", "errorMessage"}) {
                    a.put(k, in.getString(k) == null ? "" : in.getString(k));
                }
                for (String k : new String[]{"announcerStatus", "isVip", "isShared", "totalNum", "announcerGender"}) {
                    a.put(k, in.getIntValue(k));
                }
                a.put("owner", account);
                all.add(a);
                s.save("announcers.json", all);
                return ok(userFields(account));
            }
            case "/api/app/announcer/update": {
                JSONArray all = s.loadArray("announcers.json");
                String order = in.getString("orderCode");
                for (Object o : all) {
                    JSONObject a = (JSONObject) o;
                    if (account.equals(a.getString("owner")) && a.getString("orderCode").equals(order)) {
                        a.put("announcerCode", in.getString("announcerCode") == null ? "" : in.getString("announcerCode"));
                        a.put("announcerStatus", in.getIntValue("announcerStatus"));
                        a.put("errorMessage", in.getString("errorMessage") == null ? "" : in.getString("errorMessage"));
                        s.save("announcers.json", all);
                        return ok(userFields(account));
                    }
                }
                return fail(404, "发音人不存在");
            }
            case "/api/app/announcer/list": {
                JSONArray list = new JSONArray();
                for (Object o : s.loadArray("announcers.json")) {
                    JSONObject a = (JSONObject) o;
                    if (account.equals(a.getString("owner")) && a.getIntValue("announcerStatus") != 3) {
                        JSONObject c = (JSONObject) a.clone();
                        c.remove("owner");
                        list.add(c);
                    }
                }
                return ok(list);
            }
            case "/api/pay/createPayOrder": {
                int priceId = Integer.parseInt(q.getOrDefault("payPriceId", "0").isEmpty() ? "0" : q.get("payPriceId"));
                for (Object o : packages()) {
                    JSONObject p = (JSONObject) o;
                    if (p.getIntValue("id") == priceId) {
                        JSONArray orders = s.loadArray("orders.json");
                        JSONObject order = new JSONObject(true);
                        order.put("orderNo", "NO" + System.currentTimeMillis() + next("orderId"));
                        order.put("money", p.getIntValue("discountPrice"));
                        order.put("payPriceId", priceId);
                        order.put("payWayId", q.get("payWayId"));
                        order.put("account", account);
                        order.put("status", "unpaid");
                        orders.add(order);
                        s.save("orders.json", orders);
                        JSONObject data = new JSONObject(true);
                        data.put("orderNo", order.getString("orderNo"));
                        data.put("money", order.getIntValue("money"));
                        return ok(data);
                    }
                }
                return fail(404, "套餐不存在");
            }
            default:
                return fail(404, "unknown endpoint " + path);
        }
    }

    // ---- users ----

    void seed(String account, int vipMM) {
        synchronized (s) {
            JSONObject users = s.loadObject("users.json");
            JSONObject u = users.getJSONObject(account);
            if (u == null) {
                u = newUser(account);
                users.put(account, u);
            }
            u.put("vipMM", vipMM);
            s.save("users.json", users);
        }
    }

    private JSONObject newUser(String account) {
        JSONObject u = new JSONObject(true);
        int id = next("userId");
        boolean mobile = account.matches("1\\d{10}");
        u.put("id", id);
        u.put("mobile", mobile ? account : "");
        u.put("nickName", mobile ? "用户" + account.substring(7) : "微信用户" + id);
        u.put("vipMM", 0);
        return u;
    }

    private JSONObject login(String account, String mobile) {
        JSONObject users = s.loadObject("users.json");
        if (!users.containsKey(account)) {
            users.put(account, newUser(account));
            s.save("users.json", users);
        }
        String sid = StubServer.newId();
        JSONObject sessions = s.loadObject("sessions.json");
        sessions.put(sid, account);
        s.save("sessions.json", sessions);
        JSONObject data = userFields(account);
        data.put("sessionid", sid);
        return data;
    }

    private String account(String sessionid) {
        if (sessionid == null || sessionid.isEmpty()) {
            return null;
        }
        String account = s.loadObject("sessions.json").getString(sessionid);
        return account != null && s.loadObject("users.json").containsKey(account) ? account : null;
    }

    private JSONObject userFields(String account) {
        JSONObject u = s.loadObject("users.json").getJSONObject(account);
        JSONObject d = new JSONObject(true);
        d.put("id", u.getIntValue("id"));
        d.put("appId", 1);
        d.put("mobile", u.getString("mobile"));
        d.put("email", "");
        d.put("nickName", u.getString("nickName"));
        d.put("intro", "");
        d.put("vipTime", "");
        d.put("vipIsValid", 0);
        d.put("points", 0);
        d.put("vipMm", u.getIntValue("vipMM"));
        d.put("avatarUrl", "https://files.example/avatar/" + u.getIntValue("id") + ".png");
        return d;
    }

    private JSONObject config() {
        JSONObject c = s.loadObject("config.json");
        if (c.isEmpty()) {
            c.put("freeUserTimes", 0);
            c.put("updateUserTimes", 10);
            c.put("customSounds", 19900);
            s.save("config.json", c);
        }
        return (JSONObject) c.clone();
    }

    private int next(String name) {
        JSONObject c = s.loadObject("counters.json");
        int n = c.getIntValue(name) + 1;
        c.put(name, n);
        s.save("counters.json", c);
        return n;
    }

    private static JSONArray packages() {
        return JSON.parseArray("[{\"id\":1,\"name\":\"1000积分\",\"discountPrice\":1000,\"initialPrice\":1500},"
                + "{\"id\":2,\"name\":\"5000积分\",\"discountPrice\":4500,\"initialPrice\":6000},"
                + "{\"id\":3,\"name\":\"20000积分\",\"discountPrice\":16800,\"initialPrice\":24000}]");
    }

    private static JSONObject ok(Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", 0);
        r.put("data", data);
        return r;
    }

    private static JSONObject fail(int code, String message) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        return r;
    }
}
