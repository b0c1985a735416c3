package com.ss.union.game.sdk.pay.callback;

import com.ss.union.game.sdk.pay.model.OrderInfo;

/**
 * 创建订单回调
 */
public interface CreateOrderCallback {
  /**
   * 成功
   *
   * @param orderInfo  订单信息
   */
  void onSuccess(OrderInfo orderInfo);

  /**
   * 失败 
   * @param errorCode  错误码
   * @param msg  错误描述
   */
  void onFailure(int errorCode, String msg);
}
