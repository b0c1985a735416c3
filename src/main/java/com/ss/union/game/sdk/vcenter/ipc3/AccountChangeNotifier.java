/*
 * Process-wide singleton, created at class load, that holds the listener given to
 * setDefaultListener.
 */
package com.ss.union.game.sdk.vcenter.ipc3;

import com.ss.union.game.sdk.vcenter.account.callback.AccountChangeManager;
import com.ss.union.game.sdk.vcenter.account.callback.IGameCenterAccountChangeListener;

public class AccountChangeNotifier implements AccountChangeManager {
    private static final AccountChangeNotifier INSTANCE = new AccountChangeNotifier();
    private IGameCenterAccountChangeListener listener;

    public static AccountChangeNotifier getInstance() {
        return INSTANCE;
    }

    @Override
    public void setDefaultListener(IGameCenterAccountChangeListener listener) {
        // Each call replaces the stored listener, keeping only the latest one; passing null clears
        // it.
        this.listener = listener;
    }
}
