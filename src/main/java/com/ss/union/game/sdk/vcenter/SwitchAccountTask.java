/*
 * Queued IpcClient call that replays switchAccount with the saved parameter and callback once the
 * connection is up.
 */
package com.ss.union.game.sdk.vcenter;

class SwitchAccountTask extends IpcClient.ActionRunnable<SwitchAccountCallback> {
  final IpcClient outer;
  final String p;

  SwitchAccountTask(IpcClient outer, SwitchAccountCallback target, String p) {
    outer.super(target);
    this.outer = outer;
    this.p = p;
  }

  @Override
  void invoke(SwitchAccountCallback callback) {
    outer.switchAccount(p, callback);
  }
}
