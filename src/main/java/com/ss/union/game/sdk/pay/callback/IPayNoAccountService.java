package com.ss.union.game.sdk.pay.callback;

import android.support.annotation.NonNull;

public interface IPayNoAccountService {
  /**
   * 免账号充值唤起支付
   *
   * @param orderSign 订单参数签名
   * @param callback  支付回调
   */
  void tryPayNoAccount(String orderSign, LGPayCallback callback);

  /**
   * 免账号充值唤起支付
   *
   * @param cpUserId   用户标识，用于回调识别，必填
   * @param orderNo   游戏订单号，必填
   * @param amount    交易金额，单位支持“分”，非必填
   * @param subject   订单标题，必填
   * @param notifyUrl 支付回调地址，必填
   * @param productId 商品id，非必填
   * @param body      订单描述，非必填
   * @param tradeTime 交易时间，非必填。默认当前时间
   * @param validTime 支付有限期，非必填
   * @param cpUserInfo   用户自定义参数，支付结果回调时原样返回，非必填
   */
  void tryPayNoAccount(@NonNull String cpUserId, @NonNull String orderNo, @NonNull String subject,
                       long amount, @NonNull String notifyUrl, @NonNull String productId,
                       String body, long tradeTime, int validTime, String cpUserInfo,
                       LGPayCallback callback);

  /**
   * 签名字符串生成
   *
   * @param cpUserId    用户标识，用于回调识别，必填
   * @param orderNo   游戏订单号，必填
   * @param subject   订单标题，必填
   * @param amount    交易金额，单位支持“分”，非必填
   * @param notifyUrl 支付回调地址，非必填
   * @param productId 商品id，非必填
   * @param body      订单描述，非必填
   * @param tradeTime 交易时间，非必填。默认当前时间
   * @param validTime 支付有限期，非必填
   * @param cpUserInfo 用户自定义参数，支付结果回调时原样返回，非必填
   * @param signType  签名类型，目前仅支持MD5，非必填
   * @return 加签后的字符串
   */
  String generateSignNoAccount (@NonNull String cpUserId, @NonNull String orderNo, @NonNull String subject,
                       String amount, @NonNull String notifyUrl, @NonNull String productId,
                       String body, long tradeTime, int validTime, String cpUserInfo,
                       String signType);

}
