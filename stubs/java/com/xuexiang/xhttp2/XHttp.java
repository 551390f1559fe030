// Stand-in for the XHttp2 library: request factory.
package com.xuexiang.xhttp2;

import com.xuexiang.xhttp2.request.GetRequest;
import com.xuexiang.xhttp2.request.PostRequest;

public final class XHttp {

    private XHttp() {
    }

    /**
     * POST to an absolute url or to a path under the base URL.
     */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * GET from an absolute url or from a path under the base URL.
     */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
