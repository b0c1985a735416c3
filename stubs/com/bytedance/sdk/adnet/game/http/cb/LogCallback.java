// Stand-in for the adnet request library: tells whether and how requests are logged.
package com.bytedance.sdk.adnet.game.http.cb;

public interface LogCallback {
    boolean isOpen();

    boolean isPrintHeader();

    String logTag();

    boolean interceptorLog(String msg);
}
