package com.ss.union.game.sdk.vcenter.account.callback;

/**
 * 游戏中心帐号变化的监听
 */
public interface IGameCenterAccountChangeListener {
}
