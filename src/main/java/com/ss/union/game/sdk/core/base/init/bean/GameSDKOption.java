/*
 * Turns a server configuration response into a tree of feature settings for the game SDK. fromJson
 * checks the top-level status, reads the server timestamp, then passes the "data" object to each
 * nested config's load method in turn. Each load looks up its own key and leaves its field
 * defaults in place when that key or object is absent. An exception anywhere in that sequence
 * makes fromJson return null, so callers get either a fully loaded option or nothing.
 * VideoShareConfig can also be written to and read back from a Parcel.
 */
package com.ss.union.game.sdk.core.base.init.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKOption {

    // 服务器返回的 status，用于标识配置是否可用
    private int status = -1;

    /**
     * Set only inside fromJson; it falls back to the device clock when the response has no
     * server_timestamp.
     */
    private long serverTimestamp;

    /**
     * Each sub-config is built with its defaults here, so its load only has to overwrite the keys
     * that are actually present.
     */
    public RecordScreenSwitchConfig recordScreenSwitch = new RecordScreenSwitchConfig();

    public MvSwitchConfig mvSwitch = new MvSwitchConfig();

    public VideoConfig videoConfig = new VideoConfig();

    public ShareVideosConfig shareVideos = new ShareVideosConfig();

    public SplashAdConfig splashAd = new SplashAdConfig();

    public AntiAddictionConfig antiAddiction = new AntiAddictionConfig();

    public VappConfig vappConfig = new VappConfig();

    public UpgradeConfig upgradeConfig = new UpgradeConfig();

    public AgeTipsConfig ageTips = new AgeTipsConfig();

    public OtherConfig otherConfig = new OtherConfig();

    /**
     * 构造函数私有，通过 fromJson 来获取实例
     */
    private GameSDKOption() {
    }

    /**
     * 解析失败时返回 null
     */
    public static GameSDKOption fromJson(JSONObject json) {
        // Catching Throwable also covers a null json argument: optInt then throws
        // NullPointerException, and the method returns null instead of propagating it.
        try {
            final GameSDKOption option = new GameSDKOption();
            // status 不为 0 说明配置不可用
            option.status = json.optInt("status", -1);
            // A missing status defaults to -1, so a response without the key is rejected just like
            // one carrying, say, status 1.
            if (option.status != 0) {
                return null;
            }
            // For example, a response of {"status":0,"data":{}} gets the current device time in
            // milliseconds as its timestamp.
            option.serverTimestamp = json.optLong("server_timestamp", System.currentTimeMillis());
            final JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return null;
            }
            // Each loader reads its own independent key from data, so the order does not change
            // their values, but an exception from any of them discards the whole option.
            option.recordScreenSwitch.load(data);
            option.mvSwitch.load(data);
            option.videoConfig.load(data);
            option.shareVideos.load(data);
            option.splashAd.load(data);
            option.antiAddiction.load(data);
            option.vappConfig.load(data);
            option.upgradeConfig.load(data);
            option.ageTips.load(data);
            option.otherConfig.load(data);
            return option;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 录屏开关配置
     */
    public static class RecordScreenSwitchConfig {
        private static final String RECORD_SCREEN_SWITCH_KEY = "record_screen_switch";
        private boolean status = false;
        private int code = 0;
        private String message = "";

        /**
         * The current field values are passed as fallbacks, so a record_screen_switch object with
         * no "status" key keeps false, code 0 and an empty message.
         */
        void load(JSONObject json) {
            if (json != null) {
                final JSONObject recordScreenSwitch = json.optJSONObject(RECORD_SCREEN_SWITCH_KEY);
                if (recordScreenSwitch != null) {
                    status = recordScreenSwitch.optBoolean("status", status);
                    code = recordScreenSwitch.optInt("code", code);
                    message = recordScreenSwitch.optString("message", message);
                }
            }
        }

        /**
         * Reflects only the boolean "status" key; code and message are returned as received and
         * are not interpreted here.
         */
        public boolean isEnabled() {
            return this.status;
        }

        public int getCode() {
            return this.code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * MV 开关配置
     */
    public static class MvSwitchConfig {
        private static final String MV_SWITCH_KEY = "mv_switch";
        private boolean status = false;
        private int code = 0;
        private String message = "";

        /**
         * Follows the same fallback pattern as RecordScreenSwitchConfig, reading the mv_switch
         * object instead.
         */
        void load(JSONObject json) {
            if (json != null) {
                final JSONObject mvSwitch = json.optJSONObject(MV_SWITCH_KEY);
                if (mvSwitch != null) {
                    status = mvSwitch.optBoolean("status", status);
                    code = mvSwitch.optInt("code", code);
                    message = mvSwitch.optString("message", message);
                }
            }
        }

        public boolean isEnabled() {
            return this.status;
        }

        public int getCode() {
            return this.code;
        }

        public String getMessage() {
            return this.message;
        }
    }

    /**
     * 游戏视频配置
     */
    public static class VideoConfig {
        private static final String VIDEO_CONFIG_KEY = "video_config";
        private static final String EDITING_CONFIG_KEY = "editing_config";
        private static final String EFFECT_KEY = "effect";
        private static final String BGM_KEY = "bgm";
        private static final String USE_HUAWEI_ENCODING_KEY = "use_huawei_encoding";
        private static final String SHARING_TOPIC_KEY = "sharing_topic";
        private static final String DOWNLOAD_URL_KEY = "download_url";
        private static final String CHECKSUM_KEY = "checksum";
        public boolean useHuaweiEncoding = true;
        public String sharingTopic;
        public String effectDownloadUrl;
        public String effectChecksum;
        public String bgmDownloadUrl;
        public String bgmChecksum;

        /**
         * Rebuilds the same nesting that load reads: sharing_topic at the top, and editing_config
         * holding the encoding flag plus effect and bgm objects, each with download_url and
         * checksum. A JSONException is swallowed, so a partly filled object can be returned.
         */
        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(SHARING_TOPIC_KEY, sharingTopic);
                JSONObject editingConfigObject = new JSONObject();
                editingConfigObject.put(USE_HUAWEI_ENCODING_KEY, useHuaweiEncoding);
                JSONObject effectObject = new JSONObject();
                effectObject.put(DOWNLOAD_URL_KEY, effectDownloadUrl);
                effectObject.put(CHECKSUM_KEY, effectChecksum);
                JSONObject bgmObject = new JSONObject();
                bgmObject.put(DOWNLOAD_URL_KEY, bgmDownloadUrl);
                bgmObject.put(CHECKSUM_KEY, bgmChecksum);

                editingConfigObject.put(EFFECT_KEY, effectObject);
                editingConfigObject.put(BGM_KEY, bgmObject);

                json.put(EDITING_CONFIG_KEY, editingConfigObject);
            } catch (JSONException e) {
                // EMPTY
            }
            return json;
        }

        /**
         * optString without a default yields "" for a missing key, so once video_config exists,
         * sharingTopic becomes "" rather than staying null.
         */
        void load(JSONObject json) {
            if (json != null) {
                final JSONObject videoConfig = json.optJSONObject(VIDEO_CONFIG_KEY);
                if (videoConfig != null) {
                    sharingTopic = videoConfig.optString(SHARING_TOPIC_KEY);
                    final JSONObject editingConfig = videoConfig.optJSONObject(EDITING_CONFIG_KEY);
                    if (editingConfig != null) {
                        // Resets to true when editing_config lacks the key, instead of keeping the
                        // previous field value.
                        useHuaweiEncoding = editingConfig.optBoolean(USE_HUAWEI_ENCODING_KEY, true);
                        final JSONObject effect = editingConfig.optJSONObject(EFFECT_KEY);
                        if (effect != null) {
                            effectDownloadUrl = effect.optString(DOWNLOAD_URL_KEY);
                            effectChecksum = effect.optString(CHECKSUM_KEY);
                        }
                        final JSONObject bgm = editingConfig.optJSONObject(BGM_KEY);
                        if (bgm != null) {
                            bgmDownloadUrl = bgm.optString(DOWNLOAD_URL_KEY);
                            bgmChecksum = bgm.optString(CHECKSUM_KEY);
                        }
                    }
                }
            }
        }
    }

    /**
     * videoList stays null until load finds share_videos; after that it is never null, because
     * parseList returns an empty list for a missing array.
     */
    public static class ShareVideosConfig {
        private static final String SHARE_VIDEOS_KEY = "share_videos";

        private int shareCount;
        private List<VideoShareConfig> videoList;

        public int getShareCount() {
            return shareCount;
        }

        void load(JSONObject json) {
            if (json != null) {
                final JSONObject shareVideos = json.optJSONObject(SHARE_VIDEOS_KEY);
                if (shareVideos != null) {
                    // A missing share_count reads as 0.
                    shareCount = shareVideos.optInt("share_count");
                    videoList = VideoShareConfig.parseList(shareVideos.optJSONArray("video_list"));
                }
            }
        }

        public List<VideoShareConfig> getVideoList() {
            return videoList;
        }
    }

    public static class VideoShareConfig implements Parcelable {
        static final String VIDEO_ID_KEY = "video_id";
        static final String VIDEO_URL_KEY = "video_url";
        static final String COVER_IMAGE_KEY = "cover_image";
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;

        public int videoId;
        public String videoUrl;
        public String coverImage;
        public int extraFlag;

        /**
         * A null array yields the shared immutable empty list. Otherwise the result is an
         * ArrayList sized to the array. An element that is not an object makes getJSONObject throw
         * and is skipped, so the result can be shorter than the input. For example,
         * [{"video_id":5},"x"] gives one entry with videoId 5 and an empty videoUrl and
         * coverImage.
         */
        static List<VideoShareConfig> parseList(JSONArray videoIdsArray) {
            if (videoIdsArray == null) {
                return Collections.emptyList();
            }
            final List<VideoShareConfig> videoShareConfigs = new ArrayList<>(videoIdsArray.length());
            for (int i = 0; i < videoIdsArray.length(); ++i) {
                try {
                    VideoShareConfig config = new VideoShareConfig();
                    final JSONObject obj = videoIdsArray.getJSONObject(i);
                    config.videoId = obj.optInt(VIDEO_ID_KEY);
                    config.videoUrl = obj.optString(VIDEO_URL_KEY);
                    config.coverImage = obj.optString(COVER_IMAGE_KEY);
                    videoShareConfigs.add(config);
                } catch (JSONException e) {
                    // EMPTY
                }
            }
            return videoShareConfigs;
        }

        /**
         * Zero means the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order int, string, string, int must match the reads in the Parcel
            // constructor exactly, or the fields would be read back from the wrong positions.
            dest.writeInt(this.videoId);
            dest.writeString(this.videoUrl);
            dest.writeString(this.coverImage);
            dest.writeInt(this.extraFlag);
        }

        public VideoShareConfig() {
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them.
         */
        VideoShareConfig(Parcel in) {
            this.videoId = in.readInt();
            this.videoUrl = in.readString();
            this.coverImage = in.readString();
            this.extraFlag = in.readInt();
        }

        /**
         * Android unmarshals Parcelable instances through this static CREATOR field, both singly
         * and as arrays.
         */
        public static final Parcelable.Creator<VideoShareConfig> CREATOR = new Parcelable.Creator<VideoShareConfig>() {
            @Override
            public VideoShareConfig createFromParcel(Parcel source) {
                return new VideoShareConfig(source);
            }

            @Override
            public VideoShareConfig[] newArray(int size) {
                return new VideoShareConfig[size];
            }
        };

        //parse int to boolean
        public static boolean isTypeTwo(int extraFlag){
            // True only for exactly 2; for example, 1 or 0 both give false.
            return extraFlag == TYPE_TWO;
        }
    }

    public static class SplashAdConfig {

        private boolean special; // group 为 A、B1、B2、B3 之一时为 true
        /**
         * Holds the raw splash_ad object so that toJsonString can return it as it was received.
         */
        private JSONObject json;

        // 合规分流
        public static enum SplashAdGroup {
            A("A"), B1("B1"), B2("B2"), B3("B3");

            String value;

            SplashAdGroup(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }

        // 是否开屏广告总开启
        public int enable;

        // 开屏广告频率
        public int frequency;

        // 合规分流实验 A B1 B2 B3 其中之一
        public String group;

        // 每次调用都序列化，开发者千万别频繁使用
        String toJsonString() {
            // Returns "" when load never found a splash_ad object.
            return json != null ? json.toString() : "";
        }

        /**
         * vapp 免费展示次数配置
         */
        private SplashAdFreeCountConfig vappConfig = new SplashAdFreeCountConfig();

        private static final String SPLASH_AD_KEY = "splash_ad";
        private static final String GROUP_KEY = "group";
        private static final String ENABLE_KEY = "enable";
        private static final String FREQUENCY_KEY = "frequency";

        /**
         * The try block swallows any exception, so a malformed splash_ad section keeps whatever
         * was already assigned and does not abort fromJson.
         */
        void load(JSONObject option) {
            if (option != null) {
                try {
                    final JSONObject splashAdJson = option.optJSONObject(SPLASH_AD_KEY);
                    if (splashAdJson != null) {
                        json = splashAdJson;
                        group = splashAdJson.optString(GROUP_KEY);
                        enable = splashAdJson.optInt(ENABLE_KEY);
                        frequency = splashAdJson.optInt(FREQUENCY_KEY);
                        // special is only ever set to true here; because fromJson builds a fresh
                        // instance each time, it stays false unless the group is one of the four
                        // codes.
                        if ("A".equals(group) || "B1".equals(group) || "B2".equals(group) || "B3".equals(group)) {
                            special = true;
                        }
                        // When vapp_conf is missing, optJSONObject returns null and the nested
                        // free count stays at 1.
                        vappConfig.load(splashAdJson.optJSONObject("vapp_conf"));
                    }
                } catch (Exception e) {
                    // EMPTY
                }
            }
        }

        /**
         * 是否开启了开屏广告
         */
        public boolean isEnabled() {
            // Only the value 1 counts as enabled; for example, 2 or 0 give false.
            return enable == 1;
        }

        /**
         * 是否开启了合规组实验
         */
        public boolean isSpecial() {
            return special;
        }

        /**
         * vapp 免费展示次数配置
         */
        public SplashAdFreeCountConfig getVappConfig() {
            return vappConfig;
        }

        /**
         * 获取我们所分流的合规组
         */
        public SplashAdGroup getGroup() {
            // An empty or unknown group falls back to A. For example, "C" gives A and "B2" gives
            // B2. valueOf works here because each enum constant's name equals its value string.
            if (TextUtils.isEmpty(group) || !(group.equals("A") || group.equals("B1") || group.equals("B2") || group.equals("B3"))) {
                return SplashAdGroup.A;
            } else {
                return SplashAdGroup.valueOf(group);// 配置的是什么就是什么
            }
        }

        /**
         * vapp 的免费展示次数配置
         */
        public final static class SplashAdFreeCountConfig {
            private JSONObject json;
            /**
             * Defaults to 1 both when vapp_conf is absent and when it lacks free_count.
             */
            private int freeCount = 1;

            void load(JSONObject json) {
                if (json != null) {
                    try {
                        this.json = json;
                        freeCount = json.optInt("free_count", 1);
                    } catch (Throwable t) {
                        // EMPTY
                    }
                }
            }

            public int getFreeCount() {
                return freeCount;
            }
        }
    }

    /**
     * 防沉迷整体配置
     */
    public static class AntiAddictionConfig {
        private static final String ANTI_ADDICTION_CONFIG_KEY = "anti_addiction_config";

        public IdentifyValidateConfig accountConfig = new IdentifyValidateConfig();

        public IdentifyValidateConfig deviceConfig = new IdentifyValidateConfig();

        public AntiAddictionSwitch tradeConfig = new AntiAddictionSwitch();

        /**
         * When a sub-key is missing, the matching sub-load receives null and treats it as a no-op,
         * so that part keeps its defaults.
         */
        public void load(JSONObject json) {
            if (json != null) {
                final JSONObject antiAddictionConfig = json.optJSONObject(ANTI_ADDICTION_CONFIG_KEY);
                if (antiAddictionConfig != null) {
                    // account_config and device_config are each read through
                    // IdentifyValidateConfig, which looks one level deeper for
                    // identify_validate_popup_config.
                    accountConfig.load(antiAddictionConfig.optJSONObject("account_config"));
                    deviceConfig.load(antiAddictionConfig.optJSONObject("device_config"));
                    tradeConfig.load(antiAddictionConfig.optJSONObject("trade_config"));
                }
            }
        }
    }

    /**
     * 防沉迷功能开关
     */
    public static class AntiAddictionSwitch {
        // 默认是关闭状态
        public boolean enabled = false;

        void load(JSONObject json) {
            if (json != null) {
                // The current value is the fallback, so an object without the key leaves the
                // switch off.
                enabled = json.optBoolean("anti_addiction_enable", enabled);
            }
        }
    }

    /**
     * 实名认证弹窗配置
     */
    public static class IdentifyValidateConfig {

        // 默认展示
        public boolean show = true;

        // 默认不可关闭
        public boolean closable = false;

        void load(JSONObject json) {
            if (json != null) {
                final JSONObject identifyValidatePopupConfig = json.optJSONObject("identify_validate_popup_config");
                if (identifyValidatePopupConfig != null) {
                    // Missing keys reset to true and false respectively, not to the previous field
                    // values.
                    show = identifyValidatePopupConfig.optBoolean("show", true);
                    closable = identifyValidatePopupConfig.optBoolean("closable", false);
                }
            }
        }
    }

    /**
     * 游戏 vapp 配置
     */
    public static class VappConfig {
        private static final String VAPP_CONFIG_KEY = "vapp_config";
        public boolean show;
        public String clickUrl;
        public String icon;

        void load(JSONObject json) {
            if (json != null) {
                final JSONObject vappConfig = json.optJSONObject(VAPP_CONFIG_KEY);
                if (vappConfig != null) {
                    // Defaults without explicit fallbacks: show becomes false and the two strings
                    // become "" when their keys are missing.
                    show = vappConfig.optBoolean("show");
                    clickUrl = vappConfig.optString("click_url");
                    icon = vappConfig.optString("icon");
                }
            }
        }
    }

    /**
     * 更新配置
     */
    public static class UpgradeConfig {
        private static final String UPGRADE_CONFIG_KEY = "upgrade_config";
        /**
         * 升级时的公告
         */
        public String info;

        /**
         * 升级版本
         */
        public String version;

        /**
         * 升级类型，LandingPage 或 ApkUrl
         */
        public String upgradeType;

        /**
         * 可能下载 apk 的地址，也可能是落地页地址
         */
        public String url;

        /**
         * 是否强制升级
         */
        public boolean forced;

        /**
         * These two constants are the values that the upgradeType field comment names.
         */
        public final static String LANDING_PAGE = "LandingPage";

        public final static String APK_URL = "ApkUrl";

        void load(JSONObject json) {
            if (json != null) {
                final JSONObject mUpgradeConfig = json.optJSONObject(UPGRADE_CONFIG_KEY);
                if (mUpgradeConfig != null) {
                    // Every field gets an explicit fallback, so a present but empty upgrade_config
                    // yields empty strings and forced set to false.
                    info = mUpgradeConfig.optString("info", "");
                    version = mUpgradeConfig.optString("version", "");
                    upgradeType = mUpgradeConfig.optString("upgrade_type", "");
                    url = mUpgradeConfig.optString("url", "");
                    forced = mUpgradeConfig.optBoolean("is_forced", false);
                }
            }
        }
    }

    public static class AgeTipsConfig {
        public String ageTips;

        void load(JSONObject json) {
            if (json != null) {
                // Unlike the other configs, age_tips is read directly from data rather than from a
                // nested object; since fromJson always passes non-null data, it ends up as "" when
                // missing.
                ageTips = json.optString("age_tips", "");
            }
        }
    }

    /**
     * 其他配置
     */
    public static class OtherConfig {
        /**
         * This key is matched exactly as written, including its capitalisation.
         */
        private static final String OTHER_CONFIG_KEY = "OtherConfig";
        public boolean shouldPanic; // 是否开启了恐慌模式

        void load(JSONObject json) {
            if (json != null) {
                final JSONObject otherJson = json.optJSONObject(OTHER_CONFIG_KEY);
                if (otherJson != null) {
                    // A missing should_panic key reads as false.
                    shouldPanic = otherJson.optBoolean("should_panic", false);
                }
            }
        }
    }
}
