/*
 * Downloads a video file with the XUpdate library into the external movies directory and passes
 * its events on to a DownloadListener. The three-argument start sends the given page URL to a
 * lookup service, lets DownloadParser pull the file URL out of the answer, and has XUpdate fetch
 * it as a silent update. The two-argument start skips the lookup and downloads the given URL
 * directly. In both, the finished file is renamed to an .mp4 name before the listener hears of it;
 * background and cancel keep no state of their own.
 */
package com.jallenex.dubbingtool.utils.download;

import android.util.Log;

import com.jallenex.dubbingtool.DubbingToolApp;
import com.jallenex.dubbingtool.utils.update.CustomUpdateFailureListener;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xutil.app.PathUtils;

import java.io.File;

public class XDownload {

    private final static String TAG = XDownload.class.getSimpleName();

    /**
     * 使用底层下载更新的方式（其实是换了下载地址，还是使用XUpdate的下载解析）以及下载监听器
     *
     * @param url              下载地址
     * @param downloadListener 下载监听
     * @param isSilent         传给更新失败监听器
     */
    public static void start(String url, final DownloadListener downloadListener, boolean isSilent) {
        // The page URL is appended as given, as the value of the query's url parameter;
        // DownloadParser reads the service's answer.
        String lookupUrl = "https://eeapi.cn/api/video/YOUR_API_KEY/1219/?url=" + url;

        XUpdate.newBuild(DubbingToolApp.getInstance())
                .apkCacheDir(PathUtils.getExtMoviesPath())//设置下载缓存的根目录
                .updateUrl(lookupUrl)
                .updateParser(new DownloadParser())
                .setOnFileDownloadListener(new OnFileDownloadListener() {
                    @Override
                    public void onStart() {
                        Log.i(TAG, "开始下载");
                        if (downloadListener != null) {
                            downloadListener.onStart();
                        }
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        // Progress arrives as a fraction, so 0.456 becomes 45.6: the log shows 46%
                        // and the listener receives 45.6, not the fraction.
                        float percent = progress * 100.0f;
                        Log.i(TAG, "下载进度：" + Math.round(percent) + "%");
                        if (downloadListener != null) {
                            downloadListener.onProgress(percent, total);
                        }
                    }

                    @Override
                    public boolean onCompleted(File file) {
                        Log.i(TAG, "下载完毕，文件路径：" + file.getPath());
                        // Only the name changes, so a downloaded "/x/videos.apk" becomes
                        // "/x/videos.mp4". If the rename fails, the listener gets onError instead
                        // of onCompleted.
                        String newFilePath = file.getAbsolutePath().replace(".apk", ".mp4");
                        File fileRes = new File(newFilePath);
                        boolean renamed = file.renameTo(fileRes);
                        if (renamed) {
                            if (downloadListener != null) {
                                downloadListener.onCompleted(fileRes);
                            }
                        } else {
                            if (downloadListener != null) {
                                downloadListener.onError(new Exception("修改文件名称出错"));
                            }
                        }

                        // Returning false tells XUpdate not to go on with its own handling of the
                        // finished file, such as installing it as an APK.
                        return false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.i(TAG, "下载出错：" + throwable.toString());
                        if (downloadListener != null) {
                            downloadListener.onError(throwable);
                        }
                    }
                }).update();
        // The failure listener is set on the global XUpdate instance, after update() has been
        // called, and is built with isSilent.
        XUpdate.get().setOnUpdateFailureListener(new CustomUpdateFailureListener(isSilent));
    }

    /**
     * 使用新的下载方式以及下载监听器
     *
     * @param downloadUrl      下载地址
     * @param downloadListener 下载监听
     */
    public static void start(String downloadUrl, final DownloadListener downloadListener) {
        // Same listener behaviour as the lookup variant, but build().download() fetches the URL
        // directly, with no parser and no failure listener.
        XUpdate.newBuild(DubbingToolApp.getInstance())
                .apkCacheDir(PathUtils.getExtMoviesPath())//设置下载缓存的根目录
                .build()
                .download(downloadUrl, new OnFileDownloadListener() {
                    @Override
                    public void onStart() {
                        Log.i(TAG, "开始下载");
                        if (downloadListener != null) {
                            downloadListener.onStart();
                        }
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        float percent = progress * 100.0f;
                        Log.i(TAG, "下载进度：" + Math.round(percent) + "%");
                        if (downloadListener != null) {
                            downloadListener.onProgress(percent, total);
                        }
                    }

                    @Override
                    public boolean onCompleted(File file) {
                        Log.i(TAG, "下载完毕，文件路径：" + file.getPath());
                        // The same .apk to .mp4 rename applies here, with onError on failure and
                        // false returned to stop XUpdate's own handling.
                        String newFilePath = file.getAbsolutePath().replace(".apk", ".mp4");
                        File fileRes = new File(newFilePath);
                        boolean renamed = file.renameTo(fileRes);
                        if (renamed) {
                            if (downloadListener != null) {
                                downloadListener.onCompleted(fileRes);
                            }
                        } else {
                            if (downloadListener != null) {
                                downloadListener.onError(new Exception("修改文件名称出错"));
                            }
                        }

                        return false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.i(TAG, "下载出错：" + throwable.toString());
                        if (downloadListener != null) {
                            downloadListener.onError(throwable);
                        }
                    }
                });
    }

    /**
     * 开启后台下载
     */
    public static void background() {
        // Nothing here keeps a handle on a running download; the request goes through a newly
        // built XUpdate object.
        XUpdate.newBuild(DubbingToolApp.getInstance())
                .build()
                .backgroundDownload();
    }

    /**
     * Like background, this cancels through a newly built XUpdate object rather than a stored
     * reference.
     */
    public static void cancel() {
        XUpdate.newBuild(DubbingToolApp.getInstance())
                .build()
                .cancelDownload();
    }

}
