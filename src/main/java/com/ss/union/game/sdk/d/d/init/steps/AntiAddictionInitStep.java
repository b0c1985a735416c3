/*
 * An init chain step that starts device-level anti-addiction through the manager singleton and
 * then calls proceed at once, without waiting for any result.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.antiaddiction2.AntiAddictionManager;

public class AntiAddictionInitStep extends InitStep {
    @Override
    public void execute() {
        AntiAddictionManager.getInstance().startDeviceAntiAddiction();
        proceed();
    }

    @Override
    public String toString() {
        return "AntiAddictionInit";
    }
}
