/*
 * Shows a host-app splash ad and tells the game through ISplashListener.onJumpGamePage when it
 * should go on to its main page. showSplash wraps the caller's listener so show and failure
 * outcomes are reported, then runs a chain of checks. Most failing checks also send onJumpGamePage
 * so the game does not stall. A persisted open counter holds back the ad for a configured number
 * of first opens. The singleton keeps the last-request time and a flag that blocks a second splash
 * after one has shown.
 */
package com.ss.union.game.sdk.v.ad.service;

import android.app.Dialog;

import ad.bridge.AdCallback;
import ad.bridge.AdFacade;
import ad.bridge.InitCallback;
import com.ss.union.game.sdk.init.config.OptionCache;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.DialogHelper;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;
import com.ss.union.game.sdk.v.ad.error.AdTypeRegistry;
import com.ss.union.game.sdk.v.ad.util.AdLog;
import com.ss.union.game.sdk.v.ad.util.AdSupportChecker;
import com.ss.union.game.sdk.v.ad.init.AdInitializer;
import com.ss.union.game.sdk.v.ad.report.AdEventReporter;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;

class SplashAdService {
    private static final int MIN_INTERVAL_MS = 1000;
    /**
     * Set by the wrapper's onAdShow and never cleared here, so once a splash has shown, every
     * later request on this instance is refused.
     */
    private boolean splashShown = false;
    /**
     * Time of the last request that passed the interval check, used as in the banner service.
     */
    private long lastRequestTime = 0;

    private static final class SplashAdServiceHolder {
        private static final SplashAdService INSTANCE = new SplashAdService();
    }

    static SplashAdService getInstance() {
        return SplashAdService.SplashAdServiceHolder.INSTANCE;
    }

    private SplashAdService() {
    }

    /**
     * Number of first app opens for which the splash is skipped, read from the cached game option
     * config.
     */
    private int getNewUserProtectLimit() {
        return OptionCache.GameOptionStore.SplashAdConfig.VappFreeCountConfig.getVappFreeCount();
    }

