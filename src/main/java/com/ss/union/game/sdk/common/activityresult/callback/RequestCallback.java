package com.ss.union.game.sdk.common.activityresult.callback;

import com.ss.union.game.sdk.common.activityresult.ActivityResultEvent;

/**
 * Told once per request: onSuccess for RESULT_OK, onFailure for a cancel or an error.
 */
public interface RequestCallback {
    void onSuccess(ActivityResultEvent result);

    void onFailure(ActivityResultEvent result);
}
