/*
 * Receives upload progress as bytes and percent, then either a file URL or error text.
 */
package com.jallenex.dubbingtool.oss;

public interface OssServiceCallBack {
    void onProgress(long currentSize, long totalSize, int progress);

    void onSuccess(String fileUrl);

    void onFailure(String msg);
}
