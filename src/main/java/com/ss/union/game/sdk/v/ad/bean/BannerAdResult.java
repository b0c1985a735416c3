/*
 * Handle to a shown banner ad, keeping its screen location and the request id used to close it.
 */
package com.ss.union.game.sdk.v.ad.bean;

import com.ss.union.game.sdk.util.ActivityUtils;

import ad.bridge.AdFacade;

public class BannerAdResult {
    public int location;
    public String requestId;

    public void close() {
        // Closes against whatever activity is on top at call time, not the one that showed the
        // banner.
        AdFacade.closeBannerAd(ActivityUtils.getTopActivity(), requestId);
    }

}
