// Stand-in for the TNC SDK: a response's status and headers.
package com.bytedance.sdk.adtnc.sdk.bean;

import java.util.Map;

public class TNCResponse {
    private final int httpCode;
    private final Map<String, String> headers;

    public TNCResponse(int httpCode, Map<String, String> headers) {
        this.httpCode = httpCode;
        this.headers = headers;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
