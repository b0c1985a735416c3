/*
 * Queued call that replays fetchVAccountInfo with the saved callback once IpcClient is connected.
 */
package com.ss.union.game.sdk.vcenter;

class FetchAccountTask extends IpcClient.ActionRunnable<RemoteJsonApi> {
  final IpcClient outer;

  FetchAccountTask(IpcClient outer, RemoteJsonApi target) {
    outer.super(target);
    this.outer = outer;
  }

  @Override
  void invoke(RemoteJsonApi callback) {
    outer.fetchVAccountInfo(callback);
  }
}
