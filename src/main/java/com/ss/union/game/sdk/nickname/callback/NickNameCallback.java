/*
 * Notifies that the nickname dialog flow has finished.
 */
package com.ss.union.game.sdk.nickname.callback;

/**
 * 显示完成回调
 */
public interface NickNameCallback {
    void onComplete();
}
