/*
 * Static entry points that hand out the pay service and the no-account pay service by delegating
 * to LGPayManager and PayNoAccountManager. No state is kept here.
 */
package com.ss.union.game.sdk.v.pay;

import com.ss.union.game.sdk.pay.LGPayManager;
import com.ss.union.game.sdk.pay.PayNoAccountManager;
import com.ss.union.game.sdk.pay.callback.ILGPayService;
import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;

public class VGamePay {

  public static IPayNoAccountService getPayNoAccountService() {
    return PayNoAccountManager.getPayNoAccountService();
  }

  public static ILGPayService getPayService() {
    return LGPayManager.getPayService();
  }
}
