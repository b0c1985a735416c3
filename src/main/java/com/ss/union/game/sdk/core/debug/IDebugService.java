/*
 * Debug contract: read or show the SDK version, start or stop background music.
 */
package com.ss.union.game.sdk.core.debug;

import android.support.annotation.Keep;

@Keep
public interface IDebugService {

    String getSdkVersion();

    void playBackgroundMusic();

    void stopBackgroundMusic();

    void showSdkVersion();
}
