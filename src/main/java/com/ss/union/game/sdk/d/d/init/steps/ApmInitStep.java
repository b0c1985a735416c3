package com.ss.union.game.sdk.d.d.init.steps;

import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.crash.CrashReporter;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings.AppInfoConfig;
import com.ss.union.game.sdk.virtualmachine.PlatformParams;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;

import java.util.HashMap;
import java.util.Map;

public class ApmInitStep extends InitStep {
    @Override
    public void execute() {
        //设置环境
        String channel = AppInfoConfig.getChannel();
        //设置额外的自定义环境
        Map<String, String> customEnv = new HashMap<>();
        // Any throw while copying params is swallowed, so crash reporting still starts with
        // whatever entries were copied before the failure.
        try {
            Map<String, String> platformParams = PlatformParams.getParams();
            if (platformParams != null && platformParams.size() > 0) {
                for (Map.Entry<String, String> entry : platformParams.entrySet()) {
                    if (entry != null) {
                        customEnv.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // The VM keys are written after the params, so they override any param with the same name.
        // For example, channel "abc" in a VM gives GameEnv=vapp and GameRealChannel=abc, and
        // "vapp" is passed as the channel.
        if (VirtualMachineDetector.isInVirtualMachine()) {
            customEnv.put("GameEnv", "vapp");
            customEnv.put("GameRealChannel", channel);
            channel = "vapp";
        }

        //初始化
        CrashReporter.init(ContextHolder.getContext(), AppIdManager.getApAppId(), AppIdManager.getFallbackAppId(), 1431, "1.4.3.1", channel, customEnv);

        proceed();
    }

    @Override
    public String toString() {
        return "ApmInit";
    }
}
