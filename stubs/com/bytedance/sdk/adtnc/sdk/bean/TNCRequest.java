// Stand-in for the TNC SDK: a finished request's URL and the address it went to.
package com.bytedance.sdk.adtnc.sdk.bean;

public class TNCRequest {
    private final String url;
    private String ip;

    public TNCRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getIp() {
        return ip;
    }
}
