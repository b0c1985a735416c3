/*
 * If takeCrashPanic reports true, a crash tips fragment is shown and the chain continues only when
 * that fragment calls onCancel. Otherwise the step proceeds at once.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.init.config.OptionCache.GameOptionStore;
import com.ss.union.game.sdk.v.core.triggerCrashVTips.fragment.TriggerCrashTipsFragment;

public class AutoCrashInitStep extends InitStep {
    @Override
    public void execute() {
        if (GameOptionStore.CrashPanicConfig.takeCrashPanic()) {
            TriggerCrashTipsFragment.show(new TriggerCrashTipsFragment.Callback() {
                @Override
                public void onCancel() {
                    proceed();
                }
            });
        } else {
            proceed();
        }
    }

    @Override
    public String toString() {
        return "AutoCrashInit";
    }
}
