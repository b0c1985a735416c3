package com.ss.union.game.sdk.core.applog;

/**
 * AppLog 设备ID、IID 回调
 */
public interface AppLogCallback {
    void onIdLoaded(String did, String iid);
}
