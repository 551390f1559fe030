// Stand-in for the XHttp2 library: result callback, called on the main thread.
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.exception.ApiException;

/**
 * onSuccess gets the response body; an exception it throws is passed on to onError.
 */
public abstract class SimpleCallBack<T> {

    public abstract void onSuccess(T response) throws Throwable;

    public abstract void onError(ApiException e);
}
