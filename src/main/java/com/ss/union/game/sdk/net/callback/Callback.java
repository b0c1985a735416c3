/*
 * Generic result callback: onSuccess gets the data, onError an integer code and a message.
 */
package com.ss.union.game.sdk.net.callback;

public interface Callback<T> {
    void onSuccess(T data);
    void onError(int code,String message);
}
