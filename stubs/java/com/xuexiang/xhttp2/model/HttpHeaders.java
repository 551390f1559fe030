// Stand-in for the XHttp2 library: request headers.
package com.xuexiang.xhttp2.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    private final LinkedHashMap<String, String> mHeaders = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
    }

    public String get(String key) {
        return mHeaders.get(key);
    }

    /**
     * All headers in insertion order (used by the requests).
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
