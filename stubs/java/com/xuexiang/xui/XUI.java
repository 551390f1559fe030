// Stand-in for the XUI library (com.xuexiang.xui): holds the application context for the other XUI helpers.
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;

/**
 * Entry point of the UI library. init must run in Application.onCreate before getContext is used.
 */
public final class XUI {

    private static Application sContext;

    private XUI() {
    }

    public static void init(Application context) {
        sContext = context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("XUI.init(Application) must be called in the Application first");
        }
        return sContext;
    }
}
