/*
 * Persists the game option delivered to the SDK into the lg_game_option shared preferences and
 * reads it back for the rest of the SDK. Saving goes through applyOption, which hands each slice
 * of the option to the matching nested holder. Each holder's private save method writes that slice
 * under its own keys, and its public getters read those keys back with fixed defaults until a save
 * happens. The upgrade config is held only in memory in OptionHolder. Two readers also write:
 * shouldLoadSplash bumps a daily counter on each call, and takeCrashPanic clears its flag once
 * read.
 */
package com.ss.union.game.sdk.init.config;

import android.text.TextUtils;

import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.util.TimeUtils;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.d.d.log.EventTracker;

public class OptionCache {
    public static final class GameOptionStore {

        public static class OptionHolder {
            /**
             * Held in a static field only, never written to prefs, so it is null again after a
             * process restart until applyOption runs.
             */
            public static GameSDKOption.UpgradeConfig current = null;
        }

        public static final class MvSwitchConfig {

            private static final String keyMvSwitchCode = "sp_key_mv_switch_code";

            private static final String keyMvSwitchMessage = "sp_key_mv_switch_message";
            private static final String keyMvSwitchStatus = "sp_key_mv_switch_status";

            /**
             * A null switch config leaves the three stored values as they were; otherwise status,
             * code and message are all overwritten together.
             */
            private static void saveMvSwitch(final GameSDKOption.MvSwitchConfig mvSwitch) {
                if (mvSwitch != null) {
                    prefs().putBoolean(keyMvSwitchStatus, mvSwitch.isEnabled());
                    prefs().putInt(keyMvSwitchCode, mvSwitch.getCode());
                    prefs().putString(keyMvSwitchMessage, mvSwitch.getMessage());
                }
            }

            /**
             * Before any save, the code reads 0, the message reads empty and the switch reads off.
             */
            public static int getMvSwitchCode() {
                return prefs().getInt(keyMvSwitchCode, 0);
            }

            public static String getMvSwitchMessage() {
                return prefs().getString(keyMvSwitchMessage, "");
            }

            public static boolean isMvSwitchOn() {
                return prefs().getBoolean(keyMvSwitchStatus, false);
            }
        }

        public static final class RecordScreenSwitchConfig {

            private static final String keyRecordScreenCode = "sp_key_record_screen_switch_code";


            private static final String keyRecordScreenMessage = "sp_key_record_screen_switch_message";

            private static final String keyRecordScreenStatus = "sp_key_record_screen_switch_status";


            /**
             * Same pattern as the mv switch: nothing is written for a null config, and the getters
             * fall back to 0, empty and off.
             */
            private static void saveRecordScreenSwitch(final GameSDKOption.RecordScreenSwitchConfig recordScreenSwitch) {
                if (recordScreenSwitch != null) {
                    prefs().putBoolean(keyRecordScreenStatus, recordScreenSwitch.isEnabled());
                    prefs().putInt(keyRecordScreenCode, recordScreenSwitch.getCode());
                    prefs().putString(keyRecordScreenMessage, recordScreenSwitch.getMessage());
                }
            }

            public static int getRecordScreenCode() {
                return prefs().getInt(keyRecordScreenCode, 0);
            }

            public static String getRecordScreenMessage() {
                return prefs().getString(keyRecordScreenMessage, "");
            }

            public static boolean isRecordScreenOn() {
                return prefs().getBoolean(keyRecordScreenStatus, false);
            }
        }

        public static final class EffectResourceConfig {

            private static final String keyEffectUrl = "sp_key_effect_download_url";
            private static final String keyEffectChecksum = "sp_key_effect_checksum";

            private static final String keyBgmUrl = "sp_key_bgm_download_url";
            private static final String keyBgmChecksum = "sp_key_bgm_checksum";

            private static final String keyDyShareTopic = "sp_key_ve_dy_share_topic";
            private static final String keyUseHuaweiEncoding = "sp_key_ve_use_huawei_encoding";

            /**
             * Writes all six video fields in one go when the config is present; the getters return
             * empty strings and false until then.
             */
            private static void saveEffectConfig(final GameSDKOption.VideoConfig videoConfig) {
                if (videoConfig != null) {
                    prefs().putBoolean(keyUseHuaweiEncoding, videoConfig.useHuaweiEncoding);
                    prefs().putString(keyDyShareTopic, videoConfig.sharingTopic);
                    prefs().putString(keyEffectUrl, videoConfig.effectDownloadUrl);
                    prefs().putString(keyEffectChecksum, videoConfig.effectChecksum);
                    prefs().putString(keyBgmUrl, videoConfig.bgmDownloadUrl);
                    prefs().putString(keyBgmChecksum, videoConfig.bgmChecksum);
                }
            }

