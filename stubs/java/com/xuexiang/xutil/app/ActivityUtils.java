// Stand-in for the XUtil library: starting an activity from anywhere.
package com.xuexiang.xutil.app;

import android.app.Activity;
import android.content.Intent;

import com.xuexiang.xutil.XUtil;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Starts the activity from the application context (as a new task).
     */
    public static void startActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(XUtil.getContext(), clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XUtil.getContext().startActivity(intent);
    }
}
