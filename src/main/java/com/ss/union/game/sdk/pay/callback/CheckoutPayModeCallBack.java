/*
 * Callback telling the caller which pay mode the user switched to.
 */
package com.ss.union.game.sdk.pay.callback;

public interface CheckoutPayModeCallBack {
  /**
   * 支付切换原生收银台
   */
  void onCheckoutNativePayMode();

  /**
   * 切换小鱼币回调
   */
  void onCheckoutGalaxyPayMode();
}
