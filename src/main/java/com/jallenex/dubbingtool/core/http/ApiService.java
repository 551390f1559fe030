/*
 * Wraps the XHttp client to send signed JSON requests to the app's backend and turns each reply
 * into an Android Message whose what is 1 on success and 0 on failure. request and requestThread
 * are the main entry points. They build device and session headers with setHeader, sign them with
 * an MD5 over sorted fields and URL query parameters, and then hand off to asyncPost/asyncGet or
 * their Thread counterparts. The two families differ only in whether the callback is posted to the
 * UI thread. Higher-level calls for base config, the vipmm value and task rewards read the reply
 * into ConfigModle and UserInfo and store them in the shared Constants fields, writing
 * Constants.loginUser under lockuser. A SharedPreferences counter and two analytics event helpers
 * complete the class.
 */
package com.jallenex.dubbingtool.core.http;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.adapter.entity.ConfigModle;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.utils.MD5;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.utils.sdkinit.UMengInit;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.model.HttpHeaders;
import com.xuexiang.xhttp2.request.GetRequest;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.common.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so there is no per-instance state; the shared state lives in Constants,
 * SharedPreferences and lockuser.
 */
public class ApiService {
    private static final String TAG = "ApiService";

    /**
     * Monitor held around every write to Constants.loginUser in this class, so a config refresh, a
     * vipmm update and a reward claim finishing on different threads each publish a whole user
     * reference; it is public so other readers can synchronize on the same object.
     */
    public static Object lockuser = new Object();

    // Builds the sorted "k=v&...&key=<privateKey>" string that is hashed into the request sign
    private static String mapToSignString(Map<String,String> map,String privateKey)
    {
        // TreeMap orders keys by natural String order, so the signed text is the same however the
        // caller's HashMap iterates; this first pass drops keys whose value is null or empty.
        SortedMap<String, String> sortedMap = new TreeMap<>();
        for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();)
        {
            String key = iterator.next();
            if(!TextUtils.isEmpty(map.get(key))){
                sortedMap.put(key, map.get(key));
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        Set<String> keys = sortedMap.keySet();
        String k, v;

        // The second pass also skips the literal text "null" and any key named sign, so an earlier
        // signature never feeds into a new one. Example: {version=2.1, time=100, imei=""} gives
        // "time=100&version=2.1&key=<privateKey>", because imei is empty and time sorts before
        // version. Uppercase keys sort ahead of lowercase ones.
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
            k = iterator.next();
            if (sortedMap.get(k) != null) {
                v = String.valueOf(sortedMap.get(k));
                if (!v.equals("") && !v.equals("null") && !k.equals("sign")) {
                    stringBuffer.append(k + "=" + v + "&");
                }
            }
        }
        // The private key is always appended last, even when every field was filtered out, leaving
        // just "key=<privateKey>".
        stringBuffer.append("key="+privateKey);
        return stringBuffer.toString();
    }

    /**
     * Reads the query string of url into a map, or returns null when url has no '?'. Example:
     * "/api/x?id=5&flag&name=" gives {id=5, name=""}. "flag" has no '=' and is skipped, and
     * "name=" splits into a single piece, so its value stays empty. Only the text between the
     * first and second '=' is kept, so "a=b=c" yields a=b. Text after a second '?' is ignored, and
     * nothing is URL-decoded.
     */
    private static Map<String, String> getUrlkey(String url)
    {
        String urls[] = url.split("\\?");
        if(urls.length>1) {
            String params = urls[1];
            String paramsarr[] = params.split("\\&");
            Map<String, String> map = new HashMap<>();
            for(String p:paramsarr)
            {
                if(p.indexOf("=")>=0)
                {
                    String pstr[] = p.split("\\=");
                    String key = pstr[0];
                    String value = "";
                    if(pstr.length>1) {
                        value = pstr[1];
                    }
                    map.put(key,value);
                }
            }
            return map;
        }
        return null;
    }

    /**
     * Plain GET with no headers, no extra parameters and no signature; the parsed result reaches
     * the callback on the UI thread through asyncGet.
     */
    public static void get(String url, HttpCallBack onResultCallback)
    {
        asyncGet(url, null, null, onResultCallback);
    }

