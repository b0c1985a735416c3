/*
 * Loads SDK settings from app resources by key into static fields of four nested holders, which
 * expose them through static getters. initSettings runs the four loaders, and until it does every
 * getter returns its field initializer. Most loaders pass the field's current value as the
 * fallback, so a key missing from resources keeps the initializer; for example, envCheckSwitch
 * stays true. Login mode is the exception: it falls back to an unset constant and is clamped to
 * three allowed values.
 */
package com.ss.union.game.sdk.settings;

import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.LogHelper;

public class SdkSettings {

    /**
     * Synchronized, so overlapping calls load one after another; the getters are not synchronized
     * and the fields are not volatile. The four loaders write separate fields, so their order does
     * not matter.
     */
    public synchronized static void initSettings() {
        AppInfoConfig.loadConfig();
        AccountConfig.loadConfig();
        FloatBallConfig.loadFloatBallSwitch();
        PayKeyConfig.loadPayKey();
    }

    public static final class AppInfoConfig {
        private static String channel = "";
        private static String appName = "";
        private static String companyName = "";
        private static String companyRegisterAddress = "";
        private static String privacyUpdateTime = "";
        private static String privacyValidTime = "";

        private static boolean publisherProduct = false;
        private static boolean debugSwitch = false;
        private static String applogScheme = "";

        /**
         * envCheckSwitch and adFunctionSwitch default to true, unlike the other flags here, so
         * they stay enabled when their resources are absent.
         */
        private static boolean envCheckSwitch = true;

        private static boolean adFunctionSwitch = true;

        private static String loggerPrefix = LogHelper.DEFAULT_PREFIX;

        /**
         * Stays -1 until lg_age_tips_type supplies an integer.
         */
        private static int ageTipsType = -1;

        private static boolean gamePlatformSdk = false;


        public static int getAgeTipsType() {
            return ageTipsType;
        }

        public static String getChannel() {
            return channel;
        }

        public static String getCompanyName() {
            return companyName;
        }

        public static String getCompanyRegisterAddress() {
            return companyRegisterAddress;
        }

        /**
         * Returns publisherProduct; the method and field names differ, but they refer to the same
         * flag.
         */
        public static boolean isOhayooProduct() {
            return publisherProduct;
        }

        public static String getApplogScheme() {
            return applogScheme;
        }

        public static String getAppName() {
            return appName;
        }

        public static String getPrivacyUpdateTime() {
            return privacyUpdateTime;
        }

        public static String getPrivacyValidTime() {
            return privacyValidTime;
        }

        public static boolean isDebugSwitch() {
            return debugSwitch;
        }

        public static boolean isGamePlatformSdk() {
            return gamePlatformSdk;
        }

        public static boolean isAdFunctionSwitch() {
            return adFunctionSwitch;
        }

        public static boolean isEnvCheckSwitch() {
            return envCheckSwitch;
        }

        public static String getLoggerPrefix() {
            return loggerPrefix;
        }

        /**
         * Each lookup passes the field's current value as its fallback, so running this twice is
         * harmless, and a missing key keeps the earlier value.
         */
        private static void loadConfig() {
            channel = ResourceUtils.getStringOr("lg_app_channel", channel);
            appName = ResourceUtils.getStringOr("lg_app_name", appName);
            companyName = ResourceUtils.getStringOr("lg_app_company_name", companyName);
            companyRegisterAddress = ResourceUtils.getStringOr("lg_app_company_register_address", companyRegisterAddress);
            privacyUpdateTime = ResourceUtils.getStringOr("lg_privacy_time_update", privacyUpdateTime);
            privacyValidTime = ResourceUtils.getStringOr("lg_privacy_time_valid", privacyValidTime);
            publisherProduct = ResourceUtils.getBoolean("lg_app_is_ohayoo_product", publisherProduct);
            debugSwitch = ResourceUtils.getBoolean("lg_debug_switch", debugSwitch);
            applogScheme = ResourceUtils.getStringOr("lg_applog_scheme",applogScheme);
            // Read with getInteger, the only numeric lookup here besides the login mode.
            ageTipsType  = ResourceUtils.getInteger("lg_age_tips_type", ageTipsType);
            adFunctionSwitch = ResourceUtils.getBoolean("lg_ad_function_switch", adFunctionSwitch);
            envCheckSwitch = ResourceUtils.getBoolean("lg_env_check_switch", envCheckSwitch);
            loggerPrefix = ResourceUtils.getStringOr("lg_logger_prefix", loggerPrefix);
            gamePlatformSdk = ResourceUtils.getBoolean("lg_is_game_platform_sdk", gamePlatformSdk);
        }
    }

