/*
 * Contract for installing the default game-center account change listener.
 */
package com.ss.union.game.sdk.vcenter.account.callback;

public interface AccountChangeManager {
    void setDefaultListener(IGameCenterAccountChangeListener listener);
}
