/*
 * Registers auto detection only when both the debug and env-check switches are on, then always
 * proceeds.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.settings.SdkSettings.AppInfoConfig;
import com.ss.union.game.sdk.debug.detection.AutoDetectionLauncher;

public class AutomaticDetectionInitStep extends InitStep {
    @Override
    public void execute() {
        // The single & evaluates both getters even when the first is false; the result matches &&
        // for booleans.
        if (AppInfoConfig.isDebugSwitch() & AppInfoConfig.isEnvCheckSwitch()) {
            AutoDetectionLauncher.registerAutoDetection();
        }

        proceed();
    }

    @Override
    public String toString() {
        return "AutomaticDetectionInit";
    }
}
