/*
 * Contract for handing the service a listener for game-center account changes.
 */
package com.ss.union.game.sdk.vcenter.service;

import com.ss.union.game.sdk.vcenter.account.callback.IGameCenterAccountChangeListener;

public interface IGameCenterService {
    void setGameCenterAccountChangeListener(IGameCenterAccountChangeListener listener);
}
