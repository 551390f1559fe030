/*
 * Sets a non-silent failure listener before initialising XUpdate, so update and download errors
 * appear as toasts from the first request on.
 */
package com.jallenex.dubbingtool.utils.sdkinit;

import android.app.Application;

import com.jallenex.dubbingtool.utils.update.CustomUpdateFailureListener;
import com.xuexiang.xupdate.XUpdate;

/**
 * XUpdate 初始化（下载视频也经由 XUpdate）
 */
public class XUpdateInit {

    public static void init(Application application) {
        XUpdate.get().setOnUpdateFailureListener(new CustomUpdateFailureListener(false));
        XUpdate.get().init(application);
    }
}
