/*
 * Gives call sites four message kinds that all look the same on screen. Each one delegates to the
 * application's showToast, so the look of every toast is decided there.
 */
package com.jallenex.dubbingtool.utils;

import com.jallenex.dubbingtool.DubbingToolApp;

/**
 * 提示：各类提示都以 Toast 显示，可在任意线程调用
 */
public class XToastUtils {

    public static void toast(String message) {
        DubbingToolApp.getInstance().showToast(message);
    }

    public static void error(String message) {
        DubbingToolApp.getInstance().showToast(message);
    }

    public static void warning(String message) {
        DubbingToolApp.getInstance().showToast(message);
    }

    public static void success(String message) {
        DubbingToolApp.getInstance().showToast(message);
    }
}
