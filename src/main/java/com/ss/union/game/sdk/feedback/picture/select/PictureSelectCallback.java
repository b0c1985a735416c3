/*
 * Listener for picture selection events with empty default methods, so subclasses override only
 * the events they need; PictureSelector delivers each one through ThreadUtils.post.
 */
package com.ss.union.game.sdk.feedback.picture.select;

import android.support.annotation.Nullable;

import java.io.File;

public abstract class PictureSelectCallback {
    public void onPictureLoaded() {
    }

    public void onPictureReady(File picture) {
    }

    public void onPictureFailed(String message, @Nullable Throwable failure) {
    }

    public void onLoadFailed(Throwable e) {
    }

    public void onCompressStart() {
    }

    public void onCompressSuccess(File picture) {

    }

    public void onCompressFailed(Throwable e) {

    }
}
