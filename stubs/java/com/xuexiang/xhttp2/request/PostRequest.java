// Stand-in for the XHttp2 library: POST with a JSON body.
package com.xuexiang.xhttp2.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String mJson = "";

    public PostRequest(String url) {
        super(url);
    }

    /**
     * The request body, sent as application/json.
     */
    public PostRequest upJson(String json) {
        mJson = json != null ? json : "";
        return this;
    }

    @Override
    protected Request.Builder setMethod(Request.Builder builder) {
        return builder.post(RequestBody.create(JSON, mJson));
    }
}
