/*
 * Single listener shape for every call: either parsed data or an error code and message.
 */
package com.ss.union.game.sdk.feedback.api;

public interface FeedbackCallback<T> {
    void onSuccess(T data);

    void onError(int code, String msg);
}
