/*
 * Runs SDK start-up as a chain of steps, one at a time in list order, and reports the outcome to
 * an LGSdkInitCallback. init checks its arguments, the two static flags and the network, and each
 * of these failures goes to fail. When a step reports that it has finished, one shared callback
 * looks up that step's position and starts the next step through ThreadUtils.runOnMainThread.
 * After the last step, the callback sets initialized, clears initializing and calls onInitSuccess.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;

import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.d.d.init.messages.InitErrorCodes;
import com.ss.union.game.sdk.d.d.init.steps.AccountInitStep;
import com.ss.union.game.sdk.d.d.init.steps.AntiAddictionInitStep;
import com.ss.union.game.sdk.d.d.init.steps.ApmInitStep;
import com.ss.union.game.sdk.d.d.init.steps.AppConfigInitStep;
import com.ss.union.game.sdk.d.d.init.steps.AppIdInitStep;
import com.ss.union.game.sdk.d.d.init.steps.AppLogInitStep;
import com.ss.union.game.sdk.d.d.init.steps.AppUpgradeInitStep;
import com.ss.union.game.sdk.d.d.init.steps.AutoCrashInitStep;
import com.ss.union.game.sdk.d.d.init.steps.AutomaticDetectionInitStep;
import com.ss.union.game.sdk.d.d.init.steps.BuyoutInitStep;
import com.ss.union.game.sdk.d.d.init.steps.CoreBaseAfterPermissionInitStep;
import com.ss.union.game.sdk.d.d.init.steps.CoreBaseInitStep;
import com.ss.union.game.sdk.d.d.init.steps.DelayedInit;
import com.ss.union.game.sdk.d.d.init.steps.EnvTipInitStep;
import com.ss.union.game.sdk.d.d.init.steps.PayInitStep;
import com.ss.union.game.sdk.d.d.init.steps.PermissionInitStep;
import com.ss.union.game.sdk.d.d.init.steps.PrivacyPolicyInit;
import com.ss.union.game.sdk.d.d.init.steps.VADInit;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.util.NetworkUtils;
import com.ss.union.game.sdk.util.ThreadUtils;

import java.util.Arrays;
import java.util.List;

/**
 * SDK 初始化：按顺序执行各初始化步骤，全部完成后回调
 */
public class InitManager {
    /**
     * Set only after the last step finishes; once it is true, every later init call fails with
     * ALREADY_INITIALIZED.
     */
    private static volatile boolean initialized = false;
    /**
     * Set once the network check passes; while it is true, another init call fails with
     * INITIALIZING.
     */
    private static volatile boolean initializing = false;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Synchronized, so two callers cannot both pass the flag checks before initializing is set;
     * the lock covers only the checks and the start of the first step, and later steps start from
     * the finish callback.
     */
    public static synchronized void init(Context context, final LGSdkInitCallback callback) {
        // A null callback also lands here; fail then only logs, since it has no one to tell.
        if (context == null || callback == null) {
            fail(callback, InitErrorCodes.INVALID_PARAM_CODE, InitErrorCodes.INVALID_PARAM_MESSAGE);
            return;
        }
        if (initialized) {
            fail(callback, InitErrorCodes.ALREADY_INITIALIZED_CODE, InitErrorCodes.ALREADY_INITIALIZED_MESSAGE);
            return;
        }
        if (initializing) {
            fail(callback, InitErrorCodes.INITIALIZING_CODE, InitErrorCodes.INITIALIZING_MESSAGE);
            return;
        }
        // The holder is set before the network check, so it stays set even when that check fails
        // and init returns.
        ContextHolder.init(context);
        // This failure comes before initializing is set, so a later call can try again once the
        // network is back.
        if (!NetworkUtils.isNetworkAvailable()) {
            fail(callback, InitErrorCodes.NO_NETWORK_CODE, InitErrorCodes.NO_NETWORK_MESSAGE);
            return;
        }
        initializing = true;
        // List order is run order: each step starts only after the one before it reports finish.
        final List<InitStep> steps = Arrays.asList(
                new CoreBaseInitStep(context),
                new PrivacyPolicyInit(),
                new PermissionInitStep(),
                new CoreBaseAfterPermissionInitStep(),
                new ApmInitStep(),
                new AppLogInitStep(),
                new AppIdInitStep(),
                new AppConfigInitStep(),
                new EnvTipInitStep(),
                new AutomaticDetectionInitStep(),
                new AccountInitStep(),
                new DelayedInit(),
                new AntiAddictionInitStep(),
                new PayInitStep(),
                new BuyoutInitStep(),
                new VADInit(),
                new AppUpgradeInitStep(),
                new AutoCrashInitStep());
        InitStep.Callback next = new InitStep.Callback() {
            @Override
            public void onFinish(InitStep step) {
                Logger.log("init step done: " + step);
                // Adds one to the finished step's position: finishing CoreBaseInitStep (0) starts
                // PrivacyPolicyInit (1), while finishing AutoCrashInitStep (17) gives 18, which
                // equals the size, so init ends.
                final int index = steps.indexOf(step) + 1;
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (index < steps.size()) {
                            steps.get(index).start();
                        } else {
                            initialized = true;
                            initializing = false;
                            callback.onInitSuccess();
                        }
                    }
                });
            }
        };
        // All steps share one callback, and it is set on each of them before the first one starts.
        for (InitStep step : steps) {
            step.setCallback(next);
        }
        // Only the first step is started here; the rest follow through the callback chain.
        steps.get(0).start();
    }

    /**
     * Logs every failure; a null callback is skipped, and otherwise onInitFail is posted through
     * ThreadUtils.runOnMainThread.
     */
    private static void fail(final LGSdkInitCallback callback, final int code, final String message) {
        Logger.error("init fail: " + code + " " + message);
        if (callback == null) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onInitFail(code, message);
            }
        });
    }
}
