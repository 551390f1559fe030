// Stand-in for the XHttp2 library: the shared request logic over OkHttp 3.
package com.xuexiang.xhttp2.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.model.HttpHeaders;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * execute runs the call on a background thread and reports on the main thread: onSuccess with
 * the body of a 2xx answer, onError for anything else (an HTTP status outside 2xx, an I/O failure
 * after retryCount retries, a bad url or header). With keepJson(true) the body is handed over
 * as is; otherwise it is read as {"code":0,"msg":..,"data":..} and data is handed over.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    private static final long RETRY_DELAY_MS = 500;
    private static final int DETAIL_BODY_CHARS = 500;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "XHttp");
        thread.setDaemon(true);
        return thread;
    });

    private final String mUrl;
    private int mRetryCount;
    private HttpHeaders mHeaders;
    private boolean mKeepJson;

    public BaseRequest(String url) {
        mUrl = url;
    }

    /**
     * Retries after an I/O failure (not after an HTTP error status).
     */
    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        mRetryCount = Math.max(0, retryCount);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        mHeaders = headers;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R keepJson(boolean keepJson) {
        mKeepJson = keepJson;
        return (R) this;
    }

    /**
     * Sets the method (and body) on the builder; the url is already set.
     */
    protected abstract Request.Builder setMethod(Request.Builder builder);

    /**
     * Adds query parameters to the resolved url.
     */
    protected HttpUrl buildUrl(HttpUrl url) {
        return url;
    }

    public <T> void execute(final SimpleCallBack<T> callBack) {
        EXECUTOR.execute(() -> run(callBack));
    }

    private <T> void run(SimpleCallBack<T> callBack) {
        Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliverError(callBack, new ApiException(messageOf(e), -1, e.toString(), e));
            return;
        }
        for (int attempt = 0; ; attempt++) {
            try (Response response = XHttpSDK.getOkHttpClient().newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                String body = responseBody != null ? responseBody.string() : "";
                if (!response.isSuccessful()) {
                    String status = "HTTP " + response.code() + " " + response.message();
                    deliverError(callBack, new ApiException(status.trim(), response.code(),
                            status.trim() + ": " + head(body), null));
                    return;
                }
                if (mKeepJson) {
                    deliverSuccess(callBack, body);
                } else {
                    unwrapApiResult(callBack, body);
                }
                return;
            } catch (IOException e) {
                if (attempt >= mRetryCount) {
                    deliverError(callBack, new ApiException(messageOf(e), -1, e.toString(), e));
                    return;
                }
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    deliverError(callBack, new ApiException(messageOf(e), -1, e.toString(), e));
                    return;
                }
            }
        }
    }

    private Request buildRequest() {
        String full = mUrl != null ? mUrl : "";
        if (!full.regionMatches(true, 0, "http://", 0, 7) && !full.regionMatches(true, 0, "https://", 0, 8)) {
            String base = XHttpSDK.getBaseUrl();
            while (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            full = base + (full.startsWith("/") ? full : "/" + full);
        }
        HttpUrl url = HttpUrl.parse(full);
        if (url == null) {
            throw new IllegalArgumentException("invalid url: " + full);
        }
        Headers.Builder headers = new Headers.Builder();
        if (mHeaders != null) {
            for (Map.Entry<String, String> header : mHeaders.getHeaders().entrySet()) {
                headers.addUnsafeNonAscii(header.getKey(), header.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(buildUrl(url)).headers(headers.build());
        return setMethod(builder).build();
    }

    /**
     * keepJson(false): {"code":0,...,"data":..} gives data (as JSON text, or the string itself);
     * another code gives an error with the answer's msg.
     */
    private <T> void unwrapApiResult(SimpleCallBack<T> callBack, String body) {
        try {
            JsonObject result = new JsonParser().parse(body).getAsJsonObject();
            int code = result.has("code") ? result.get("code").getAsInt() : 0;
            String msg = result.has("msg") && !result.get("msg").isJsonNull() ? result.get("msg").getAsString() : "";
            if (code != 0) {
                deliverError(callBack, new ApiException(msg, code, body, null));
                return;
            }
            JsonElement data = result.get("data");
            String text = data == null || data.isJsonNull() ? ""
                    : data.isJsonPrimitive() ? data.getAsString() : data.toString();
            deliverSuccess(callBack, text);
        } catch (RuntimeException e) {
            deliverError(callBack, new ApiException(messageOf(e), -1, head(body), e));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliverSuccess(SimpleCallBack<T> callBack, String body) {
        MAIN_HANDLER.post(() -> {
            try {
                // onSuccess always gets the String text here, whatever T is; the cast is unchecked
                // and erased. A callback declared for another type fails with a ClassCastException
                // when its onSuccess runs, and the catch below turns that into onError. The XHttp2
                // library instead converts the answer into T with Gson.
                callBack.onSuccess((T) body);
            } catch (Throwable t) {
                callBack.onError(new ApiException(messageOf(t), -1, t.toString(), t));
            }
        });
    }

    private static <T> void deliverError(SimpleCallBack<T> callBack, ApiException e) {
        MAIN_HANDLER.post(() -> callBack.onError(e));
    }

    private static String messageOf(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
    }

    private static String head(String body) {
        return body.length() > DETAIL_BODY_CHARS ? body.substring(0, DETAIL_BODY_CHARS) + "..." : body;
    }
}
