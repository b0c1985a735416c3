/*
 * Lazily creates one process-wide manager that owns a single device countdown, and starts the
 * device anti-addiction flow only when no account login mode is set.
 */
package com.ss.union.game.sdk.antiaddiction2;

import com.ss.union.game.sdk.antiaddiction.device.AntiAddictionDeviceCountdown;
import com.ss.union.game.sdk.settings.SdkSettings;

public class AntiAddictionManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static AntiAddictionManager instance = null;
    private AntiAddictionDeviceCountdown deviceCountdown;

    private AntiAddictionManager() {
        deviceCountdown = new AntiAddictionDeviceCountdown();
    }

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    public void startDeviceAntiAddiction() {
        // When a login mode is set, the device flow is skipped entirely.
        if (SdkSettings.AccountConfig.isLoginModeUnset()) {
            deviceCountdown.startAntiAddiction();
        }
    }
}
