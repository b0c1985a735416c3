/*
 * Callback contract reporting either a typed success result or an error code with message.
 */
package com.ss.union.game.sdk.detect.callback;

public interface DetectCallback<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}
