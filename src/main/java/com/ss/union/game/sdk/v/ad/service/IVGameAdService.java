package com.ss.union.game.sdk.v.ad.service;

import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;

public interface IVGameAdService {

    /**
     * 预加载广告
     *
     * @param adType 广告类型
     */
    void preLoadAd(int adType);

    /**
     * 请求广告服务
     *
     * @param adType     广告类型
     * @param rewardName 奖励名称 string
     * @param rewardNum  奖励数量 int
     * @param adStyle    广告样式
     * @param rewardTip  奖励提示文案
     * @param listener   结果回调
     */
    void showAd(int adType, String rewardName, int rewardNum, int adStyle, String rewardTip, IAdListener listener);

    /**
     * 展示 banner 广告
     *
     * @param adType 广告类型
     * @param listener   展示结果回调
     */
    void showBanner(int adType, IBannerListener listener);

    /**
     * 展示开屏广告
     * @param listener 展示结果回调
     */
    void showSplashAd(ISplashListener listener);

}
