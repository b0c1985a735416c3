/*
 * Queued IpcClient call that, when run after the service connects, replays bindAccount with the
 * saved parameter and callback.
 */
package com.ss.union.game.sdk.vcenter;

class BindAccountTask extends IpcClient.ActionRunnable<BindAccountCallback> {

  final IpcClient outer;
  final String p;

  BindAccountTask(IpcClient outer, BindAccountCallback target, String p) {
    outer.super(target);
    this.outer = outer;
    this.p = p;
  }

  @Override
  void invoke(BindAccountCallback callback) {
    outer.bindAccount(p, callback);
  }
}
