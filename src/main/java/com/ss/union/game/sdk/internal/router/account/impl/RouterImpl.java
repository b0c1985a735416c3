/*
 * Singleton AccountRouter that forwards every call to whatever router was bound through
 * BindableBase. When nothing is bound, calls are logged instead.
 */
package com.ss.union.game.sdk.internal.router.account.impl;

import com.ss.union.game.sdk.d.d.h.dialog.DefaultFragmentHandler;
import com.ss.union.game.sdk.internal.router.account.RouterManager;
import com.ss.union.game.sdk.internal.router.account.api.AccountRouter;
import com.ss.union.game.sdk.internal.router.bind.base.BindableBase;

public class RouterImpl extends BindableBase<AccountRouter> implements AccountRouter {

    public static RouterImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it.
     */
    private static class SingletonHolder {
        static RouterImpl INSTANCE = new RouterImpl();
    }

    private RouterImpl() {
    }

    @Override
    public void dispatch(int linkType, DefaultFragmentHandler handler) {
        // With no bound target the dispatch is dropped after a log line; nothing is queued for
        // later.
        if (target != null) {
            target.dispatch(linkType, handler);
        } else {
            RouterManager.log("router == null ,please register router");
        }
    }

    @Override
    public boolean canHandle(int linkType) {
        if (target != null) {
            return target.canHandle(linkType);
        } else {
            // The unbound case answers false, so callers treat every link type as unsupported.
            RouterManager.log("router == null ,please register router");
            return false;
        }
    }
}