    private void loadSplashAd(final ISplashListener listener) {
        AdLog.log("Start request host app show splash ad");
        AdFacade.showSplashAd(ActivityUtils.getTopActivity(), new AdCallback() {
            @Override
            public void onResult(final int i, final String s) {
                AdLog.log("splash ad play result " + i + " msg " + s);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 20000 to 20004 map to click, show, skip, close and jump-to-game;
                        // 21000 and unknown codes pass through as failures.
                        if (i == 20000) {
                            listener.onAdClicked();
                        } else if (i == 20001) {
                            listener.onAdShow();
                        } else if (i == 20002) {
                            listener.onAdSkip();
                        } else if (i == 20003) {
                            listener.onAdClosed();
                        } else if (i == 20004) {
                            listener.onJumpGamePage();
                        } else if (i == 21000) {
                            //开屏广告错误特殊处理，状态码给到外层不做处理
                            listener.onAdShowFail(i, s);
                        } else if (i == -3) {
                            // -3 becomes the same version-too-low failure that showSplash's
                            // pre-checks send.
                            listener.onAdShowFail(162701104, "摸摸鱼app版本过低，请先升级摸摸鱼app");
                        } else {
                            listener.onAdShowFail(i, s);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the stored open count, writes count+1 and returns the old value. A stored
     * Integer.MAX_VALUE is treated as 0 so the +1 cannot overflow: it writes 1 and returns 0.
     */
    private int getAndIncrementOpenTimes() {
        //取出已打开过的次数
        int old = SharedPrefs.getDefault().getInt("app_open_times", 0);
        if (old == Integer.MAX_VALUE) {
            old = 0;
        }
        //写入+1
        SharedPrefs.getDefault().putInt("app_open_times", old + 1);
        //返回未+1的次数
        return old;
    }

    /**
     * Initializes behind a loading dialog that is dismissed on every outcome; on failure it also
     * sends onJumpGamePage, while on success the jump is left to the ad's own callbacks.
     */
    private void initSdkThenLoadSplash(ISplashListener listener) {
        Dialog dialog = DialogHelper.showLoading();
        AdInitializer initializer = new AdInitializer();
        initializer.startInit(ContextHolder.getContext(), new InitCallback() {
            @Override
            public void onResult(int code, String msg) {
                DialogHelper.dismiss(dialog);
                if (code == 0) {
                    loadSplashAd(listener);
                } else if (code == -2
                        || code == -3) {
                    listener.onAdShowFail(162701105, "游戏无法启动摸摸鱼app，请检查设备是否已安装最新版摸摸鱼");
                    listener.onJumpGamePage();
                } else {
                    listener.onAdShowFail(code, msg);
                    listener.onJumpGamePage();
                }
            }
        });
    }

    /**
     * Returns true when under 1000 ms have passed since the last accepted request; only accepted
     * requests update lastRequestTime.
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
     * Returns silently when listener is null. The interval and SDK-init failures send no
     * onJumpGamePage, while every later failing check does.
     */
    public void showSplash(final ISplashListener listener) {
        AdLog.log("Start show splash ad");
        if (listener == null) {
            AdLog.log("listener cannot be null");
            return;
        }
        // Only onAdShow and onAdShowFail send the unlock report; onAdShow also sets splashShown,
        // which stops any later request.
        ISplashListener reportingListener = new ISplashListener() {
            @Override
            public void onAdShow() {
                AdEventReporter.reportUnlock(AdTypeRegistry.types.get(4),
                        "splash", 0,
                        5, "", true, "");
                splashShown = true;
                AdLog.log("splash ad callback onAdShow");
                listener.onAdShow();
            }

            @Override
            public void onAdShowFail(int code, String msg) {
                AdEventReporter.reportUnlock(AdTypeRegistry.types.get(4),
                        "splash", 0,
                        5, "", false, code + "_" + msg);
                AdLog.log("splash ad callback onAdShowFail code " + code + " message " + msg);
                listener.onAdShowFail(code, msg);
            }

            @Override
            public void onJumpGamePage() {
                AdLog.log("splash ad end , game should go to main page");
                listener.onJumpGamePage();
            }

            @Override
            public void onAdClicked() {
                AdLog.log("splash ad callback onAdClicked");
                listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                AdLog.log("splash ad callback onAdClosed");
                listener.onAdClosed();
            }

            @Override
            public void onAdSkip() {
                AdLog.log("splash ad callback onAdSkip");
                listener.onAdSkip();
            }
        };
        // The interval check records its timestamp before the other checks, so a request that
        // fails later still starts a new 1000 ms window.
        if (isRequestTooFrequent()) {
            reportingListener.onAdShowFail(162701102, "两次请求间隔不能少于1000ms");
            return;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            reportingListener.onAdShowFail(162701100, "SDK还未初始化完成");
            return;
        }
        if (!VirtualMachineDetector.isInVirtualMachine()) {
            //非即玩环境直接跳转游戏主页
            reportingListener.onAdShowFail(162701106,"开屏广告不支持在非即玩环境播放");
            reportingListener.onJumpGamePage();
            return;
        }
        if (!AdSupportChecker.isSupportAd()) {
            reportingListener.onAdShowFail(162701104, "摸摸鱼app版本过低，请先升级摸摸鱼app");
            reportingListener.onJumpGamePage();
            return;
        }

        if (AdFacade.getGameVersionCode() < 12000) {
            reportingListener.onAdShowFail(162701104, "摸摸鱼app版本过低，请先升级摸摸鱼app");
            reportingListener.onJumpGamePage();
            return;
        }
        //判断是否需要进行新用户保护：这次之前的打开次数小于配置的次数时，不进行开屏广告展示，直接进入主页
        int protectLimit = getNewUserProtectLimit();
        // The counter is bumped only when the earlier checks pass. Example: limit 3 skips the ad
        // while the stored counts are 0, 1 and 2, and the fourth counted open (old=3) goes on.
        if (protectLimit > getAndIncrementOpenTimes()) {
            reportingListener.onAdShowFail(162701107, String.format("触发新手保护功能，首次安装前%d次打开不触发开屏广告", protectLimit));
            reportingListener.onJumpGamePage();
            return;
        }
        // This check comes after the counter bump, so a refused repeat request still raises the
        // open count.
        if (splashShown) {
            reportingListener.onAdShowFail(162701108, "已播放过开屏广告，请勿重复请求");
            reportingListener.onJumpGamePage();
            return;
        }
        // Reported only once every check has passed.
        AdEventReporter.reportAdRequest();
        if (AdFacade.isInitialized()) {
            AdLog.log("ad init success ,request show splash ad");
            loadSplashAd(reportingListener);
        } else {
            AdLog.log("ad not init success ,request init first");
            initSdkThenLoadSplash(reportingListener);
        }
    }
}
