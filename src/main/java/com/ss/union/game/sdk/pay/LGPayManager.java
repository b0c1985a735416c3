/*
 * Returns the single shared PayServiceImpl.INSTANCE as the account pay service.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.pay.callback.ILGPayService;

public class LGPayManager {
    public static ILGPayService getPayService() {
        return PayServiceImpl.INSTANCE;
    }
}
