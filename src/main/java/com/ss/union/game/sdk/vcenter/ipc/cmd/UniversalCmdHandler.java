/*
 * Provides one eagerly created instance through getInstance; all of its command handling is
 * inherited from UniversalCmdStub.
 */
package com.ss.union.game.sdk.vcenter.ipc.cmd;

import com.ss.union.game.sdk.vcenter.ipc2.UniversalCmdStub;

/**
 * 交给游戏中心的通用命令入口
 */
public class UniversalCmdHandler extends UniversalCmdStub {
    private static final UniversalCmdHandler INSTANCE = new UniversalCmdHandler();

    public static UniversalCmdHandler getInstance() {
        return INSTANCE;
    }
}
