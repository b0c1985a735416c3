package com.ss.union.game.sdk.v.ad.callback;

public interface ISplashListener {
    /**
     * 广告展示
     */
    void onAdShow();

    /**
     * 广告展示失败
     *
     * @param errorCode 错误码
     * @param msg  错误信息
     */
    void onAdShowFail(int errorCode, String msg);

    /**
     * 广告已点击
     */
    void onAdClicked();

    void onAdClosed();

    /**
     * 已跳过
     */
    void onAdSkip();

    /**
     * 跳转游戏页
     */
    void onJumpGamePage();
}
