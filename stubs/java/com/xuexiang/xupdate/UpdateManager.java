// Stand-in for the XUpdate library: the update check and the file download, over OkHttp 3.
package com.xuexiang.xupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.impl.AbstractUpdateParser;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * update(): GET updateUrl, hand the body to the parser, and when the entity says hasUpdate,
 * download its downloadUrl (no prompt: every update is handled as silent, nothing is installed).
 * Check failures go to the failure listener (UpdateError codes in UpdateError.ERROR).
 * <p>
 * Download: into apkCacheDir (default: external cache dir /xupdate) as "&lt;name of the url's
 * last path segment without extension&gt;.apk"; listener calls on the main thread: onStart,
 * onProgress(fraction, total) at each whole percent, onCompleted(file) or onError (also reported
 * to the failure listener as DOWNLOAD_FAILED, except after cancelDownload).
 * One transfer is current at a time for cancelDownload, whichever manager started it.
 */
public class UpdateManager {

    private static final String TAG = "XUpdate";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "XUpdate");
        thread.setDaemon(true);
        return thread;
    });
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Object LOCK = new Object();
    private static Call sCurrentCall;

    private final Context mContext;
    private final String mApkCacheDir;
    private final String mUpdateUrl;
    private final AbstractUpdateParser mUpdateParser;
    private final OnFileDownloadListener mOnFileDownloadListener;

    private UpdateManager(Builder builder) {
        mContext = builder.mContext;
        mApkCacheDir = builder.mApkCacheDir;
        mUpdateUrl = builder.mUpdateUrl;
        mUpdateParser = builder.mUpdateParser;
        mOnFileDownloadListener = builder.mOnFileDownloadListener;
    }

    /**
     * Downloads url straight away (no check, no parser).
     */
    public void download(String url, OnFileDownloadListener listener) {
        EXECUTOR.execute(() -> downloadFile(url, listener));
    }

    /**
     * The transfer already runs in the background; nothing more to do without a prompt window.
     */
    public void backgroundDownload() {
        // This stub only writes a log line, where XUpdate's manager passes the call on to its
        // downloader so the running transfer carries on in the background.
        Log.i(TAG, "download continues in the background");
    }

    /**
     * Cancels the current check or download; a cancelled download ends with onError.
     */
    public void cancelDownload() {
        synchronized (LOCK) {
            if (sCurrentCall != null) {
                sCurrentCall.cancel();
            }
        }
    }

    private void update() {
        if (TextUtils.isEmpty(mUpdateUrl)) {
            XUpdate.onUpdateError(new UpdateError(UpdateError.ERROR.CHECK_NET_REQUEST, "no update url"));
            return;
        }
        // XUpdate first checks for a network (or for Wi-Fi when that is required) and reports an
        // error when there is none; this stub sends the request straight away.
        EXECUTOR.execute(this::checkAndDownload);
    }

    private void checkAndDownload() {
        String body;
        Call call = null;
        try {
            HttpUrl url = HttpUrl.parse(mUpdateUrl);
            if (url == null) {
                throw new IOException("invalid update url: " + mUpdateUrl);
            }
            // This stub makes a plain GET through its own OkHttp client, where XUpdate sends the
            // check through the IUpdateHttpService set on XUpdate.
            call = CLIENT.newCall(new Request.Builder().url(url).get().build());
            setCurrent(call);
            try (Response response = call.execute()) {
                ResponseBody responseBody = response.body();
                body = responseBody != null ? responseBody.string() : "";
                if (!response.isSuccessful()) {
                    XUpdate.onUpdateError(new UpdateError(UpdateError.ERROR.CHECK_NET_REQUEST,
                            "HTTP " + response.code() + " " + response.message()));
                    return;
                }
            }
        } catch (IOException e) {
            if (call != null && call.isCanceled()) {
                Log.i(TAG, "update check cancelled");
            } else {
                XUpdate.onUpdateError(new UpdateError(UpdateError.ERROR.CHECK_NET_REQUEST, e.toString()));
            }
            return;
        } finally {
            clearCurrent(call);
        }
        if (body.trim().isEmpty()) {
            XUpdate.onUpdateError(new UpdateError(UpdateError.ERROR.CHECK_JSON_EMPTY, "empty answer from " + mUpdateUrl));
            return;
        }
        UpdateEntity entity;
        try {
            entity = mUpdateParser != null ? mUpdateParser.parseJson(body) : null;
        } catch (Exception e) {
            XUpdate.onUpdateError(new UpdateError(UpdateError.ERROR.CHECK_PARSE, e.toString()));
            return;
        }
        if (entity == null) {
            XUpdate.onUpdateError(new UpdateError(UpdateError.ERROR.CHECK_PARSE, "json:" + body));
            return;
        }
        if (!entity.isHasUpdate()) {
            XUpdate.onUpdateError(new UpdateError(UpdateError.ERROR.CHECK_NO_NEW_VERSION, entity.toString()));
            return;
        }
        downloadFile(entity.getDownloadUrl(), mOnFileDownloadListener);
    }

    private void downloadFile(String downloadUrl, OnFileDownloadListener listener) {
        post(() -> {
            if (listener != null) {
                listener.onStart();
            }
        });
        Call call = null;
        File file = null;
        try {
            HttpUrl url = downloadUrl != null ? HttpUrl.parse(downloadUrl) : null;
            if (url == null) {
                throw new IOException("invalid download url: " + downloadUrl);
            }
            File dir = new File(cacheDir());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            file = new File(dir, apkFileName(url));
            call = CLIENT.newCall(new Request.Builder().url(url).get().build());
            setCurrent(call);
            long done = 0;
            long total;
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("empty download answer");
                }
                total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                final float progress = done / (float) total;
                                final long size = total;
                                post(() -> {
                                    if (listener != null) {
                                        listener.onProgress(progress, size);
                                    }
                                });
                            }
                        }
                    }
                }
            }
            if (total <= 0) {
                final long size = done;
                post(() -> {
                    if (listener != null) {
                        listener.onProgress(1f, size);
                    }
                });
            }
            final File result = file;
            post(() -> {
                if (listener != null) {
                    listener.onCompleted(result);
                }
            });
        } catch (IOException | RuntimeException e) {
            if (file != null) {
                file.delete();
            }
            boolean cancelled = call != null && call.isCanceled();
            final Throwable error = cancelled ? new IOException("download cancelled") : e;
            post(() -> {
                if (listener != null) {
                    listener.onError(error);
                }
            });
            if (!cancelled) {
                XUpdate.onUpdateError(new UpdateError(UpdateError.ERROR.DOWNLOAD_FAILED, e.toString()));
            }
        } finally {
            clearCurrent(call);
        }
    }

    private String cacheDir() {
        if (!TextUtils.isEmpty(mApkCacheDir)) {
            return mApkCacheDir;
        }
        Context context = mContext != null ? mContext : XUpdate.get().getContext();
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, "xupdate").getAbsolutePath();
    }

    /**
     * "&lt;last path segment without extension&gt;.apk", only [A-Za-z0-9_-] kept.
     */
    private static String apkFileName(HttpUrl url) {
        String name = "";
        List<String> segments = url.pathSegments();
        for (int i = segments.size() - 1; i >= 0 && name.isEmpty(); i--) {
            name = segments.get(i);
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        name = name.replaceAll("[^A-Za-z0-9_-]", "_");
        if (name.isEmpty()) {
            name = "download_" + System.currentTimeMillis();
        }
        return name + ".apk";
    }

    private static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    private static void setCurrent(Call call) {
        synchronized (LOCK) {
            sCurrentCall = call;
        }
    }

    private static void clearCurrent(Call call) {
        synchronized (LOCK) {
            if (call != null && sCurrentCall == call) {
                sCurrentCall = null;
            }
        }
    }

    /**
     * Chained settings, then update() (check + download) or build().
     */
    public static class Builder {

        private final Context mContext;
        private String mApkCacheDir;
        private String mUpdateUrl;
        private AbstractUpdateParser mUpdateParser;
        private OnFileDownloadListener mOnFileDownloadListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder apkCacheDir(String apkCacheDir) {
            mApkCacheDir = apkCacheDir;
            return this;
        }

        public Builder updateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(AbstractUpdateParser updateParser) {
            mUpdateParser = updateParser;
            return this;
        }

        public Builder setOnFileDownloadListener(OnFileDownloadListener listener) {
            mOnFileDownloadListener = listener;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }

        /**
         * Checks updateUrl and downloads what the parser finds.
         */
        public void update() {
            build().update();
        }
    }
}
