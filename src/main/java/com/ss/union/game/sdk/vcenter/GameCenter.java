/*
 * Static facade over a single GameCenter instance. Each static getter calls the matching
 * GameCenterProvider method, and that method returns a shared instance from another class:
 * AccountClient for platform info, DefaultLoginState for the login state and AccountChangeNotifier
 * for account-change callbacks.
 */
package com.ss.union.game.sdk.vcenter;

import com.ss.union.game.sdk.vcenter.state.DefaultLoginState;
import com.ss.union.game.sdk.vcenter.state.LoginState;
import com.ss.union.game.sdk.vcenter.account.callback.AccountChangeManager;
import com.ss.union.game.sdk.vcenter.account.client.AccountClient;
import com.ss.union.game.sdk.vcenter.ipc3.AccountChangeNotifier;
import com.ss.union.game.sdk.vcenter.ipc3.ServiceCallback;
import com.ss.union.game.sdk.vcenter.service.IGameCenterService;

public class GameCenter implements GameCenterProvider {

  /**
   * The static getters all go through this instance, so the provider methods are the one place
   * that decides which object callers receive.
   */
  private static GameCenter INSTANCE = new GameCenter();

  public static LoginState getAccountService() {
    return INSTANCE.createAccountService();
  }

  public static ServiceCallback getPlatformInfo() {
    return INSTANCE.createPlatformInfo();
  }

  public static IGameCenterService getGameCenterService() {
    return INSTANCE.createGameCenterService();
  }

  public static AccountChangeManager getAccountCallback() {
    return INSTANCE.createAccountCallback();
  }

  @Override
  public ServiceCallback createPlatformInfo() {
    return AccountClient.getInstance();
  }

  @Override
  public LoginState createAccountService() {
    return DefaultLoginState.getInstance();
  }

  @Override
  public AccountChangeManager createAccountCallback() {
    return AccountChangeNotifier.getInstance();
  }

  @Override
  public IGameCenterService createGameCenterService() {
    return null;
  }
}