            public static String getBgmChecksum() {
                return prefs().getString(keyBgmChecksum, "");
            }

            public static String getBgmUrl() {
                return prefs().getString(keyBgmUrl, "");
            }

            public static String getDyShareTopic() {
                return prefs().getString(keyDyShareTopic, "");
            }

            public static String getEffectChecksum() {
                return prefs().getString(keyEffectChecksum, "");
            }

            public static String getEffectUrl() {
                return prefs().getString(keyEffectUrl, "");
            }

            public static boolean isUseHuaweiEncoding() {
                return prefs().getBoolean(keyUseHuaweiEncoding, false);
            }
        }

        /**
         * Stores the splash group, enable flag and frequency, plus a per-day load counter and the
         * time of the last check. Together these drive shouldLoadSplash.
         */
        public static final class SplashAdConfig {
            private static final String keySplashGroup = "sp_key_splash_ad_config_group";
            private static final String keySplashEnable = "sp_key_splash_ad_config_enable";
            private static final String keySplashFrequency = "sp_key_splash_ad_config_frequency";
            private static final String keySplashLastLoadTime = "sp_key_splash_ad_config_load_last_time";
            private static final String keySplashLoadTimesOnDay = "sp_key_splash_ad_config_load_times_on_day";

            /**
             * Only the exact strings A, B1, B2 and B3 are passed to valueOf, so any other stored
             * value, or none, yields null instead of an exception.
             */
            private static GameSDKOption.SplashAdConfig.SplashAdGroup parseSplashGroup() {
                String configString = prefs().getString(keySplashGroup);
                if (TextUtils.isEmpty(configString) || (!configString.equals("A") && !configString.equals("B1") && !configString.equals("B2") && !configString.equals("B3"))) {
                    return null;
                }
                return GameSDKOption.SplashAdConfig.SplashAdGroup.valueOf(configString);
            }

            private static void saveSplashLoadTimesToday(int times) {
                prefs().putInt(keySplashLoadTimesOnDay, times);
            }

            private static int getSplashLoadTimesToday() {
                return prefs().getInt(keySplashLoadTimesOnDay, 0);
            }

            /**
             * Group, enable and frequency are written before the group check, so the event below
             * reports the group just saved. An unknown group string is stored but not logged.
             */
            private static void saveSplashConfig(final GameSDKOption.SplashAdConfig config) {
                if (config != null) {
                    prefs().putString(keySplashGroup, config.group);
                    prefs().putInt(keySplashEnable, config.enable);
                    prefs().putInt(keySplashFrequency, config.frequency);

                    if (hasSplashGroup()) {
                        EventTracker.EventLogger.logEventWithValue("Splash_ads", "group", getSplashGroup().getValue());
                    }

                    // The free count travels inside the splash config, so it is only updated when
                    // a splash config is present.
                    VappFreeCountConfig.saveVappFreeCount(config.getVappConfig());
                }
            }

            public static int getSplashFrequency() {
                return prefs().getInt(keySplashFrequency, 0);
            }

            /**
             * Falls back to group A when nothing valid is stored; use hasSplashGroup to tell a
             * real A from the fallback.
             */
            public static GameSDKOption.SplashAdConfig.SplashAdGroup getSplashGroup() {
                GameSDKOption.SplashAdConfig.SplashAdGroup group = parseSplashGroup();
                return group == null ? GameSDKOption.SplashAdConfig.SplashAdGroup.A : group;
            }


            /**
             * Decides whether to show a splash ad on this call and records the call, so each call
             * counts as one load attempt for the day. Example: group B2 with frequency 3 gives
             * counts 0, 1, 2, 3 on the first four calls of a day, loading on the first and fourth.
             */
            public static boolean shouldLoadSplash() {
                // A disabled splash or a missing or unknown group returns here without touching
                // the counter or the timestamp.
                if (!isSplashEnabled() || !hasSplashGroup()) return false;

                boolean load = false;
                int splashLoadTimesOnToday = getSplashLoadTimesToday();

                // A last-check time on another day, or the default 0 when never checked, resets
                // the count. Example: a stored count of 5 from yesterday becomes 0, so B1 loads
                // again today.
                if (!TimeUtils.isSameDay(System.currentTimeMillis(), prefs().getLong(keySplashLastLoadTime, 0))) {
                    splashLoadTimesOnToday = 0;
                }
                int frequency = getSplashFrequency();
                GameSDKOption.SplashAdConfig.SplashAdGroup splashGroup = getSplashGroup();
                // Group A has no case here, so load stays false for it.
                switch (splashGroup) {
                    case B1: // 一天一次

                        // True only for the first counted call of each day.
                        load = splashLoadTimesOnToday == 0;
                        break;
                    case B2: // 隔多次打一次广告
                        // A frequency of 0 or less means load every time, which also keeps the
                        // modulo from dividing by zero.
                        load = (frequency <= 0) || (splashLoadTimesOnToday % frequency == 0);
                        break;
                    case B3:// 每次都打广告
                        load = true;
                        break;
                }

                // Both the time and the incremented count are saved whether or not an ad is
                // loaded, so skipped calls advance the B2 cycle too.
                prefs().putLong(keySplashLastLoadTime, System.currentTimeMillis());
                saveSplashLoadTimesToday(splashLoadTimesOnToday + 1);
                return load;
            }

