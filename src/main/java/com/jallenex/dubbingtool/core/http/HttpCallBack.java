/*
 * Receives a request's outcome as a Message from ApiService.request or requestThread.
 */
package com.jallenex.dubbingtool.core.http;

import android.os.Message;

public interface HttpCallBack {

    public abstract void onResult(Message msg);
}
