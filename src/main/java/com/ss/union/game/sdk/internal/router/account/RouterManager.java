/*
 * Gives access to the single account router instance and logs under a fixed account-router tag.
 * getRouter and getRouterBinder return the same RouterImpl, one view for dispatching and one for
 * binding the real router.
 */
package com.ss.union.game.sdk.internal.router.account;

import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.internal.router.account.api.AccountRouter;
import com.ss.union.game.sdk.internal.router.account.impl.RouterImpl;
import com.ss.union.game.sdk.internal.router.bind.base.Bindable;

public class RouterManager {

    private static final String TAG = "Core-AccountRouterManager";

    public static void log(String msg) {
        Logger.debug(TAG, msg);
    }

    public static AccountRouter getRouter() {
        return RouterImpl.getInstance();
    }

    public static Bindable<AccountRouter> getRouterBinder() {
        return RouterImpl.getInstance();
    }
}
