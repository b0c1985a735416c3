/*
 * Queued IpcClient call that replays login with the saved parameter and callback after the service
 * connects.
 */
package com.ss.union.game.sdk.vcenter;

class LoginTask extends IpcClient.ActionRunnable<LoginCallback> {

  final IpcClient outer;
  final String p;

  LoginTask(IpcClient outer, LoginCallback target, String p) {
    outer.super(target);
    this.outer = outer;
    this.p = p;
  }

  @Override
  void invoke(LoginCallback callback) {
    outer.login(p, callback);
  }
}
