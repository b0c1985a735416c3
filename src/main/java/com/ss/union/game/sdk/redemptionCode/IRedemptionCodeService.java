package com.ss.union.game.sdk.redemptionCode;

import android.support.annotation.Keep;

import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

/**
 * 兑换码业务服务核心接口
 * 支持兑换礼包码的查询与确认
 */
@Keep
public interface IRedemptionCodeService {
    /**
     * 使用兑换码
     *
     * @param code     兑换码内容
     * @param callback 使用反馈回调
     */
    void confirmRedeemCode(String code, LGRedemptionCodeConfirmCallback callback);

    /**
     * 查询兑换码信息
     *
     * @param code     兑换码内容
     * @param callback 查询反馈回调
     */
    void inquireRedeemCode(String code, LGRedemptionCodeInquireCallback callback);
}
