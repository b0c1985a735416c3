/*
 * Outside debug mode, this step proceeds at once. In debug mode it runs the sandbox check with a
 * fragment handler that advances the chain when the checker navigates to a fragment.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.debug.sandbox.SandboxEnvironmentChecker;
import com.ss.union.game.sdk.settings.SdkSettings.AppInfoConfig;
import com.ss.union.game.sdk.d.d.h.dialog.DefaultFragmentHandler;

public class EnvTipInitStep extends InitStep {

    @Override
    public void execute() {
        if (!AppInfoConfig.isDebugSwitch()) {
            proceed();
            return;
        }

        SandboxEnvironmentChecker.check(new DefaultFragmentHandler() {
            @Override
            public boolean onNavigate(BaseFragment fragment) {
                // proceed runs before the default navigation, so the next step starts before super
                // handles the fragment. If the checker never navigates, the step does not proceed.
                proceed();
                return super.onNavigate(fragment);
            }
        });
    }

    @Override
    public String toString() {
        return "EnvTipInit";
    }
}
