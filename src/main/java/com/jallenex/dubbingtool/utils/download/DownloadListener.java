package com.jallenex.dubbingtool.utils.download;

import java.io.File;

/**
 * XDownload passes progress already scaled to percent and the file already renamed to .mp4.
 */
public interface DownloadListener {

    /**
     * 开始下载
     */
    void onStart();

    /**
     * 下载进度
     *
     * @param progress 下载进度
     * @param total    总大小
     */
    void onProgress(float progress, long total);

    /**
     * 下载完毕
     *
     * @param downloadFile 下载的文件
     */
    void onCompleted(File downloadFile);

    /**
     * 下载出错
     *
     * @param throwable 错误
     */
    void onError(Throwable throwable);
}
