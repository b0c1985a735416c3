/*
 * Declares playback event callbacks spanning preparation, buffering, rendering, start, pause,
 * resume, stop, completion, info codes and errors with a message.
 */
package com.ss.union.game.sdk.video.player;

public interface PlayerListener {
    void onPrepared();
    void onCompletion();
    void onBufferingUpdate(int percent);
    void onStart();
    void onRenderStart();
    void onInfo(int status, int extra, int infoType);
    void onFirstFrame();
    void onResume();
    void onLoading();
    void onError(int error, String msg);
    void onPause();
    void onStop();
}
