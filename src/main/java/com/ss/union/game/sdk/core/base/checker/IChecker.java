/*
 * Base for debug diagnostics: subclasses build a report in check(), and start() runs it, logs it
 * as an error and returns it.
 */
package com.ss.union.game.sdk.core.base.checker;

import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.settings.SdkSettings;

/**
 * 用于强制在debug项目对 aar/配置 进行一些错误检测
 * 但 不能 阻止app继续执行。
 */
public abstract class IChecker {
    protected static final String NL = "\n";

    /**
     * @param force 不考虑debug开关状态强制显示
     */
    public String start(boolean force) {
        // check() only runs when forced or when the debug switch is on; otherwise "" is returned.
        if (force || SdkSettings.AppInfoConfig.isDebugSwitch()) {
            String error = check();
            LogHelper.Logger.error(error);
            return error;
        }

        return "";
    }

    protected abstract String check();
}
