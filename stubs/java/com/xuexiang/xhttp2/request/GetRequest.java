// Stand-in for the XHttp2 library: GET with query parameters.
package com.xuexiang.xhttp2.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public GetRequest(String url) {
        super(url);
    }

    /**
     * Query parameters (values as String.valueOf); null adds none.
     */
    public GetRequest params(Map<String, Object> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    @Override
    protected HttpUrl buildUrl(HttpUrl url) {
        if (mParams.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, Object> param : mParams.entrySet()) {
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return builder.build();
    }

    @Override
    protected Request.Builder setMethod(Request.Builder builder) {
        return builder.get();
    }
}
