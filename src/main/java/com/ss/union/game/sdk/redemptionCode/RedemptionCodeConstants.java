/*
 * Holds the error codes, the Chinese messages paired with them and the JSON field names shared by
 * the request and service classes. Codes 2 and 3 are passed to callbacks by the service's own
 * checks, and code 4 by signature verification. The PARAM_ names are both the keys read from a
 * response during verification and the parameter names written into the signed content.
 */
package com.ss.union.game.sdk.redemptionCode;

public class RedemptionCodeConstants {
    /**
     * Each ERR_CODE_ or _CODE value is paired with the message constant declared right after it,
     * except 10201 and 10202, which have none.
     */
    public static final int ERR_CODE_NO_NETWORK = 1;
    public static final String NO_NETWORK_MSG = "无网络访问";

    public static final int ERR_CODE_NOT_LOGGED_IN = 2;
    public static final String NOT_LOGGED_IN_MSG = "用户没有登录";

    public static final int ERR_CODE_EMPTY_CODE = 3;
    public static final String EMPTY_CODE_MSG = "空的兑换码";

    public static final int ERR_CODE_SIGN_PARSE = 4;
    public static final String SIGN_PARSE_FAILED_MSG = "签名解析失败";

    public static final int ERR_CODE_REQUEST_FAILED = 10201;
    public static final int ERR_CODE_RESPONSE_INVALID = 10202;

    /**
     * PARAM_CODE names the request parameter that carries the code. In a response it names both
     * the data entry holding the code details and the code string inside that entry.
     */
    public static final String PARAM_CODE = "code";
    public static final String PARAM_PACKAGE_ID = "redemption_package_id";
    public static final String PARAM_PACKAGE_NAME = "redemption_package_name";
    public static final String PARAM_TOOLS = "tools";
    /**
     * These three keys are read from each element of the tools array, not from the code entry
     * itself.
     */
    public static final String PARAM_ITEM_NAME = "name";
    public static final String PARAM_ITEM_KEY = "key";
    public static final String PARAM_ITEM_COUNT = "count";
    public static final String PARAM_STARTED_AT = "started_at";
    public static final String PARAM_EXPIRED_AT = "expired_at";
    public static final String PARAM_TIMESTAMP = "timestamp";
    public static final String PARAM_SIGN = "sign";

    public static final int ERR_CODE_INVALID_CODE = 10901;
    public static final String INVALID_CODE_MSG = "兑换码无效";
    public static final int ERR_CODE_USED_CODE = 10902;
    public static final String USED_CODE_MSG = "兑换码已被使用";

    public static final int NOT_IN_VALID_PERIOD_CODE = 10903;
    public static final String NOT_IN_VALID_PERIOD_MSG = "兑换码不在生效时间段内";

    public static final int OUT_OF_STOCK_CODE = 10904;
    public static final String OUT_OF_STOCK_MSG = "你来晚了，奖品池已经被领完了";

    public static final int ALREADY_CLAIMED_CODE = 10905;
    public static final String ALREADY_CLAIMED_MSG = "你已经兑换过该类型的礼包";
}
