/*
 * Constants for the detection feature: the request path, the modules being checked, the Chinese
 * message texts for each check, and the three-state result code. The message groups are plain
 * string holders, and DetectResult converts between enum values and the integer codes that
 * DetectItem reads from and writes to JSON.
 */
package com.ss.union.game.sdk.detect.constant;

import com.ss.union.game.sdk.endpoint.HostResolver;

public class DetectConstants {
    public static final class DetectUrls {
        /**
         * Computed once, when DetectUrls is first initialized. As a static final field it is not
         * rebuilt afterwards.
         */
        public static final String DETECT_PATH = HostResolver.buildUrl("/game_sdk/light_game/detect");
    }

    public enum DetectModule {
        INIT("init", "初始化"),
        AD("ad", "广告"),
        APP_LOG("applog", "深度转化"),
        PRIVACY("privacy", "隐私弹窗"),
        ACCOUNT("account", "登录");
        final String label;
        final String key;

        /**
         * The first argument becomes the key and the second the label, so AD has key "ad" and a
         * Chinese display label.
         */
        DetectModule(String k, String v) {
            this.key = k;
            this.label = v;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class InitMessages {
        public static final String INIT_MESSAGE_1 = "初始化穿山甲SDK";
        public static final String INIT_MESSAGE_2 = "初始化深度转化SDK";
        public static final String INIT_MESSAGE_3 = "初始化抖音SDK";
    }

    public static class PrivacyMessages {
        public static final String PRIVACY_MESSAGE_1 = "游戏名称/主体名称/注册地址/更新时间/生效日期，不为空，检测未通过";
        public static final String PRIVACY_MESSAGE_2 = "隐私弹窗调用，检测未通过";
        public static final String PRIVACY_MESSAGE_3 = "隐私弹窗回调成功，检测未通过";
    }

    public static class AccountMessages {
        public static final String ACCOUNT_MESSAGE_1 = "登录接口调用，检测未通过，请尝试触发该功能或检查调用";
        public static final String ACCOUNT_MESSAGE_2 = "登录成功回调，检测未通过，请尝试触发该功能或检查调用";
        public static final String ACCOUNT_MESSAGE_3 = "切换账号接口调用，检测未通过，请尝试触发该功能或检查调用";
        public static final String ACCOUNT_MESSAGE_4 = "切换账号成功回调，检测未通过，请尝试触发该功能或检查调用";
        public static final String ACCOUNT_MESSAGE_5 = "游客绑定接口调用，检测未通过，请尝试触发该功能或检查调用";
        public static final String ACCOUNT_MESSAGE_6 = "游客绑定成功回调，检测未通过，请尝试触发该功能或检查调用";
    }

    public static class AdSlotIds {
        public static final String AD_SLOT_ID_1 = "聚合激励视频广告位id";
        public static final String AD_SLOT_ID_2 = "聚合全屏视频广告位id";
        public static final String AD_SLOT_ID_3 = "穿山甲开屏广告位id";
        public static final String AD_SLOT_ID_4 = "穿山甲banner广告位id";
    }

    public static class AppLogMessages {
        public static final String APPLOG_MESSAGE_1 = "深度转化返回did，检测未通过";
        public static final String APPLOG_MESSAGE_2 = "url scheme与后台比对，检测未通过";
    }

    public static class AdMessages {
        public static final String AD_MESSAGE_1 = "激励视频广告加载，检测未通过";
        public static final String AD_MESSAGE_2 = "激励视频广告加载成功回调，检测未通过";
        public static final String AD_MESSAGE_3 = "激励视频广告展示调用，检测未通过";
        public static final String AD_MESSAGE_4 = "激励视频广告展示成功回调，检测未通过";
        public static final String AD_MESSAGE_5 = "激励视频广告关闭回调，检测未通过";
        public static final String AD_MESSAGE_6 = "全屏视频广告加载，检测未通过";
        public static final String AD_MESSAGE_7 = "全屏视频广告加载成功回调，检测未通过";
        public static final String AD_MESSAGE_8 = "全屏视频广告展示调用，检测未通过";
        public static final String AD_MESSAGE_9 = "全屏视频广告展示成功回调，检测未通过";
        public static final String AD_MESSAGE_10 = "全屏视频广告关闭回调，检测未通过";
        public static final String AD_MESSAGE_11 = "开屏广告加载，检测未通过";
        public static final String AD_MESSAGE_12 = "开屏广告加载成功回调，检测未通过";
    }

    public enum DetectResult {
        /**
         * These integers are the values carried in the "successful" JSON field: 0 means not yet
         * detected, 1 means passed and 2 means failed.
         */
        UN_DETECTION(0), PASS(1), FAIL(2);
        final int code;

        DetectResult(int code) {
            this.code = code;
        }

        /**
         * Only 1 and 2 map to a real outcome. Any other code falls through to UN_DETECTION,
         * including 0, a negative value or an unknown larger value.
         */
        public static DetectResult fromCode(int code) {
            switch (code) {
                case 1:
                    return PASS;
                case 2:
                    return FAIL;
            }
            return UN_DETECTION;
        }

        public int getCode() {
            return code;
        }
    }

}
