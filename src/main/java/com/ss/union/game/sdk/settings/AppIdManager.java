/*
 * Keeps one parsed app id config in a static field and exposes its ids and schema URL, with each
 * getter returning an empty string while no config is loaded. initAppId builds the config from a
 * string cached in preferences, or else from a resource string, which it then caches. setAppId
 * swaps in a new string and caches it. AppIdConfig decodes the string with DataReader and parses
 * the result as JSON. Every method that touches the field is synchronized on the class; the two
 * fallback getters return fixed strings and touch nothing.
 */
package com.ss.union.game.sdk.settings;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.checker.AppIdChecker;
import com.ss.union.game.sdk.d.d.log.HeaderManager;
import com.ss.union.game.sdk.util.DataReader;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.util.LogHelper;

import org.json.JSONObject;

public class AppIdManager {
    /**
     * 本地缓存中应用id的键
     */
    public static final String appIdKey = "appID";

    /**
     * 缓存应用id的SharedPreferences文件名
     */
    public static final String statsTableName = "game_applog_stats";


    /**
     * 本地资源配置中应用id的键
     */
    public static final String lgAppIdKey = "lg_app_id";


    /**
     * Null until initAppId or setAppId parses a string; a parse failure leaves the previous value
     * in place.
     */
    private static volatile AppIdConfig appIdConfig;

    public synchronized static String getAdAppId() {
        if (appIdConfig != null) {
            return appIdConfig.adAppId;
        }
        return "";
    }

    public synchronized static String getApAppId() {
        if (appIdConfig != null) {
            return appIdConfig.apAppId;
        }
        return "";
    }

    public synchronized static String getAppLogSchemaUrl() {
        if (appIdConfig != null) {
            return appIdConfig.applogSchemaUrl;
        }
        return "";
    }

    public synchronized static String getDyAppId() {
        if (appIdConfig != null) {
            return appIdConfig.dyAppId;
        }
        return "";
    }

    public synchronized static String getDouyinPlatformAppId() {
        if (appIdConfig != null) {
            return appIdConfig.douyinPlatformAppId;
        }
        return "";
    }

    /**
     * Preferences are checked first, so once a value is cached there it wins over the resource on
     * later calls.
     */
    public synchronized static void initAppId() {
        try {
            SharedPrefs prefs = SharedPrefs.getInstance(statsTableName, Context.MODE_PRIVATE);
            String secretAppId = "";
            boolean isNeedSaveAppIdInPref = false;

            if (prefs != null) {
                secretAppId = prefs.getString(appIdKey, "");
            }

            // TextUtils.isEmpty treats both null and empty as missing.
            if (TextUtils.isEmpty(secretAppId)) {
                secretAppId = ResourceUtils.getString(lgAppIdKey);
                isNeedSaveAppIdInPref = true;
            }

            if (TextUtils.isEmpty(secretAppId)) {
                LogHelper.e("secretAppId is null，please check 【"+lgAppIdKey + "】in string.xml ");
            } else {
                appIdConfig = new AppIdConfig(secretAppId);
                // Caching happens only after AppIdConfig has parsed the string, so an unparseable
                // resource value is never saved; a value that came from preferences is not written
                // again.
                if (isNeedSaveAppIdInPref)
                    prefs.putString(appIdKey, secretAppId);
            }
        } catch (Throwable t) {
            // Any decode, JSON or preference error ends up here and is only logged.
            LogHelper.i(t, "AppIdManager init Error");
        }

        // The checker starts after the try block, so it runs whether loading succeeded or not.
        AppIdChecker appIdChecker = new AppIdChecker();
        appIdChecker.start(false);
    }

    public synchronized static String getAppId() {
        if (appIdConfig != null) {
            return appIdConfig.appId;
        }
        return "";
    }

    public synchronized static String getRawConfig() {
        if (appIdConfig != null) {
            return appIdConfig.rawJson;
        }
        return "";
    }

    /**
     * Ignores null or empty input; the header id is refreshed before the equality check, so it
     * updates even when the config is reused.
     */
    public synchronized static void setAppId(String newAppId) {
        if (TextUtils.isEmpty(newAppId)) {
            return;
        }

        // refresh the app id used in header
        HeaderManager.getInstance().setOnlineAppId(newAppId);
        // reuse config if exist
        if (appIdConfig != null && newAppId.equals(appIdConfig.rawJson)) {
            // The comparison is against rawJson, the undecoded input string, not against the
            // parsed appId.
            return;
        }
        try {
            // The new config is assigned before caching; if parsing throws, neither the field nor
            // the preference changes, and the error is dropped silently.
            appIdConfig = new AppIdConfig(newAppId);
            SharedPrefs.getInstance(statsTableName, Context.MODE_PRIVATE).putString(appIdKey, newAppId);
        } catch (Throwable t) {
        }
    }

    public synchronized static String getTtAppId() {
        if (appIdConfig != null) {
            return appIdConfig.ttAppId;
        }
        return "";
    }

    public static String getFallbackAppId() {
        return "APP_ID_PLACEHOLDER";
    }

    public static String getFallbackAppIdSecondary() {
        return "SECONDARY_APP_ID_PLACEHOLDER";
    }

    /**
     * Decoded fields are public and filled once in the constructor; rawJson keeps the input string
     * for getRawConfig and setAppId.
     */
    private final static class AppIdConfig {
        public String appId;
        public String apAppId;
        public String adAppId;
        public String dyAppId;
        public String ttAppId;
        public String douyinPlatformAppId;
        public String applogSchemaUrl;

        /**
         * Same text as the outer appIdKey, but used here as a JSON key inside the decoded content,
         * not as a preference key.
         */
        private static final String appIdKey = "appID";
        private static final String apAppIdKey = "ap_appID";
        private static final String adAppIdKey = "ad_appID";
        private static final String dyAppIdKey = "dy_appID";
        private static final String ttAppIdKey = "tt_appID";
        private static final String douyinPlatformAppIdKey = "douyin_platform_app_id";
        private static final String applogSchemaUrlKey = "applog_schema_url";

        private String rawJson;
        /**
         * optString returns an empty string for a missing key, so absent ids become empty, never
         * null; a decode or JSON failure throws, and the caller keeps its old config.
         */
        public AppIdConfig(String raw) throws Throwable {
            rawJson = raw;
            String content = DataReader.decode(raw);
            JSONObject jsonObject = new JSONObject(content);

            appId = jsonObject.optString(appIdKey);
            apAppId = jsonObject.optString(apAppIdKey);
            adAppId = jsonObject.optString(adAppIdKey);
            dyAppId = jsonObject.optString(dyAppIdKey);
            ttAppId = jsonObject.optString(ttAppIdKey);
            douyinPlatformAppId = jsonObject.optString(douyinPlatformAppIdKey);
            applogSchemaUrl = jsonObject.optString(applogSchemaUrlKey);
        }
    }
}
