/*
 * An init chain step that runs SdkFeatures.init and then calls proceed on the same thread, so the
 * next step starts only after init returns.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.init.bridge.SdkFeatures;

public class AccountInitStep extends InitStep {
    @Override
    public void execute() {
        SdkFeatures.init();
        proceed();
    }

    @Override
    public String toString() {
        return "AccountInit";
    }
}
