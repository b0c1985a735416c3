package com.ss.union.game.sdk.core.applog;

/**
 * AppLog OAID 回调
 */
public interface OaidCallback {
    void onOaidLoaded(String oaid);
}