            public static boolean hasSplashGroup() {
                return parseSplashGroup() != null;
            }

            /**
             * Enabled only when the stored int is exactly 1; the default 0 and any other value
             * mean off.
             */
            public static boolean isSplashEnabled() {
                return prefs().getInt(keySplashEnable, 0) == 1;
            }

            public static final class VappFreeCountConfig {
                private static final String keyVappFreeCount = "sp_key_splash_ad_config_vapp_free_count";

                private static void saveVappFreeCount(GameSDKOption.SplashAdConfig.SplashAdFreeCountConfig vappConfig) {
                    if (vappConfig != null) {
                        prefs().putInt(keyVappFreeCount, vappConfig.getFreeCount());
                    }
                }

                /**
                 * Defaults to 1 when no splash config carrying a free count has been saved.
                 */
                public static int getVappFreeCount() {
                    return prefs().getInt(keyVappFreeCount, 1);
                }
            }
        }

        /**
         * Holds the real-name and payment restriction switches; each sub-holder saves only when
         * its slice is present.
         */
        public static final class AntiAddictionConfig {
            public static final String GUEST_ROLE = "GUEST";
            public static final String MINOR_ROLE = "MINOR";

            public static final class PayAntiAddictionConfig {
                private static final String keyPayAntiAddiction = "sp_key_pay_anti_addiction";

                private static void savePayAntiAddiction(GameSDKOption.AntiAddictionSwitch payAntiAddiction) {
                    if (payAntiAddiction != null) {
                        prefs().putBoolean(keyPayAntiAddiction, payAntiAddiction.enabled);
                    }
                }

                /**
                 * Defaults to on, so payment restrictions apply until a config says otherwise.
                 */
                public static boolean isPayAntiAddictionOn() {
                    return prefs().getBoolean(keyPayAntiAddiction, true);
                }
            }

            public static final class DeviceRealNameConfig {

                private static final String keyDeviceRealNameCanClose = "sp_key_anti_addiction_device_real_name_window_can_close";
                private static final String keyDeviceShowRealNameAuto = "sp_key_anti_addiction_device_show_real_name_window_auto";


                /**
                 * The show flag controls the automatic real-name window and the closable flag
                 * whether it can be dismissed. Before any save the window shows automatically and
                 * cannot be closed.
                 */
                private static void saveDeviceRealName(GameSDKOption.IdentifyValidateConfig deviceRealName) {
                    if (deviceRealName != null) {
                        prefs().putBoolean(keyDeviceShowRealNameAuto, deviceRealName.show);
                        prefs().putBoolean(keyDeviceRealNameCanClose, deviceRealName.closable);
                    }
                }

                public static boolean isDeviceRealNameCanClose() {
                    return prefs().getBoolean(keyDeviceRealNameCanClose, false);
                }

                public static boolean isDeviceRealNameAutoShow() {
                    return prefs().getBoolean(keyDeviceShowRealNameAuto, true);
                }

            }

            public static final class AccountRealNameConfig {


                private static final String keyAccountRealNameCanClose = "sp_key_anti_addiction_account_real_name_window_can_close";

                private static final String keyAccountShowRealNameAuto = "sp_key_anti_addiction_account_show_real_name_window_auto";

                /**
                 * Same rules as the device config but under separate account keys, so the two can
                 * differ.
                 */
                private static void saveAccountRealName(GameSDKOption.IdentifyValidateConfig accountRealName) {
                    if (accountRealName != null) {
                        prefs().putBoolean(keyAccountShowRealNameAuto, accountRealName.show);
                        prefs().putBoolean(keyAccountRealNameCanClose, accountRealName.closable);
                    }
                }

