/*
 * Shows a host-app banner ad at the bottom or top of the screen and forwards its events to a
 * caller's IBannerListener. showBanner wraps the caller's listener in one that reports show and
 * failure outcomes, then runs a chain of checks where each failure ends the request through that
 * wrapper. If every check passes it shows the banner at once when AdFacade is initialized, or
 * initializes first behind a loading dialog. BannerPlayCallback turns the bridge's numeric result
 * codes into listener calls and posts them through ThreadUtils. The singleton instance holds the
 * last-request timestamp shared by all calls.
 */
package com.ss.union.game.sdk.v.ad.service;

import android.app.Dialog;

import ad.bridge.AdCallback;
import ad.bridge.AdFacade;
import ad.bridge.InitCallback;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.DialogHelper;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.util.AdLog;
import com.ss.union.game.sdk.v.ad.util.AdSupportChecker;
import com.ss.union.game.sdk.v.ad.error.AdTypeRegistry;
import com.ss.union.game.sdk.v.ad.init.AdInitializer;
import com.ss.union.game.sdk.v.ad.report.AdEventReporter;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;

class BannerAdService {
    /**
     * Smallest gap in milliseconds allowed between two accepted showBanner requests.
     */
    private static final int MIN_INTERVAL_MS = 1000;
    /**
     * Time of the last request that passed the interval check; 0 lets the first request pass.
     */
    private long lastRequestTime = 0;

    /**
     * Holder idiom: INSTANCE is created only when getInstance first loads this nested class.
     */
    private static final class BannerAdServiceHolder {
        private static final BannerAdService INSTANCE = new BannerAdService();
    }

    static BannerAdService getInstance() {
        return BannerAdService.BannerAdServiceHolder.INSTANCE;
    }

    /**
     * Bridge callback for one banner show, keeping the caller's listener and the requested
     * position so the show event can report its location.
     */
    class BannerPlayCallback implements AdCallback {
        final IBannerListener listener;
        final int position;

        BannerPlayCallback(IBannerListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onResult(int i, String s) {
            AdLog.log("banner ad play result " + i + " msg " + s);
            // The listener is not called on the bridge's callback thread; the mapped event is
            // handed to ThreadUtils.post.
            ThreadUtils.post(new BannerEventRunnable(this, i, s));
        }

        class BannerEventRunnable implements Runnable {
            private final BannerPlayCallback callback;
            private final int eventCode;
            private final String message;

            BannerEventRunnable(BannerPlayCallback callback, int eventCode, String message) {
                this.callback = callback;
                this.eventCode = eventCode;
                this.message = message;
            }

            @Override
            public void run() {
                // Codes 30000, 30001 and 30002 map to close, click and show; anything else counts
                // as a show failure.
                if (eventCode == 30000) {
                    callback.listener.onAdClosed();
                } else if (eventCode == 30001) {
                    callback.listener.onAdClicked();
                } else if (eventCode == 30002) {
                    // The location comes from the position passed to showBanner, and the request
                    // id is the bridge's message string.
                    BannerAdResult result = new BannerAdResult();
                    result.location = callback.position;
                    result.requestId = message;
                    callback.listener.onAdShow(result);
                } else if (eventCode == -3) {
                    // -3 is turned into the same code and message that the version pre-checks in
                    // showBanner use.
                    callback.listener.onAdShowFail(162701104, "摸摸鱼app版本过低，请先升级摸摸鱼app");
                } else {
                    // Unknown codes reach the listener unchanged, with the bridge's message.
                    callback.listener.onAdShowFail(eventCode, message);

                }
            }
        }
    }


    private void startHostBannerShow(int position, IBannerListener listener) {
        AdLog.log("Start request host app show banner ad");
        // The banner is attached to whichever activity ActivityUtils reports as topmost when this
        // runs.
        AdFacade.showBannerAd(ActivityUtils.getTopActivity(), position, new BannerPlayCallback(listener, position));
    }

    /**
     * If now minus lastRequestTime is under 1000 ms, returns true without updating the timestamp.
     * Example: last=5000, call at 5600 is rejected and last stays 5000, so a call at 6000 passes
     * and sets last=6000.
     */
    private boolean isRequestTooFrequent() {
        if (System.currentTimeMillis() - lastRequestTime < MIN_INTERVAL_MS) {
            return true;
        } else {
            lastRequestTime = System.currentTimeMillis();
            return false;
        }
    }


