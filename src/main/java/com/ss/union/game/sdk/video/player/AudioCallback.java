/*
 * Single-method callback through which an integer progress value is reported.
 */
package com.ss.union.game.sdk.video.player;

public interface AudioCallback {
    void onProgress(int progress);
}