    /**
     * header must be non-null, because its entries are iterated directly. Each entry is copied as
     * is, and no sign or time header is added, unlike request.
     */
    public static void get(String url,Map<String, String> header, HttpCallBack onResultCallback)
    {
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> rc : header.entrySet()) {
            headers.put(rc.getKey(), rc.getValue());
        }
        asyncGet(url, headers, null, onResultCallback);
    }

    /**
     * Every entry except "data" becomes a header through toString, so a null value throws
     * NullPointerException. "data" is expected to be a List, and the body is List.toString(). Any
     * other type fails the cast, the exception is caught, and an empty body is sent. No signing is
     * done here.
     */
    public static void post(String url, Map<String,Object> data, HttpCallBack onResultCallback)
    {
        String postData = "";
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry rc : data.entrySet()) {
            if(!rc.getKey().toString().equals("data")) {
                headers.put(rc.getKey().toString(), rc.getValue().toString());
            }
        }
        if(data.containsKey("data")){
            try {
                postData = ((List)data.get("data")).toString();
            }
            catch (Exception e)
            {
                postData = "";
            }
        }
        asyncPost(url, headers, postData, onResultCallback);
    }

    /**
     * Builds the standard header map and its MD5 sign. The session id comes from the user JSON
     * stored under SP_KEY_USER. When nothing is stored, when the JSON is malformed or when it
     * lacks sessionid, the value is empty, and mapToSignString then leaves it out of the
     * signature.
     */
    public static Map<String,String> setHeader(String url, String oaid)
    {
        String sessionid = "";
        String user = SPUtils.get(XUI.getContext(), "SP_KEY_USER","").toString();
        if(!TextUtils.isEmpty(user))
        {
            try
            {
                JSONObject juser = new JSONObject(user);
                sessionid = juser.getString("sessionid");
            }
            catch (JSONException e) {
                sessionid = "";
            }
        }
        // The brand is prefixed only when both brand and model are non-empty and the model does
        // not already contain the brand; the check is case-sensitive. Example: brand "Acme", model
        // "X1" gives "Acme X1", while model "Acme X1" stays unchanged.
        String brand = Build.BRAND;
        if(TextUtils.isEmpty(brand)){
            brand = "";
        }
        String model = Build.MODEL;
        String phoneinfo = model;
        if(!brand.equals("") && !TextUtils.isEmpty(model) && model.indexOf(brand)==-1){
            phoneinfo = brand + " " + model;
        }
        // time is the current epoch time in milliseconds, and it is signed below, so a header map
        // must be used soon after it is built or be re-signed with retrySign.
        Map<String,String> preHeaders = new HashMap<>();
        preHeaders.put("content-type","application/json; charset=utf-8");
        preHeaders.put("Accept","application/json, text/plain, */*");
        preHeaders.put("Connection","Close");
        preHeaders.put("Authorization","xxxx");
        preHeaders.put("imei","");
        preHeaders.put("imsi", "");
        preHeaders.put("version", AppDevice.getVersion());
        preHeaders.put("system", "android"+ Build.VERSION.RELEASE);
        preHeaders.put("model", phoneinfo);
        preHeaders.put("channel", UMengInit.getChannel(XUI.getContext()));
        preHeaders.put("time", String.valueOf(System.currentTimeMillis()));
        preHeaders.put("User-Agent","");
        preHeaders.put("appid","YOUR_APP_ID");
        preHeaders.put("oaid",oaid);
        preHeaders.put("sessionid",sessionid);

        // Only this subset of headers is signed. idfa and imei are always empty here, so they drop
        // out of the sign string. Query parameters from url are merged in afterwards and overwrite
        // a field of the same name: a "?time=1" in the url would replace the timestamp in the
        // signature but not in the header.
        Map<String,String> sign = new HashMap<>();
        sign.put("sessionid",preHeaders.get("sessionid"));
        sign.put("version",preHeaders.get("version"));
        sign.put("system",preHeaders.get("system"));
        sign.put("channel",preHeaders.get("channel"));
        sign.put("idfa", "");
        sign.put("imei",preHeaders.get("imei"));
        sign.put("time",preHeaders.get("time"));
        Map<String,String> getparams = getUrlkey(url);
        if(getparams!=null) {
            for (Map.Entry rc : getparams.entrySet()) {
                sign.put(rc.getKey().toString(), rc.getValue().toString());
            }
        }
        // The url passed in must be the same address whose query the server checks; request passes
        // the absolute ctxUrl.
        String md5str = MD5.md5(mapToSignString(sign,"YOUR_SIGN_KEY"));

        preHeaders.put("sign",md5str);

        return preHeaders;
    }

    /**
     * Recomputes sign over headers that already exist, with a fresh time, and mutates and returns
     * the same object. It expects headers built by setHeader, so that sessionid, version, system,
     * channel and imei are present, and the same url that was originally signed, so that the query
     * parameters match.
     */
    public static HttpHeaders retrySign(HttpHeaders headers, String url)
    {
        headers.put("time", String.valueOf(System.currentTimeMillis()));
        Map<String,String> sign = new HashMap<>();
        sign.put("sessionid",headers.get("sessionid"));
        sign.put("version",headers.get("version"));
        sign.put("system",headers.get("system"));
        sign.put("channel",headers.get("channel"));
        sign.put("idfa", "");
        sign.put("imei",headers.get("imei"));
        sign.put("time",headers.get("time"));
        Map<String,String> getparams = getUrlkey(url);
        if(getparams!=null) {
            for (Map.Entry rc : getparams.entrySet()) {
                sign.put(rc.getKey().toString(), rc.getValue().toString());
            }
        }
        String md5str = MD5.md5(mapToSignString(sign,"YOUR_SIGN_KEY"));

        headers.put("sign",md5str);
        return headers;
    }

    /**
     * POST with a JSON body, up to 3 retries and keepJson set. Both outcomes are delivered through
     * XUtil.runOnUiThread, so onResult can touch views. The reply contract: what is 1 or 0, and
     * obj is either a String or the JSONObject under "data".
     */
    public static void asyncPost(String url, HttpHeaders headers, String data, HttpCallBack onResultCallback)
    {
        PostRequest postRequest = XHttp.post(url);
        postRequest.retryCount(3);
        postRequest.headers(headers);
        postRequest.upJson(data).keepJson(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Logger.eTag(TAG, e);
                Logger.iTag(TAG,e.getDetailMessage());

                // A transport or library error always reports what 0 with the exception's message
                // as obj.
                final Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = e.getMessage();
                if(onResultCallback!=null) {
                        Logger.iTag(TAG, e.getMessage());
                        XUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onResultCallback.onResult(msg);
                            }
                        });
                }
            }

            @Override
            public void onSuccess(String data) {

                final Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = data;
                Logger.iTag(TAG,data);

                // When url contains a scheme, the body is passed on raw with what 1 and no
                // envelope check. request always sends a path without a scheme, so its replies go
                // through the envelope parse below.
                if(url.indexOf("https://")>=0 || url.indexOf("http://")>=0){
                    msg.what = 1;
                }
                else {
                    try {
                        JSONObject jdata = new JSONObject((String) msg.obj);
                        // && binds tighter than ||, so this reads (has code and code is 0) or (has
                        // statusCode and statusCode is 20000). A code that is present but not
                        // numeric throws JSONException, which counts as failure.
                        if (jdata.has("code") && jdata.getInt("code") == 0 || (jdata.has("statusCode") && jdata.getInt("statusCode") == 20000)) {
                            msg.what = 1;
                            // On success, "data" must be a JSON object. An array, string or null
                            // makes getJSONObject throw, and the catch sets what 0 while obj still
                            // holds the raw body text.
                            if (jdata.has("data")) {
                                msg.obj = jdata.getJSONObject("data");
                            } else if (jdata.has("message")) {
                                msg.what = 0;
                                msg.obj = jdata.getString("message");
                            } else if (jdata.has("msg")) {
                                msg.obj = jdata.getString("msg");
                                if (jdata.getString("msg").equals("success")) {
                                    msg.what = 1;
                                } else {
                                    msg.what = 0;
                                }
                            }
                        } else {
                            // A failure envelope keeps what 0 and replaces obj with the server's
                            // message text, or leaves the raw body when neither message nor msg is
                            // present.
                            if (jdata.has("message")) {
                                msg.obj = jdata.getString("message");
                            } else if (jdata.has("msg")) {
                                msg.obj = jdata.getString("msg");
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object also ends as failure, with obj still
                        // holding the raw text.
                        msg.what = 0;
                    }
                }

                if(onResultCallback!=null) {
                    {
                        // Exceptions thrown by the callback are caught and logged inside the
                        // posted Runnable, so they do not escape onto the UI thread's looper.
                        XUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    onResultCallback.onResult(msg);
                                }
                                catch (Exception e){
                                    Logger.e(e);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * GET counterpart of asyncPost with the same Message contract. params may be null, as request
     * passes it, in which case any query must already be in url. code 200 is accepted as success
     * here too: {"code":200,"data":{}} succeeds on GET but counts as a failure reply in asyncPost.
     */
    public static void asyncGet(String url, HttpHeaders headers, Map<String,Object> params, HttpCallBack onResultCallback)
    {
        GetRequest getRequest = XHttp.get(url);
        getRequest.retryCount(3);
        getRequest.headers(headers);
        getRequest.params(params).keepJson(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Logger.eTag(TAG, e);
                Logger.iTag(TAG,e.getDetailMessage());

                final Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = e.getMessage();
                if(onResultCallback!=null) {
                        Logger.iTag(TAG, e.getMessage());
                        XUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onResultCallback.onResult(msg);
                            }
                        });
                }
            }

            @Override
            public void onSuccess(String data) {

                final Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = data;
                Logger.iTag(TAG,data);

                if(url.indexOf("https://")>=0 || url.indexOf("http://")>=0){
                    msg.what = 1;
                }
                else {
                    try {
                        JSONObject jdata = new JSONObject((String) msg.obj);
                        // Unlike the POST path, code 200 is accepted alongside 0 and statusCode
                        // 20000.
                        if (jdata.has("code") && (jdata.getInt("code") == 0 || jdata.getInt("code") == 200) || (jdata.has("statusCode") && jdata.getInt("statusCode") == 20000)) {
                            msg.what = 1;
                            if (jdata.has("data")) {
                                msg.obj = jdata.getJSONObject("data");
                            } else if (jdata.has("message")) {
                                msg.what = 0;
                                msg.obj = jdata.getString("message");
                            } else if (jdata.has("msg")) {
                                msg.obj = jdata.getString("msg");
                                if (jdata.getString("msg").equals("success")) {
                                    msg.what = 1;
                                } else {
                                    msg.what = 0;
                                }
                            }
                        } else {
                            if (jdata.has("message")) {
                                msg.obj = jdata.getString("message");
                            } else if (jdata.has("msg")) {
                                msg.obj = jdata.getString("msg");
                            }
                        }
                    } catch (JSONException e) {
                        msg.what = 0;
                    }
                }

                // Posted to the UI thread, and callback exceptions are logged, as in asyncPost.
                if(onResultCallback!=null) {
                    {
                        XUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    onResultCallback.onResult(msg);
                                }
                                catch (Exception e){
                                    Logger.e(e);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Same request and envelope parsing as asyncPost, but onResult is called directly inside the
     * library's callback without the runOnUiThread hop, so any UI work must be switched to the
     * main thread by the callback itself.
     */
    public static void asyncPostThread(String url, HttpHeaders headers, String data, HttpCallBack onResultCallback)
    {
        PostRequest postRequest = XHttp.post(url);
        postRequest.retryCount(3);
        postRequest.headers(headers);
        postRequest.upJson(data).keepJson(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Logger.eTag(TAG, e);
                Logger.iTag(TAG,e.getDetailMessage());

                final Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = e.getMessage();
                if(onResultCallback!=null) {
                    // Called directly on the error path, where exceptions from the callback are
                    // not caught here.
                    onResultCallback.onResult(msg);
                }
            }

            @Override
            public void onSuccess(String data) {

                final Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = data;
                Logger.iTag(TAG,data);

                if(url.indexOf("https://")>=0 || url.indexOf("http://")>=0){
                    msg.what = 1;
                }
                else {
                    try {
                        JSONObject jdata = new JSONObject((String) msg.obj);
                        if (jdata.has("code") && jdata.getInt("code") == 0 || (jdata.has("statusCode") && jdata.getInt("statusCode") == 20000)) {
                            msg.what = 1;
                            if (jdata.has("data")) {
                                msg.obj = jdata.getJSONObject("data");
                            } else if (jdata.has("message")) {
                                msg.what = 0;
                                msg.obj = jdata.getString("message");
                            } else if (jdata.has("msg")) {
                                msg.obj = jdata.getString("msg");
                                if (jdata.getString("msg").equals("success")) {
                                    msg.what = 1;
                                } else {
                                    msg.what = 0;
                                }
                            }
                        } else {
                            if (jdata.has("message")) {
                                msg.obj = jdata.getString("message");
                            } else if (jdata.has("msg")) {
                                msg.obj = jdata.getString("msg");
                            }
                        }
                    } catch (JSONException e) {
                        msg.what = 0;
                    }
                }

                // Exceptions thrown by the callback are printed rather than passed to Logger.
                if(onResultCallback!=null) {
                        try {
                            onResultCallback.onResult(msg);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                }
            }
        });
    }

    /**
     * GET counterpart of asyncPostThread, accepting code 0, 200 or statusCode 20000 and calling
     * onResult directly without posting to the UI thread.
     */
    public static void asyncGetThread(String url, HttpHeaders headers, Map<String,Object> params, HttpCallBack onResultCallback)
    {
        GetRequest getRequest = XHttp.get(url);
        getRequest.retryCount(3);
        getRequest.headers(headers);
        getRequest.params(params).keepJson(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Logger.eTag(TAG, e);
                Logger.iTag(TAG,e.getDetailMessage());

                final Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = e.getMessage();

                if(onResultCallback!=null) {
                    onResultCallback.onResult(msg);
                }
            }

            @Override
            public void onSuccess(String data) {

                final Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = data;
                Logger.iTag(TAG,data);

                if(url.indexOf("https://")>=0 || url.indexOf("http://")>=0){
                    msg.what = 1;
                }
                else {
                    try {
                        JSONObject jdata = new JSONObject((String) msg.obj);
                        if (jdata.has("code") && (jdata.getInt("code") == 0 || jdata.getInt("code") == 200) || (jdata.has("statusCode") && jdata.getInt("statusCode") == 20000)) {
                            msg.what = 1;
                            if (jdata.has("data")) {
                                msg.obj = jdata.getJSONObject("data");
                            } else if (jdata.has("message")) {
                                msg.what = 0;
                                msg.obj = jdata.getString("message");
                            } else if (jdata.has("msg")) {
                                msg.obj = jdata.getString("msg");
                                if (jdata.getString("msg").equals("success")) {
                                    msg.what = 1;
                                } else {
                                    msg.what = 0;
                                }
                            }
                        } else {
                            if (jdata.has("message")) {
                                msg.obj = jdata.getString("message");
                            } else if (jdata.has("msg")) {
                                msg.obj = jdata.getString("msg");
                            }
                        }
                    } catch (JSONException e) {
                        msg.what = 0;
                    }
                }

                if(onResultCallback!=null) {
                    try {
                        onResultCallback.onResult(msg);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Main entry point. data must hold "url", and may hold "method", "oaid" and a JSONObject under
     * "data"; no other key is read here. A missing url throws NullPointerException.
     */
    public static void request(Map<String,Object> data, HttpCallBack onResultCallback)
    {
        String onlinetest = "http://api.example/jallenex-api";
        // A path without "://" is made absolute against the base address, and only that absolute
        // form is used for signing below.
        String ctxUrl = data.get("url").toString();
        if(ctxUrl.indexOf("://")<0)
            ctxUrl = onlinetest + ctxUrl;

        String postData = "";
        // Defaults to POST. Any other method text, after lower-casing, falls to GET, so "GET" and
        // "delete" both produce a GET.
        String method = "post";
        if(data.containsKey("method"))
        {
            method = data.get("method").toString().toLowerCase();
        }

        String oaid = "";
        if(data.containsKey("oaid"))
        {
            oaid = data.get("oaid").toString();
        }

        // Headers are signed against ctxUrl, so query parameters written into the caller's url
        // become part of the sign.
        Map<String, String> preHeader = setHeader(ctxUrl, oaid);
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> rc : preHeader.entrySet()) {
            headers.put(rc.getKey(), rc.getValue());
        }

        // The value must be a JSONObject or the cast throws ClassCastException. The body is only
        // sent on POST; the GET branch never uses postData.
        if(data.containsKey("data")) {
            postData = ((JSONObject) data.get("data")).toString();
        }

        // The request goes to the fixed API prefix plus the caller's url as given. Because this
        // path has no scheme, asyncPost and asyncGet apply the code/statusCode envelope parse to
        // every reply from request.
        String url = "/jallenex-api" + data.get("url").toString();
        if(method.equals("post")) {
            asyncPost(url, headers, postData, onResultCallback);
        }
        else{
            asyncGet(url, headers, null, onResultCallback);
        }
    }

    /**
     * Same preparation as request, but dispatches to the Thread variants, so the callback is not
     * posted to the UI thread.
     */
    public static void requestThread(Map<String,Object> data, HttpCallBack onResultCallback)
    {
        String onlinetest = "http://api.example/jallenex-api";
        String ctxUrl = data.get("url").toString();
        if(ctxUrl.indexOf("://")<0)
            ctxUrl = onlinetest + ctxUrl;

        String postData = "";
        String method = "post";
        if(data.containsKey("method"))
        {
            method = data.get("method").toString().toLowerCase();
        }

        String oaid = "";
        if(data.containsKey("oaid"))
        {
            oaid = data.get("oaid").toString();
        }

        Map<String, String> preHeader = setHeader(ctxUrl, oaid);
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> rc : preHeader.entrySet()) {
            headers.put(rc.getKey(), rc.getValue());
        }

        if(data.containsKey("data")) {
            postData = ((JSONObject) data.get("data")).toString();
        }

        String url = "/jallenex-api" + data.get("url").toString();
        if(method.equals("post")) {
            asyncPostThread(url, headers, postData, onResultCallback);
        }
        else{
            asyncGetThread(url, headers, null, onResultCallback);
        }
    }

    /**
     * Fires the config request from a new thread with no callback, so the result only lands in
     * Constants and SharedPreferences. Because request posts its callback to the UI thread, the
     * parsing below still runs there.
     */
    public static void getBaseConfig(int type){
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBaseConfig(type, 0, null);
            }
        }).start();
    }

    /**
     * type picks what to apply: 0 for both config and login state, 1 for config only, 2 for login
     * state only; any other value applies nothing but still reports the state. loading and isApp
     * are placed in the map, but request reads only url, method, oaid and data. This is a GET, so
     * no body is sent.
     */
    public static void getBaseConfig(int type, int loading, HttpUserCallback baseConfigCallback){
        Map<String,Object> paramap = new HashMap<>();
        paramap.put("loading", loading);
        paramap.put("isApp", true);

        paramap.put("url", "/api/app/appGetConfig");
        paramap.put("method","get");
        ApiService.request(paramap, new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                UserInfo curuser = null;
                if (msg.what == 1) {
                    Logger.iTag(TAG, msg.obj.toString());
                    // When what is 1 the reply came through the "data" branch, so obj is expected
                    // to be a JSONObject.
                    JSONObject jdata = (JSONObject) msg.obj;
                    try {
                        if(type==1||type==0) {
                            // A fresh ConfigModle replaces the old one on every successful fetch.
                            // Keys missing from the reply keep ConfigModle's own defaults rather
                            // than the earlier values.
                            Constants.config = new ConfigModle();
                            if (jdata.has("freeUserTimes")) {
                                Constants.config.setFreeUserTimes(jdata.getInt("freeUserTimes"));
                            }
                            if (jdata.has("updateUserTimes")) {
                                Constants.config.setUpdateUserTimes(jdata.getInt("updateUserTimes"));
                            }
                            if (jdata.has("customSounds")) {
                                Constants.config.setCustomSounds(jdata.getInt("customSounds"));
                            }
                        }
                        if(type==2||type==0) {
                            // isLogin is required here. If it is missing or not numeric,
                            // JSONException skips to the catch, and with type 0 the config has
                            // already been replaced by then. Any value other than 1 removes the
                            // stored user JSON, which also clears the sessionid that setHeader
                            // signs, and nulls Constants.loginUser.
                            if (jdata.getInt("isLogin") == 1) {
                                curuser = updateUserVipmm(jdata);
                            } else {
                                SPUtils.remove(XUI.getContext(), "SP_KEY_USER");
                                synchronized (lockuser) {
                                    Constants.loginUser = null;
                                }
                            }
                        }
                    }
                    catch (JSONException e) {
                        Logger.eTag(TAG,e);
                    }
                }
                // state is msg.what, and the user is non-null only when isLogin was 1 for type 0
                // or 2.
                if(baseConfigCallback!=null)
                {
                    baseConfigCallback.onCallback(msg.what, curuser);
                }
            }
        });
    }

    /**
     * Thread-variant counterpart of getBaseConfig(int): starts a new thread and passes no
     * callback.
     */
    public static void getBaseConfigThread(int type){
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBaseConfigThread(type, 0, null);
            }
        }).start();
    }

    /**
     * Same parsing and side effects as getBaseConfig, but issued through requestThread, so this
     * callback and baseConfigCallback run without being posted to the UI thread.
     */
    public static void getBaseConfigThread(int type, int loading, HttpUserCallback baseConfigCallback){
        Map<String,Object> paramap = new HashMap<>();
        paramap.put("loading", loading);
        paramap.put("isApp", true);

        paramap.put("url", "/api/app/appGetConfig");
        paramap.put("method","get");
        ApiService.requestThread(paramap, new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                UserInfo curuser = null;
                if (msg.what == 1) {
                    Logger.iTag(TAG, msg.obj.toString());
                    JSONObject jdata = (JSONObject) msg.obj;
                    try {
                        if(type==1||type==0) {
                            Constants.config = new ConfigModle();
                            if (jdata.has("freeUserTimes")) {
                                Constants.config.setFreeUserTimes(jdata.getInt("freeUserTimes"));
                            }
                            if (jdata.has("updateUserTimes")) {
                                Constants.config.setUpdateUserTimes(jdata.getInt("updateUserTimes"));
                            }
                            if (jdata.has("customSounds")) {
                                Constants.config.setCustomSounds(jdata.getInt("customSounds"));
                            }
                        }
                        if(type==2||type==0) {
                            if (jdata.getInt("isLogin") == 1) {
                                curuser = updateUserVipmm(jdata);
                            } else {
                                SPUtils.remove(XUI.getContext(), "SP_KEY_USER");
                                synchronized (lockuser) {
                                    Constants.loginUser = null;
                                }
                            }
                        }
                    }
                    catch (JSONException e) {
                        Logger.eTag(TAG,e);
                    }
                }
                if(baseConfigCallback!=null)
                {
                    baseConfigCallback.onCallback(msg.what, curuser);
                }
            }
        });
    }

    /**
     * Builds a UserInfo from whichever fields are present and always publishes it as
     * Constants.loginUser under lockuser. If a JSONException stops parsing partway, the partly
     * filled user is still stored and returned, so it is never null here.
     */
    public static UserInfo updateUserVipmm(JSONObject jdata) {
        UserInfo user = null;
        try {
            user = new UserInfo();
            if(jdata.has("id")) {
                user.setId(jdata.getInt("id"));
            }
            if(jdata.has("mobile")) {
                user.setMobile(jdata.getString("mobile"));
            }
            if(jdata.has("email")) {
                user.setEmail(jdata.getString("email"));
            }
            if(jdata.has("nickName")) {
                user.setNickName(jdata.getString("nickName"));
            }
            if(jdata.has("intro")) {
                user.setIntro(jdata.getString("intro"));
            }
            if(jdata.has("vipTime")) {
                user.setVipTime(jdata.getString("vipTime"));
            }
            if(jdata.has("vipIsValid")) {
                user.setVipIsValid(jdata.getInt("vipIsValid"));
            }
            // vipMm is preferred over vipMM when both are present. When getInt fails, the value is
            // re-read as a string: an empty string gives 0, and otherwise Integer.valueOf is used.
            // Its NumberFormatException for non-numeric text is not a JSONException, so it escapes
            // to the caller and loginUser is not updated.
            if(jdata.has("vipMm")) {
                int vipmm = 0;
                try {
                    vipmm = jdata.getInt("vipMm");
                }
                catch (Exception e){
                    String vipstr = jdata.getString("vipMm");
                    vipmm = StringUtils.isEmpty(vipstr)?0:Integer.valueOf(vipstr);
                }
                user.setVipMM(vipmm);
            }
            else if(jdata.has("vipMM")) {
                int vipmm = 0;
                try {
                    vipmm = jdata.getInt("vipMM");
                }
                catch (Exception e){
                    String vipstr = jdata.getString("vipMM");
                    vipmm = StringUtils.isEmpty(vipstr)?0:Integer.valueOf(vipstr);
                }
                user.setVipMM(vipmm);
            }
            if(jdata.has("avatarUrl")) {
                user.setAvatar(jdata.getString("avatarUrl"));
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        synchronized (lockuser) {
            Constants.loginUser = user;
        }
        return user;
    }

    /**
     * Does nothing, and never calls back, when vipmm is 0 or negative. Otherwise it POSTs
     * {"vipmm":n} to the user data endpoint. The callback must be non-null because it is invoked
     * unconditionally. On success the reply's data object is treated as the updated user and
     * published through updateUserVipmm.
     */
    public static void updateVipmm(int vipmm, HttpUserCallback updateVipmmCallback)
    {
        if(vipmm>0){
            Map<String,Object> paramap = new HashMap<>();
            paramap.put("url", "/api/user/userData");
            try {
                JSONObject param = new JSONObject();
                param.put("vipmm",vipmm);
                paramap.put("data", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiService.request(paramap, new HttpCallBack() {
                @Override
                public void onResult(Message msg) {
                    UserInfo curuser = null;
                    if (msg.what == 1) {
                        // obj is a JSONObject only on the success path, which is why the cast sits
                        // inside this check.
                        curuser = updateUserVipmm((JSONObject) msg.obj);
                    }
                    updateVipmmCallback.onCallback(msg.what,curuser);
                }
            });
        }
    }

    /**
     * Same as updateVipmm, but sent through requestThread, so the callback is not posted to the UI
     * thread.
     */
    public static void updateVipmmThread(int vipmm, HttpUserCallback updateVipmmCallback)
    {
        if(vipmm>0){
            Map<String,Object> paramap = new HashMap<>();
            paramap.put("url", "/api/user/userData");
            try {
                JSONObject param = new JSONObject();
                param.put("vipmm",vipmm);
                paramap.put("data", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiService.requestThread(paramap, new HttpCallBack() {
                @Override
                public void onResult(Message msg) {
                    UserInfo curuser = null;
                    if (msg.what == 1) {
                        curuser = updateUserVipmm((JSONObject) msg.obj);
                    }
                    updateVipmmCallback.onCallback(msg.what,curuser);
                }
            });
        }
    }

    /**
     * Adds val to the counter stored under SP_KEY_USER_REDUCEVIPMM. A stored value that fails
     * Utils.isNumeric is treated as 0. Example: stored 3 and val 2 give 5, and a negative val
     * lowers the count.
     */
    public static void setreduceVipmm(int val)
    {
        String hasdegree = SPUtils.get(XUI.getContext(), "SP_KEY_USER_REDUCEVIPMM",0).toString();
        if(!Utils.isNumeric(hasdegree)){
            hasdegree = "0";
        }
        int hasused = Integer.valueOf(hasdegree);
        SPUtils.put(XUI.getContext(), "SP_KEY_USER_REDUCEVIPMM", hasused+val);
    }

    /**
     * Overwrites the counter outright rather than adding to it, so clearReduceVipmm(0) resets it.
     */
    public static void clearReduceVipmm(int value)
    {
        SPUtils.put(XUI.getContext(), "SP_KEY_USER_REDUCEVIPMM", value);
    }

    /**
     * Records an analytics event whose id is view_name, with a page_name attribute that falls back
     * to "SplashActivity" when empty. Any exception, including one from the analytics SDK, is
     * logged and never thrown to the caller.
     */
    public static void UMEvent(Context context, String page_name, String view_name)
    {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            String pagename = page_name;
            if (StringUtils.isEmpty(pagename)) {
                pagename = "SplashActivity";
            }
            map.put("page_name", pagename);
            MobclickAgent.onEventObject(context, view_name, map);
        }
        catch (Exception e){
            Logger.eTag(TAG,e);
        }
    }

    /**
     * Like UMEvent, but attaches search_key, turning a null key into "" so the attribute is always
     * present.
     */
    public static void UMEventSearchKey(Context context, String search_key, String view_name)
    {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            String skey = search_key;
            if (StringUtils.isEmpty(skey)) {
                skey = "";
            }
            map.put("search_key", skey);
            MobclickAgent.onEventObject(context, view_name, map);
        }
        catch (Exception e){
            Logger.eTag(TAG,e);
        }
    }

    /**
     * Does nothing, and never calls back, when actionId is 0 or negative. Otherwise it POSTs
     * awardplay and status as the JSON body. The callback must be non-null because it is invoked
     * unconditionally.
     */
    public static void taskReward(int actionId, String action,  HttpRewardCallback updateVipmmCallback)
    {
        if(actionId>0){
            Map<String,Object> paramap = new HashMap<>();
            paramap.put("url", "/api/user/userAward");
            // This top-level awardplay entry is not read by request; only the JSON body carries it
            // to the server.
            paramap.put("awardplay", actionId);
            try {
                JSONObject param = new JSONObject();
                param.put("awardplay",actionId);
                param.put("status",action);
                paramap.put("data", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiService.request(paramap, new HttpCallBack() {
                @Override
                public void onResult(Message msg) {
                    UserInfo curuser = null;
                    int awardval = 0;
                    if (msg.what == 1) {
                        try {
                            // Builds the user the same way as updateUserVipmm but reads only
                            // vipMm. A non-numeric vipMm throws NumberFormatException, which
                            // asyncPost's Runnable catches and logs, so in that case
                            // updateVipmmCallback is never called.
                            JSONObject jdata = (JSONObject) msg.obj;
                            curuser = new UserInfo();
                            if(jdata.has("id")) {
                                curuser.setId(jdata.getInt("id"));
                            }
                            if(jdata.has("mobile")) {
                                curuser.setMobile(jdata.getString("mobile"));
                            }
                            if(jdata.has("email")) {
                                curuser.setEmail(jdata.getString("email"));
                            }
                            if(jdata.has("nickName")) {
                                curuser.setNickName(jdata.getString("nickName"));
                            }
                            if(jdata.has("intro")) {
                                curuser.setIntro(jdata.getString("intro"));
                            }
                            if(jdata.has("vipTime")) {
                                curuser.setVipTime(jdata.getString("vipTime"));
                            }
                            if(jdata.has("vipIsValid")) {
                                curuser.setVipIsValid(jdata.getInt("vipIsValid"));
                            }
                            if(jdata.has("vipMm")) {
                                curuser.setVipMM(StringUtils.isEmpty(jdata.getString("vipMm"))?0:Integer.valueOf(jdata.getString("vipMm")));
                            }
                            if(jdata.has("avatarUrl")) {
                                curuser.setAvatar(jdata.getString("avatarUrl"));
                            }

                            if(jdata.has("awards")) {
                                JSONArray awards = jdata.getJSONArray("awards");
                                // The reward value comes from the first element of awards only. A
                                // missing or empty array leaves awardval at 0.
                                if(awards!=null && awards.length()>0){
                                    JSONObject award1 = awards.getJSONObject(0);
                                    awardval = award1.getInt("awardval");
                                }
                            }
                        } catch (JSONException e) {
                            Logger.eTag(TAG, msg.obj.toString());
                        }
                    }
                    // A failed claim leaves the signed-in user as it was
                    if (curuser != null) {
                        synchronized (lockuser) {
                            Constants.loginUser = curuser;
                        }
                    }
                    // state is msg.what. awardval stays 0 on any failure, and the user is null
                    // unless the reply was a success.
                    updateVipmmCallback.onCallback(msg.what,awardval,curuser);
                }
            });
        }
    }

    /**
     * state carries msg.what, 1 on success and 0 on failure, and user may be null.
     */
    public interface HttpUserCallback
    {
        void onCallback(int state, UserInfo user);
    }

    /**
     * Adds the reward value read from the first award entry; it is 0 when the claim failed or
     * listed no awards.
     */
    public interface HttpRewardCallback
    {
        void onCallback(int state, int awardval, UserInfo user);
    }

    public interface UserCallback
    {
        void onCallback(int state);
    }
}
