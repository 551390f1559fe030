// Stand-in for the XUtil library: global context, main-thread posting and exiting the app.
package com.xuexiang.xutil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * XUtil.init(Application) must run first (in Application.onCreate): it keeps the context and
 * tracks the started activities so exitApp can finish them.
 */
public final class XUtil {

    private static Application sContext;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private static final Application.ActivityLifecycleCallbacks TRACKER =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    synchronized (ACTIVITIES) {
                        ACTIVITIES.add(activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    synchronized (ACTIVITIES) {
                        ACTIVITIES.remove(activity);
                    }
                }
            };

    private XUtil() {
    }

    /**
     * 初始化工具
     */
    public static void init(Application application) {
        if (sContext != null) {
            sContext.unregisterActivityLifecycleCallbacks(TRACKER);
        }
        sContext = application;
        application.registerActivityLifecycleCallbacks(TRACKER);
    }

    /**
     * The application context given to init.
     */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("XUtil.init(Application) has not been called");
        }
        return sContext;
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * 退出程序: finishes every activity still alive, newest first.
     */
    public static void exitApp() {
        List<Activity> activities;
        synchronized (ACTIVITIES) {
            activities = new ArrayList<>(ACTIVITIES);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
