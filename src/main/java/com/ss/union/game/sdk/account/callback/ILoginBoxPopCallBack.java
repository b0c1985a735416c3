/*
 * A single no-argument hook, registered through registerLoginBoxPopCallBack on the account
 * service.
 */
package com.ss.union.game.sdk.account.callback;

public interface ILoginBoxPopCallBack {
    void onPreparePop();
}
