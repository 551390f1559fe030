// Stand-in for the XUpdate library: download progress listener, called on the main thread.
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {

    void onStart();

    /**
     * @param progress fraction done, 0..1 (0 while the size is unknown)
     * @param total    size in bytes, -1 when unknown
     */
    void onProgress(float progress, long total);

    /**
     * @return true to have the downloaded apk installed (this stand-in never installs)
     */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