                public static boolean isAccountRealNameCanClose() {
                    return prefs().getBoolean(keyAccountRealNameCanClose, false);
                }

                public static boolean isAccountRealNameAutoShow() {
                    return prefs().getBoolean(keyAccountShowRealNameAuto, true);
                }

            }
        }

        public static final class FloatBallConfig {

            private static final String keyFloatBallCanShow = "sp_key_vapp_float_ball_can_show";
            private static final String keyFloatBallClickUrl = "sp_key_vapp_float_ball_click_url";
            private static final String keyFloatBallIcon = "sp_key_vapp_float_ball_icon";

            /**
             * Show flag, icon and click URL are written together; before any save the ball is
             * hidden, the icon is empty and the click URL has a built-in default.
             */
            private static void saveFloatBall(GameSDKOption.VappConfig floatBallOption) {
                if (floatBallOption != null) {
                    prefs().putBoolean(keyFloatBallCanShow, floatBallOption.show);
                    prefs().putString(keyFloatBallIcon, floatBallOption.icon);
                    prefs().putString(keyFloatBallClickUrl, floatBallOption.clickUrl);
                }
            }

            public static boolean canShowFloatBall() {
                return prefs().getBoolean(keyFloatBallCanShow, false);
            }

            public static String getFloatBallClickUrl() {
                return prefs().getString(keyFloatBallClickUrl, "https://portal.example/v/front/community");
            }

            public static String getFloatBallIcon() {
                return prefs().getString(keyFloatBallIcon, "");
            }
        }

        public static final class CrashPanicConfig {

            private static final String keyCrashShouldPanic = "sp_key_other_crash_should_panic";

            private static void saveCrashPanic(GameSDKOption.OtherConfig otherConfig) {
                if (otherConfig != null) {
                    prefs().putBoolean(keyCrashShouldPanic, otherConfig.shouldPanic);
                }
            }

            /**
             * One-shot read: returns the stored flag and clears it, so a second call returns false
             * until applyOption stores true again.
             */
            public static boolean takeCrashPanic() {
                boolean shouldPanic = prefs().getBoolean(keyCrashShouldPanic, false);
                prefs().putBoolean(keyCrashShouldPanic, false);
                return shouldPanic;
            }
        }

        public static class AgeTipsConfig {

            public static String getAgeTipsContent() {
                return prefs().getString(keyAgeTipsContent, "");
            }

            /**
             * The content getter returns an empty string until a config with tips has been saved.
             */
            private static void saveAgeTips(GameSDKOption.AgeTipsConfig ageTipsConfig) {
                if (ageTipsConfig != null) {
                    prefs().putString(keyAgeTipsContent, ageTipsConfig.ageTips);
                }
            }

            private static final String keyAgeTipsContent = "SP_KEY_AGE_TIPS_CONTENT";
        }

        /**
         * Every holder reads and writes through this one prefs file, so key names must stay
         * distinct across holders.
         */
        private static SharedPrefs prefs() {
            return SharedPrefs.get("lg_game_option");
        }

        /**
         * Applies one full option object. Each save skips a null slice, keeping what was stored
         * before, while the upgrade config below is replaced even when null.
         */
        public static void applyOption(GameSDKOption gameSDKOption) {
            // A null option changes nothing, including the in-memory upgrade config.
            if (gameSDKOption == null) return;

            RecordScreenSwitchConfig.saveRecordScreenSwitch(gameSDKOption.recordScreenSwitch);
            MvSwitchConfig.saveMvSwitch(gameSDKOption.mvSwitch);

            EffectResourceConfig.saveEffectConfig(gameSDKOption.videoConfig);
            // The splash save also stores the vapp free count and may log the group event, so it
            // is more than a plain write.
            SplashAdConfig.saveSplashConfig(gameSDKOption.splashAd);
            AntiAddictionConfig.AccountRealNameConfig.saveAccountRealName(gameSDKOption.antiAddiction.accountConfig);
            AntiAddictionConfig.DeviceRealNameConfig.saveDeviceRealName(gameSDKOption.antiAddiction.deviceConfig);
            AntiAddictionConfig.PayAntiAddictionConfig.savePayAntiAddiction(gameSDKOption.antiAddiction.tradeConfig);
            FloatBallConfig.saveFloatBall(gameSDKOption.vappConfig);
            AgeTipsConfig.saveAgeTips(gameSDKOption.ageTips);
            // Overwrites the in-memory upgrade config, so a newer option without one clears the
            // previous value.
            OptionHolder.current = gameSDKOption.upgradeConfig;
            CrashPanicConfig.saveCrashPanic(gameSDKOption.otherConfig);
        }
    }
}
