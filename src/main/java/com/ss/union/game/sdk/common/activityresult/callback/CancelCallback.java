/*
 * Receives the ActivityResultEvent for the cancel case.
 */
package com.ss.union.game.sdk.common.activityresult.callback;

import com.ss.union.game.sdk.common.activityresult.ActivityResultEvent;

public interface CancelCallback {
    void onCancel(ActivityResultEvent result);
}
