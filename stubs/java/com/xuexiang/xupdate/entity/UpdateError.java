// Stand-in for the XUpdate library: an update failure with its code.
package com.xuexiang.xupdate.entity;

/**
 * Codes: see ERROR. getMessage() is "[code] detail".
 */
public class UpdateError extends Throwable {

    private final int mCode;
    private final String mDetailMsg;

    public UpdateError(int code, String detailMsg) {
        super("[" + code + "] " + detailMsg);
        mCode = code;
        mDetailMsg = detailMsg != null ? detailMsg : "";
    }

    public int getCode() {
        return mCode;
    }

    public String getDetailMsg() {
        return mDetailMsg;
    }

    /**
     * Failure codes used by this stand-in.
     */
    public static final class ERROR {
        /**
         * 版本检查请求失败 (network, HTTP status)
         */
        public static final int CHECK_NET_REQUEST = 2000;
        /**
         * 已经是最新版本 (the parser says there is no update)
         */
        public static final int CHECK_NO_NEW_VERSION = 2004;
        /**
         * 版本检查返回空
         */
        public static final int CHECK_JSON_EMPTY = 2005;
        /**
         * 解析失败 (the parser threw or returned null)
         */
        public static final int CHECK_PARSE = 2006;
        /**
         * 下载失败
         */
        public static final int DOWNLOAD_FAILED = 4000;

        private ERROR() {
        }
    }
}
