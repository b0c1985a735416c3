/*
 * Code that IpcClient passes to onAuthorizationFail when binding or a remote call fails.
 */
package com.ss.union.game.sdk.vcenter;

public class ErrorCodes {
    // ipc相关
    public static final int IPC_ERROR_CODE = 7000;

}
