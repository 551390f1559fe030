// Stand-in for the XHttp2 library: the failure handed to onError.
package com.xuexiang.xhttp2.exception;

/**
 * getMessage(): short reason (e.g. "HTTP 500 Internal Server Error" or the I/O failure's
 * message); getDetailMessage(): the longer text (exception, or status and body start).
 */
public class ApiException extends Exception {

    private final int mCode;
    private final String mDetailMessage;

    public ApiException(String message, int code, String detailMessage, Throwable cause) {
        super(message, cause);
        mCode = code;
        mDetailMessage = detailMessage != null ? detailMessage : message;
    }

    /**
     * HTTP status, or -1 for failures without one.
     */
    public int getCode() {
        return mCode;
    }

    public String getDetailMessage() {
        return mDetailMessage;
    }
}
