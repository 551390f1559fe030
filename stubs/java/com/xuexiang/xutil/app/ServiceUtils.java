// Stand-in for the XUtil library: starting and binding services with the application context.
package com.xuexiang.xutil.app;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.xuexiang.xutil.XUtil;

public final class ServiceUtils {

    private ServiceUtils() {
    }

    public static void startService(Class<?> clazz) {
        Context context = XUtil.getContext();
        context.startService(new Intent(context, clazz));
    }

    public static void bindService(Class<?> clazz, ServiceConnection conn, int flags) {
        Context context = XUtil.getContext();
        context.bindService(new Intent(context, clazz), conn, flags);
    }

    /**
     * Unbinds a connection bound through bindService (same application context).
     */
    public static void unbindService(ServiceConnection conn) {
        XUtil.getContext().unbindService(conn);
    }
}
