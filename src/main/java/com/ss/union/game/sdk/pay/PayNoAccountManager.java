/*
 * Returns the shared NoAccountPayService instance as the no-account pay interface.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;

public class PayNoAccountManager {
    public static IPayNoAccountService getPayNoAccountService(){
        return NoAccountPayService.INSTANCE;
    }
}
