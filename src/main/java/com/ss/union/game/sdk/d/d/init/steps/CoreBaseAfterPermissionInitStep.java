/*
 * Starts loading debug switches, then initializes DNS and TNC with the shared context and the
 * secondary fallback app id. It then proceeds on the same thread.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import com.ss.union.game.sdk.net.dns.DnsUtils;
import com.ss.union.game.sdk.net.tnc.TncUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.DebugSwitchManager;

public class CoreBaseAfterPermissionInitStep extends InitStep {
    @Override
    public void execute() {
        DebugSwitchManager.startLoadingSwitch();

        DnsUtils.init2(ContextHolder.getContext(), AppIdManager.getFallbackAppIdSecondary());

        TncUtils.init3(ContextHolder.getContext(), AppIdManager.getFallbackAppIdSecondary());

        proceed();
    }

    @Override
    public String toString() {
        return "CoreBaseAfterPermissionInit";
    }
}
