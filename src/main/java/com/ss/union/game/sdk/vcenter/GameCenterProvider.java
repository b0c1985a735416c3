/*
 * Factory contract for four account-center services. GameCenter implements it and its static
 * getters call these methods, so callers get whatever the implementation supplies.
 */
package com.ss.union.game.sdk.vcenter;

import com.ss.union.game.sdk.vcenter.state.LoginState;
import com.ss.union.game.sdk.vcenter.account.callback.AccountChangeManager;
import com.ss.union.game.sdk.vcenter.ipc3.ServiceCallback;
import com.ss.union.game.sdk.vcenter.service.IGameCenterService;

public interface GameCenterProvider {

  ServiceCallback createPlatformInfo();

  LoginState createAccountService();

  AccountChangeManager createAccountCallback();

  IGameCenterService createGameCenterService();
}
