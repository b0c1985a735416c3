/*
 * Holds fixed SDK values: three agreement page addresses, a default JSON config with the same four
 * settings for each of cm_config, ct_config and cu_config, and the LoginType enum that pairs each
 * login kind with an integer code and a text label.
 */
package com.ss.union.game.sdk.config;

public class SdkConstants {


    public final static String telecomAgreementUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    public final static String disclaimerUrl ="https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    public static final String contractUrl = "https://wap.cmpassport.com/resources/html/contract.html";
    /**
     * Unlike the address fields this is not final, so other code can reassign the whole string at
     * runtime; its three blocks differ only in need_data_mobile, which is 0 for cm_config and 1
     * for the other two.
     */
    public static String configJson = "{\n" +
            "    \"cm_config\":{\n" +
            "        \"is_enable\":1,\n" +
            "        \"need_data_mobile\":0,\n" +
            "        \"timeout_sec\":3,\n" +
            "        \"need_read_phone_permission\":0\n" +
            "    },\n" +
            "    \"ct_config\":{\n" +
            "        \"is_enable\":1,\n" +
            "        \"need_data_mobile\":1,\n" +
            "        \"timeout_sec\":3,\n" +
            "        \"need_read_phone_permission\":0\n" +
            "    },\n" +
            "    \"cu_config\":{\n" +
            "        \"is_enable\":1,\n" +
            "        \"need_data_mobile\":1,\n" +
            "        \"timeout_sec\":3,\n" +
            "        \"need_read_phone_permission\":0\n" +
            "    }\n" +
            "}";
    /**
     * Codes run 0 to 4 in declaration order, and getCode and getLabel return the stored pair
     * unchanged.
     */
    public enum LoginType {
        LOGIN_TYPE_PHONE(0,
                "MOBILE_PHONE"),
        LOGIN_TYPE_GUEST(1, "GUEST"),
        LOGIN_TYPE_TT(2, "TOUTIAO_AUTH"),
        LOGIN_TYPE_DY(3, "DOUYIN_AUTH"),
        LOGIN_TYPE_CLOUD_PHONE(4, "APP_CLOUD_MOBILE");

        LoginType(int code, String label) {
            this.code = code;
            this.label = label;
        }

        final int code;
        final String label;

        public String getLabel() {
            return label;
        }

        public int getCode() {
            return code;
        }
    }
}
