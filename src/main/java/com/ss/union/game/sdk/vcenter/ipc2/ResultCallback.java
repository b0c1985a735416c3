/*
 * Receives a handler's Response2 once its asynchronous work finishes.
 */
package com.ss.union.game.sdk.vcenter.ipc2;

public interface ResultCallback {
    void onResult(UniversalProtocol.Response2 response);
}
