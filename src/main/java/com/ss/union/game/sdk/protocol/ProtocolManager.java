/*
 * Opens the identification, privacy and user protocol pages in a BrowserNoJsFragment. When
 * isGamePlatformSdk is set, the URL comes from built-in constants; otherwise it comes from URLs
 * the setters saved in the lg_init_config shared preferences. The three open methods share a
 * static click throttle. Each shows a network-tips toast when no URL is available, and otherwise
 * pushes the page onto the given fragment or shows it standalone. The protocolShown flag is only
 * stored and read here.
 */
package com.ss.union.game.sdk.protocol;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.settings.SdkSettings;

public class ProtocolManager {
    private static final String INIT_CONFIG_SP = "lg_init_config";
    private static final String KEY_IDENTIFY_PROTOCOL_URL = "lg_key_identify_protocol_url";
    private static final String KEY_PRIVACY_PROTOCOL_URL = "lg_key_privacy_protocol_url";
    private static final String KEY_USER_PROTOCOL_URL = "lg_key_user_protocol_url";
    /**
     * Shared by all three open methods, so opening one protocol also blocks the others until the
     * interval passes.
     */
    private static long lastClickTime = 0;
    private static final int CLICK_INTERVAL_MS = 1000;
    private static boolean protocolShown = false;

    private static final class ProtocolUrls {
        private static final String IDENTIFY_URL = "https://cdn.portal.example/obj/drafts/portal/certification.html";
        private static final String PRIVACY_URL = "https://api.portal.example/magic/eco/runtime/release/61694822cf6a36032da01076?appType=portal";
        private static final String USER_URL = "https://api.portal.example/magic/eco/runtime/release/6169494b22b44403b7907d8b?appType=portal";

        /**
         * Fills the format specifiers in argument order: app name, company name, privacy update
         * time, privacy valid time, register address; String.format ignores surplus arguments.
         */
        private static String formatUrl(String str) {
            String appName = SdkSettings.AppInfoConfig.getAppName();
            String companyName = SdkSettings.AppInfoConfig.getCompanyName();
            String companyRegisterAddress = SdkSettings.AppInfoConfig.getCompanyRegisterAddress();
            return String.format(str, appName, companyName, SdkSettings.AppInfoConfig.getPrivacyUpdateTime(), SdkSettings.AppInfoConfig.getPrivacyValidTime(), companyRegisterAddress);
        }

        private static String getPrivacyUrl() {
            return PRIVACY_URL;
        }

        private static String getUserUrl() {
            return USER_URL;
        }

        private static String getIdentifyUrl() {
            return IDENTIFY_URL;
        }
    }

    /**
     * Returns true when under 1000 ms have passed since the last accepted click. Only accepted
     * clicks update lastClickTime, so rapid repeats do not extend the window. Example: accepted at
     * 5000, a click at 5600 is blocked, and a click at 6000 is accepted because 1000 is not below
     * 1000.
     */
    private static boolean isFastClick() {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Returns null when nothing was stored; the open methods treat null and empty alike.
     */
    public static String getIdentifyProtocolUrl() {
        return SharedPrefs.get(INIT_CONFIG_SP).getString(KEY_IDENTIFY_PROTOCOL_URL, null);
    }

    public static String getPrivacyProtocolUrl() {
        return SharedPrefs.get(INIT_CONFIG_SP).getString(KEY_PRIVACY_PROTOCOL_URL, null);
    }

    public static String getUserProtocolUrl() {
        return SharedPrefs.get(INIT_CONFIG_SP).getString(KEY_USER_PROTOCOL_URL, null);
    }

    public static boolean isProtocolShown() {
        return protocolShown;
    }

    public static void openIdentifyProtocol(BaseFragment<?, ?> baseFragment) {
        if (isFastClick()) {
            return;
        }
        // Platform builds use the built-in URL; other builds use the one stored through
        // setIdentifyProtocolUrl.
        String getIdentifyUrl = SdkSettings.AppInfoConfig.isGamePlatformSdk() ? ProtocolUrls.getIdentifyUrl() : getIdentifyProtocolUrl();
        // A null or empty URL shows the toast and opens nothing.
        if (TextUtils.isEmpty(getIdentifyUrl)) {
            ToastManager.getInstance().show(ResourceUtils.getString("lg_no_net_work_tips"));
        } else if (baseFragment != null) {
            baseFragment.navigation(BrowserNoJsFragment.newInstance(getIdentifyUrl));
        } else {
            BrowserNoJsFragment.show(getIdentifyUrl);
        }
    }

    public static void openPrivacyProtocol(BaseFragment<?, ?> baseFragment) {
        if (isFastClick()) {
            return;
        }
        String getPrivacyUrl = SdkSettings.AppInfoConfig.isGamePlatformSdk() ? ProtocolUrls.getPrivacyUrl() : getPrivacyProtocolUrl();
        if (TextUtils.isEmpty(getPrivacyUrl)) {
            ToastManager.getInstance().show(ResourceUtils.getString("lg_no_net_work_tips"));
        } else if (baseFragment != null) {
            baseFragment.navigation(BrowserNoJsFragment.newInstance(getPrivacyUrl));
        } else {
            BrowserNoJsFragment.show(getPrivacyUrl);
        }
    }

    public static void openUserProtocol(BaseFragment<?, ?> baseFragment) {
        if (isFastClick()) {
            return;
        }
        String getUserUrl = SdkSettings.AppInfoConfig.isGamePlatformSdk() ? ProtocolUrls.getUserUrl() : getUserProtocolUrl();
        if (TextUtils.isEmpty(getUserUrl)) {
            ToastManager.getInstance().show(ResourceUtils.getString("lg_no_net_work_tips"));
        } else if (baseFragment != null) {
            baseFragment.navigation(BrowserNoJsFragment.newInstance(getUserUrl));
        } else {
            BrowserNoJsFragment.show(getUserUrl);
        }
    }

    /**
     * Persists the URL that openIdentifyProtocol reads in non-platform builds.
     */
    public static void setIdentifyProtocolUrl(String str) {
        SharedPrefs.get(INIT_CONFIG_SP).putString(KEY_IDENTIFY_PROTOCOL_URL, str);
    }

    public static void setPrivacyProtocolUrl(String str) {
        SharedPrefs.get(INIT_CONFIG_SP).putString(KEY_PRIVACY_PROTOCOL_URL, str);
    }

    public static void setUserProtocolUrl(String str) {
        SharedPrefs.get(INIT_CONFIG_SP).putString(KEY_USER_PROTOCOL_URL, str);
    }

    public static void setProtocolShown(boolean z) {
        protocolShown = z;
    }
}
