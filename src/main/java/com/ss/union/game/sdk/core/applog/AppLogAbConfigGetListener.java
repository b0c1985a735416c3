/*
 * Single-method listener given the remote AB config string and a changed flag.
 */
package com.ss.union.game.sdk.core.applog;

/**
 * AppLog AB配置监听器
 */
public interface AppLogAbConfigGetListener {
    void onRemoteAbConfigGet(boolean changed, String abConfig);
}
