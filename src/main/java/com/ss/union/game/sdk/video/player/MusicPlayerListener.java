/*
 * Implements every PlayerListener callback as an empty method, so a subclass overrides only the
 * events it cares about and ignores the rest.
 */
package com.ss.union.game.sdk.video.player;

public class MusicPlayerListener implements PlayerListener {
    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRenderStart() {

    }

    @Override
    public void onInfo(int what, int extra, int infoType) {

    }

    @Override
    public void onFirstFrame() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError(int error, String msg) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }
}
