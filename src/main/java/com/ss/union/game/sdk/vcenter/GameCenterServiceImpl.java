/*
 * Lets the game register its account-change listener by storing it as the default listener on the
 * manager that GameCenter.getAccountCallback returns.
 */
package com.ss.union.game.sdk.vcenter;

import com.ss.union.game.sdk.vcenter.account.callback.IGameCenterAccountChangeListener;
import com.ss.union.game.sdk.vcenter.service.IGameCenterService;

public class GameCenterServiceImpl implements IGameCenterService {

    @Override
    public void setGameCenterAccountChangeListener(IGameCenterAccountChangeListener listener) {
        GameCenter.getAccountCallback().setDefaultListener(listener);
    }
}