    public static final class AccountConfig {
        /**
         * Always holds one of the LoginModes values: it starts at MODE_UNSET, and loadConfig
         * resets any other value to it.
         */
        private static int loginMode = -1;
        private static boolean silentLoginFailShowToast = true;
        private static boolean nickNameSystemSwitch = true;
        private static boolean guestLoginSwitch = true;
        /**
         * Kept separate from guestLoginSwitch; both default to true and are read from different
         * keys.
         */
        private static boolean canShowGuestLoginButton = true;
        /**
         * The ids and keys for cm, cu and ct stay empty unless their resources are set.
         */
        private static String cmAppId = "";
        private static String cmAppKey = "";
        private static String cuAppId = "";
        private static String cuAppKey = "";
        private static String ctAppId = "";
        private static String ctAppKey = "";

        public static boolean isCanShowGuestLoginButton() {
            return canShowGuestLoginButton;
        }

        public static boolean isSilentLoginFailShowToast() {
            return silentLoginFailShowToast;
        }

        public static String getCmAppKey() {
            return cmAppKey;
        }

        public static String getCtAppKey() {
            return ctAppKey;
        }

        public static String getCuAppKey() {
            return cuAppKey;
        }

        public static boolean isGuestLoginSwitch() {
            return guestLoginSwitch;
        }


        /**
         * Because loginMode is always clamped, exactly one of isLoginModeFirst, isLoginModeSecond
         * and isLoginModeUnset returns true.
         */
        public static boolean isLoginModeSecond() {
            return loginMode == LoginModes.MODE_SECOND;
        }


        public static boolean isLoginModeUnset() {
            return loginMode == LoginModes.MODE_UNSET;
        }

        public static boolean isLoginModeFirst() {
            return loginMode == LoginModes.MODE_FIRST;
        }

        public static boolean isNickNameSystemSwitch() {
            return nickNameSystemSwitch;
        }


        public static int getLoginMode() {
            return loginMode;
        }

        public static String getCmAppId() {
            return cmAppId;
        }

        public static String getCtAppId() {
            return ctAppId;
        }

        public static String getCuAppId() {
            return cuAppId;
        }

        private static void loadConfig() {
            // Unlike the other lookups, this falls back to MODE_UNSET rather than the current
            // value. Example: a resource of 3 or 0 fails the check below and becomes -1, while 2
            // is kept as MODE_SECOND.
            loginMode = ResourceUtils.getInteger("lg_account_login_mode", LoginModes.MODE_UNSET);
            if (loginMode != LoginModes.MODE_UNSET && loginMode != LoginModes.MODE_SECOND && loginMode != LoginModes.MODE_FIRST) {
                loginMode = LoginModes.MODE_UNSET;
            }
            silentLoginFailShowToast = ResourceUtils.getBoolean("lg_account_silent_login_fail_show_toast_switch", silentLoginFailShowToast);
            nickNameSystemSwitch = ResourceUtils.getBoolean("lg_account_nick_name_system_switch", nickNameSystemSwitch);
            guestLoginSwitch = ResourceUtils.getBoolean("lg_account_guest_login_switch", guestLoginSwitch);
            canShowGuestLoginButton = ResourceUtils.getBoolean("lg_account_can_show_guest_login_button", canShowGuestLoginButton);
            cmAppId = ResourceUtils.getStringOr("lg_account_one_key_app_id_cm", cmAppId);
            cmAppKey = ResourceUtils.getStringOr("lg_account_one_key_app_key_cm", cmAppKey);
            cuAppId = ResourceUtils.getStringOr("lg_account_one_key_app_id_cu", cuAppId);
            cuAppKey = ResourceUtils.getStringOr("lg_account_one_key_app_key_cu", cuAppKey);
            ctAppId = ResourceUtils.getStringOr("lg_account_one_key_app_id_ct", ctAppId);
            ctAppKey = ResourceUtils.getStringOr("lg_account_one_key_app_key_ct", ctAppKey);
        }

        /**
         * Only these three values pass the range check in loadConfig.
         */
        private interface LoginModes {
            int MODE_UNSET = -1;
            int MODE_FIRST = 1;
            int MODE_SECOND = 2;
        }

    }

    /**
     * Off unless lg_dan_juan_float_ball_switch is set to true.
     */
    public static final class FloatBallConfig {
        private static boolean floatBallSwitch = false;

        public static boolean isFloatBallSwitch() {
            return floatBallSwitch;
        }

        private static void loadFloatBallSwitch() {
            floatBallSwitch = ResourceUtils.getBoolean("lg_dan_juan_float_ball_switch", floatBallSwitch);

        }
    }

    /**
     * The pay key stays empty until loadPayKey reads lg_pay_key, which initSettings triggers.
     */
    public static final class PayKeyConfig {

        private static String payKey = "";
        public static String getPayKey() {
            return payKey;
        }

        private static void loadPayKey() {
            payKey = ResourceUtils.getStringOr("lg_pay_key", payKey);
        }

    }


}
