/*
 * Exposes the debug service. Version lookups read SdkVersionInfo, music calls go to the
 * BackgroundMusicPlayer singleton, and the version screen opens only after the core SDK reports a
 * successful init.
 */
package com.ss.union.game.sdk.debug;

import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.endpoint.SdkVersionInfo;
import com.ss.union.game.sdk.v.core.VGameCore;

public class DebugServiceImpl implements IDebugService {
    public static IDebugService getInstance() {
        // The holder class loads on the first call, so the instance is created lazily and once,
        // with the JVM's class initialization doing the locking.
        return DebugServiceHolder.INSTANCE;
    }

    @Override
    public String getSdkVersion() {
        // Concatenation turns the int build code into text, e.g. 1431 becomes "1431".
        return SdkVersionInfo.SDK_BUILD_CODE + "";
    }

    @Override
    public void playBackgroundMusic() {
        BackgroundMusicPlayer.getInstance().playDefaultMusic();
    }

    @Override
    public void stopBackgroundMusic() {
        BackgroundMusicPlayer.getInstance().stopMusic();
    }

    @Override
    public void showSdkVersion() {
        if (!VGameCore.isSdkInitSuccess())
            return;
        SdkVersionFragment.lazyLoad();
    }

    private static class DebugServiceHolder {
        private static final IDebugService INSTANCE = new DebugServiceImpl();
    }
}
