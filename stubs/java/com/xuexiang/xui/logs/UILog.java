// Stand-in for the XUI library (com.xuexiang.xui): the library's log helper.
package com.xuexiang.xui.logs;

import android.util.Log;

public final class UILog {

    private static final String TAG = "XUI";

    private UILog() {
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
