package com.ss.union.game.sdk.vcenter.state;

/**
 * 游戏中心帐号通道的状态
 */
public interface LoginState {
    /**
     * @return true：游戏运行在游戏中心内
     */
    boolean isAvailable();

    /**
     * @return true：登录、绑定、切换帐号经由游戏中心完成
     */
    boolean isBridgeEnabled();
}
