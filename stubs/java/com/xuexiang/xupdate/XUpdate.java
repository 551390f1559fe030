// Stand-in for the XUpdate library: entry point (init, builder, failure listener).
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;

/**
 * XUpdate.get().init(Application) once; XUpdate.newBuild(context)...update() checks and
 * downloads. Failures go to the listener set with setOnUpdateFailureListener (read when the
 * failure happens, on the main thread), or to the log when none is set.
 */
public class XUpdate {

    private static final String TAG = "XUpdate";
    private static final XUpdate INSTANCE = new XUpdate();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Application mContext;
    private volatile OnUpdateFailureListener mOnUpdateFailureListener;

    private XUpdate() {
    }

    public static XUpdate get() {
        return INSTANCE;
    }

    public void init(Application application) {
        mContext = application;
    }

    Context getContext() {
        return mContext;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mOnUpdateFailureListener = listener;
        return this;
    }

    /**
     * Reports a failure on the main thread.
     */
    static void onUpdateError(final UpdateError error) {
        MAIN_HANDLER.post(() -> {
            OnUpdateFailureListener listener = INSTANCE.mOnUpdateFailureListener;
            if (listener != null) {
                listener.onFailure(error);
            } else {
                Log.e(TAG, "update failed: " + error.getMessage());
            }
        });
    }
}