    /**
     * Shows a loading dialog, runs AdInitializer, and on code 0 continues into
     * startHostBannerShow.
     */
    private void initSdkThenShow(int position, IBannerListener listener) {
        Dialog dialog = DialogHelper.showLoading();
        AdInitializer initializer = new AdInitializer();
        initializer.startInit(ContextHolder.getContext(), new InitCallback() {
            @Override
            public void onResult(int code, String message) {
                // The dialog is dismissed before branching so it closes on every init outcome.
                DialogHelper.dismiss(dialog);
                if (code == 0) {
                    startHostBannerShow(position, listener);
                } else if (code == -2
                        || code == -3) {
                    listener.onAdShowFail(162701105, "游戏无法启动摸摸鱼app，请检查设备是否已安装最新版摸摸鱼");
                } else {
                    listener.onAdShowFail(code, message);
                }
            }
        });
    }


    /**
     * Returns at once, only logging, when listener is null; otherwise every outcome reaches the
     * listener through reportingListener.
     */
    public void showBanner(final int position, final IBannerListener listener) {
        AdLog.log("Start show banner ad");
        if (listener == null) {
            AdLog.log("listener cannot be null");
            return;
        }
        // Only onAdShow and onAdShowFail send an unlock report, with success true or false and the
        // failure as "code_msg"; click and close are only logged.
        IBannerListener reportingListener = new IBannerListener() {
            @Override
            public void onAdShow(BannerAdResult result) {
                AdEventReporter.reportUnlock(AdTypeRegistry.types.get(4),
                        "banner", 0,
                        6, "", true, "");
                AdLog.log("banner ad callback onAdShow");
                listener.onAdShow(result);
            }

            @Override
            public void onAdShowFail(int code, String msg) {
                AdEventReporter.reportUnlock(AdTypeRegistry.types.get(4),
                        "banner", 0,
                        6, "", false, code + "_" + msg);
                AdLog.log("banner ad callback onAdShowFail code " + code + " message " + msg);
                listener.onAdShowFail(code, msg);
            }

            @Override
            public void onAdClicked() {
                AdLog.log("banner ad callback onAdClicked");
                listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                AdLog.log("banner ad callback onAdClosed");
                listener.onAdClosed();
            }
        };
        // The interval check runs first and records the timestamp as soon as it passes, so a
        // request that then fails a later check still starts a new 1000 ms window.
        if (isRequestTooFrequent()) {
            reportingListener.onAdShowFail(162701102, "两次请求间隔不能少于1000ms");
            return;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            reportingListener.onAdShowFail(162701100, "SDK还未初始化完成");
            return;
        }
        if (!VirtualMachineDetector.isInVirtualMachine()) {
            reportingListener.onAdShowFail(162701106,"Banner广告不支持在非即玩环境播放");
            return;
        }
        if (!AdSupportChecker.isSupportAd()) {
            reportingListener.onAdShowFail(162701104, "摸摸鱼app版本过低，请先升级摸摸鱼app");
            return;
        }
        // The host version check rejects any game version code below 12000 with the same code as
        // the isSupportAd check.
        if (AdFacade.getGameVersionCode() < 12000) {
            reportingListener.onAdShowFail(162701104, "摸摸鱼app版本过低，请先升级摸摸鱼app");
            return;
        }
        // 0: bottom of the screen, 1: top of the screen
        if (position != 0 && position != 1) {
            // Any position other than 0 or 1 fails with 162701109.
            reportingListener.onAdShowFail(162701109, "位置参数错误，banner广告只支持两种位置，0：屏幕下方；1：屏幕上方");
            return;
        }
        // The ad request is reported only after every check above has passed.
        AdEventReporter.reportAdRequest();
        // Whether the banner is shown now or after initialization depends on
        // AdFacade.isInitialized.
        if (AdFacade.isInitialized()) {
            AdLog.log("ad init success ,request show banner ad");
            startHostBannerShow(position, reportingListener);
        } else {
            AdLog.log("ad not init success ,request init first");
            initSdkThenShow(position, reportingListener);
        }
    }


    private BannerAdService() {
    }
}
