// Stand-in for the XUpdate library: listener for failed update checks and downloads.
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {

    /**
     * Called on the main thread.
     */
    void onFailure(UpdateError error);
}
