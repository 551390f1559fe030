// Stand-in for the XUtil library: "press twice to exit".
package com.xuexiang.xutil.common;

import android.os.SystemClock;

public final class ClickUtils {

    private static long sLastClickTime;
    private static boolean sWaiting;

    private ClickUtils() {
    }

    /**
     * The first call (or one after the interval has passed) calls onRetry; a second call within
     * intervalMs of it calls onExit.
     */
    public static void exitBy2Click(int intervalMs, OnClick2ExitListener listener) {
        long now = SystemClock.elapsedRealtime();
        if (sWaiting && now - sLastClickTime < intervalMs) {
            sWaiting = false;
            if (listener != null) {
                listener.onExit();
            }
        } else {
            sWaiting = true;
            sLastClickTime = now;
            if (listener != null) {
                listener.onRetry();
            }
        }
    }

    public interface OnClick2ExitListener {
        /**
         * 再点击一次
         */
        void onRetry();

        /**
         * 退出
         */
        void onExit();
    }
}
