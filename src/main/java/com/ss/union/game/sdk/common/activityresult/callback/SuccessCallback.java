/*
 * Receives the ActivityResultEvent for the success case.
 */
package com.ss.union.game.sdk.common.activityresult.callback;

import com.ss.union.game.sdk.common.activityresult.ActivityResultEvent;

public interface SuccessCallback {
    void onSuccess(ActivityResultEvent result);
}
