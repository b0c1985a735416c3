/*
 * Validates a rewarded-ad request and routes it to the v app, which shows the ad and reports the
 * result back. The public entry points post their work through ThreadUtils.runOnUiThread.
 * showAdInternal wraps the caller's listener in a proxy that reports an unlock event on every
 * outcome, then throttles the request and checks SDK state and arguments. Routing depends on
 * whether the game runs in a virtual machine, whether the v app is installed, alive and
 * initialized, and on its version code. It ends either in AdFacade.showAd or in a reminder or
 * error delivered to the same proxy.
 */
package com.ss.union.game.sdk.v.ad.service;

import android.app.Dialog;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.DialogHelper;
import com.ss.union.game.sdk.util.EnvUtils;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;
import com.ss.union.game.sdk.v.ad.error.AdTypeRegistry;
import com.ss.union.game.sdk.v.ad.init.AdInitializer;
import com.ss.union.game.sdk.v.ad.report.AdEventReporter;
import com.ss.union.game.sdk.v.ad.util.AdLog;
import com.ss.union.game.sdk.v.ad.util.AdSupportChecker;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveHelper;
import com.ss.union.game.sdk.v.core.keepalive.fragment.TryStartVFragment;
import com.ss.union.game.sdk.v.core.updateVTips.fragment.VAppNotSupportTipsFragment;

import ad.bridge.AdFacade;
import ad.bridge.AdManager;
import ad.bridge.InitCallback;
import ad.bridge.RewardInfo;

public class AdService implements IVGameAdService {
    /**
     * Time in ms of the last request that passed the throttle. The initial 0 lets the first
     * request through, since the current time minus 0 far exceeds the interval.
     */
    private long lastRequestTime = 0;
    private static final int MIN_REQUEST_INTERVAL_MS = 1000;//请求最小间隔

    private AdService() {
    }

    /**
     * The JVM creates INSTANCE only when this holder class is first loaded, that is, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final AdService INSTANCE = new AdService();
    }

    public static AdService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns with only a log when either the SDK or the ad bridge is not initialized, since
     * preloading has no callback to report failure.
     */
    private void preLoad(int adType) {
        if (!VGameCore.isSdkInitSuccess()) {
            AdLog.log(adType + " preLoadAd fail SDK还未初始化完成");
            return;
        }
        if (!AdFacade.isInitialized()) {
            AdLog.log(adType + " preLoadAd fail ,SDK not init success");
            return;
        }
        AdManager.getInstance().preloadAd(ActivityUtils.getTopActivity(), adType);
    }

    /**
     * Check order matters. Throttling and SDK init are checked before reportAdRequest, so requests
     * rejected for frequency or init are not counted as ad requests, while argument errors are. A
     * null listener returns with only a log and no report.
     */
    private void showAdInternal(final int type, final String name, final int amount, final int adStyle, final String rewardTip, final IAdListener listener) {
        AdLog.log("Start Show Ad type = " + type + " name = " + name + " amount = " + amount + " adStyle = " + adStyle + " rewardTip = " + rewardTip);
        if (listener == null) {
            AdLog.log("listener cannot be null");
            return;
        }
        // Every later route receives this proxy, so each success or error is reported as an unlock
        // event before the caller hears of it.
        IAdListener listenerProxy = new IAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Error reports use the type from the original request, while the success report
                // below uses the type passed back in onSuccess.
                AdEventReporter.reportUnlock(AdTypeRegistry.typeMap.get(type), name, amount, adStyle, rewardTip, false, code + "_" + msg);
                AdLog.log("ShowAd result fail code = " + code + " msg = " + msg);
                listener.onError(code, msg);
            }

            @Override
            public void onSuccess(int adType, String rewardName, int rewardNum, int adStyle, String rewardTip) {
                // Null name and tip become empty strings before both reporting and forwarding, so
                // on success the caller never receives null for them.
                if (rewardName == null) {
                    rewardName = "";
                }
                if (rewardTip == null) {
                    rewardTip = "";
                }
                AdEventReporter.reportUnlock(AdTypeRegistry.typeMap.get(adType), rewardName, rewardNum, adStyle, rewardTip, true, "");
                AdLog.log("ShowAd result success type = " + adType + " name = " + rewardName + " amount = " + rewardNum + " adStyle = " + adStyle + " rewardTip = " + rewardTip);
                listener.onSuccess(adType, rewardName, rewardNum, adStyle, rewardTip);
            }
        };
        // A rejected request does not update lastRequestTime, so repeated fast calls do not push
        // the window further out.
        if (isRequestTooFrequent()) {
            listenerProxy.onError(162701102, "两次请求间隔不能少于" + MIN_REQUEST_INTERVAL_MS + "ms");
            return;
        }

        if (!VGameCore.isSdkInitSuccess()) {
            listenerProxy.onError(162701100, "SDK还未初始化完成");
            return;
        }
        AdEventReporter.reportAdRequest();
        // All three argument errors share code 162701101; only the message tells which check
        // failed.
        if (AdTypeRegistry.typeMap.get(type, null) == null) {
            listenerProxy.onError(162701101, "奖励类型不合法 type = " + type);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            listenerProxy.onError(162701101, "奖励名称不能为空");
            return;
        }
        if (amount <= 0) {
            listenerProxy.onError(162701101, "奖励数量需要大于0");
            return;
        }
        // Inside a virtual machine the install and process checks are skipped, and only the
        // manifest flag read by AdSupportChecker decides.
        if (VirtualMachineDetector.isInVirtualMachine()) {
            routeInVirtual(type, name, amount, adStyle, rewardTip, listenerProxy);
            return;
        }
        routeByInstallState(type, name, amount, adStyle, rewardTip, listenerProxy);
    }

    /**
     * v app 版本过低的统一提示
     *
     * @param tipsTitle 广告类型名称
     */
    final void remindUpdateVApp2(final String tipsTitle, final String rewardName, final int rewardNum, final int adStyle, final String rewardTip, final IAdListener listener) {
        // For any adStyle other than 0 the error returns at once without UI. Only style 0 shows
        // the upgrade dialog, and it reports 162701104 when the dialog closes.
        if (adStyle != 0) {
            AdLog.log("_remindUpdateVApp，callback listener ad style = " + adStyle);
            if (listener != null) {
                listener.onError(162701104, "摸摸鱼app版本过低，请先升级摸摸鱼app");
            }
            return;
        }
        AdLog.log("v app not support ad，user need to update v app");
        //弹框提醒升级摸摸鱼app
        VAppNotSupportTipsFragment.show(new VAppNotSupportTipsFragment.OnItemClick() {
            @Override
            public void close() {
                if (listener != null) {
                    listener.onError(162701104, "摸摸鱼app版本过低，请先升级摸摸鱼app");
                }
            }
        });
    }

    private void routeByInstallState(final int type, final String name, final int amount, final int adStyle, final String rewardTip, final IAdListener listener) {
        AdLog.log("app not running in virtual");
        // Outside a virtual machine the v app package must be installed; otherwise the
        // install-reminder path runs.
        if (EnvUtils.isAppInstalled("com.playgame.havefun")) {
            routeByRunState(type, name, amount, adStyle, rewardTip, listener);
            return;
        }
        remindInstallVApp(type, name, amount, adStyle, rewardTip, listener);
    }

    /**
     * Example: with lastRequestTime at 10000, a call at 10600 gives 600 < 1000 and is rejected
     * without touching the stamp. A call at 11000 then gives exactly 1000, passes, and moves the
     * stamp to 11000.
     */
    private boolean isRequestTooFrequent() {
        long current = System.currentTimeMillis();
        if (current - lastRequestTime < MIN_REQUEST_INTERVAL_MS) {
            return true;
        } else {
            lastRequestTime = System.currentTimeMillis();
            return false;
        }
    }

    private void routeByRunState(final int type, final String rewardName, final int rewardNum, final int adStyle, final String rewardTip, final IAdListener listener) {
        AdLog.log("device has install v app");
        // A live binder means the v app can be asked directly. Otherwise the user is offered a
        // chance to start it.
        if (KeepAliveHelper.newInstance().isBinderAlive(ContextHolder.getContext())) {
            AdLog.log("v app has started");
            routeByInitState(type, rewardName, rewardNum, adStyle, rewardTip, listener);
        } else {
            AdLog.log("v app has died");
            tryStartVApp(type, rewardName, rewardNum, adStyle, rewardTip, listener);
        }
    }

    private void tryStartVApp(final int type, final String rewardName, final int rewardNum, final int adStyle, final String rewardTip, final IAdListener listener) {
        // Three outcomes: close reports 162701105, an update request goes through
        // remindUpdateVApp2, and a successful start goes straight to initHostApp without checking
        // AdFacade.isInitialized.
        TryStartVFragment.show(new TryStartVFragment.OnItemClick() {
            @Override
            public void close() {
                if (listener != null) {
                    listener.onError(162701105, "游戏无法启动摸摸鱼app，请检查设备是否已安装最新版摸摸鱼");
                }
            }

            @Override
            public void remindUpdateVApp() {
                AdService.this.remindUpdateVApp2(AdTypeRegistry.typeMap.get(type), rewardName, rewardNum, adStyle, rewardTip, listener);
            }

            @Override
            public void startVSuccess() {
                initHostApp(type, rewardName, rewardNum, adStyle, rewardTip, listener);
            }
        });
    }

    private void remindInstallVApp(final int type, final String rewardName, final int rewardNum, final int adStyle, final String rewardTip, final IAdListener listener) {
        AdLog.log("device not install v app");
        // Same style rule as remindUpdateVApp2: a non-zero adStyle fails immediately with
        // 162701103, while style 0 shows a dialog and fails with that code when it closes.
        if (adStyle != 0) {
            AdLog.log("remindInstallVApp，callback listener ad style = " + adStyle);
            if (listener != null) {
                listener.onError(162701103, "未检测到设备安装摸摸鱼，请检查设备是否已安装最新版摸摸鱼");
            }
            return;
        }
        //弹框提醒安装摸摸鱼
        VAppNotSupportTipsFragment.show(new VAppNotSupportTipsFragment.OnItemClick() {
            @Override
            public void close() {
                if (listener != null) {
                    listener.onError(162701103, "未检测到设备安装摸摸鱼，请检查设备是否已安装最新版摸摸鱼");
                }
            }
        });
    }

    private void routeInVirtual(int type, String rewardName, int rewardNum, int adStyle, String rewardTip, IAdListener listener) {
        AdLog.log("app running in virtual");
        // isSupportAd stays false until AdSupportChecker.init has read the manifest flag, so a
        // request arriving before that takes the update-reminder path.
        if (AdSupportChecker.isSupportAd()) {
            routeByInitState(type, rewardName, rewardNum, adStyle, rewardTip, listener);
        } else {
            remindUpdateVApp2(AdTypeRegistry.typeMap.get(type), rewardName, rewardNum, adStyle, rewardTip, listener);
        }
    }

    /**
     * Shows the ad directly when the bridge is already initialized. Otherwise it initializes
     * first, and initHostApp shows the ad if init returns code 0.
     */
    private void routeByInitState(final int type, final String rewardName, final int rewardNum, final int adStyle, final String rewardTip, final IAdListener listener) {
        if (AdFacade.isInitialized()) {
            AdLog.log("ad init success ,request show ad");
            requestHostShowAd(type, rewardName, rewardNum, adStyle, rewardTip, listener);
        } else {
            AdLog.log("ad not init success ,request init first");
            initHostApp(type, rewardName, rewardNum, adStyle, rewardTip, listener);
        }
    }

    private void requestHostShowAd(int type, String rewardName, int rewardNum, int adStyle, String rewardTip, IAdListener listener) {
        // adStyle 4 需要摸摸鱼 11300 及以上版本
        if (adStyle == 4 && 11300 > AdFacade.getGameVersionCode()) {
            remindUpdateVApp2(AdTypeRegistry.typeMap.get(type), rewardName, rewardNum, adStyle, rewardTip, listener);
            return;
        }
        AdLog.log("Start request host app show ad");
        RewardInfo rewardInfo = new RewardInfo(type, rewardName, rewardNum, adStyle, rewardTip);
        // ShowResultCallback keeps the request values so the result can later be mapped back to
        // this listener.
        AdFacade.showAd(ActivityUtils.getTopActivity(), rewardInfo, new ShowResultCallback(this, listener, type, rewardName, rewardNum, adStyle, rewardTip));
    }

    private void initHostApp(int type, String rewardName, int rewardNum, int adStyle, String rewardTip, IAdListener listener) {
        // onResult dismisses the loading dialog before any branch, so it closes on success and on
        // every failure.
        final Dialog dialog = DialogHelper.showLoading();
        AdInitializer initializer = new AdInitializer();
        initializer.startInit(ContextHolder.getContext(), new InitCallback() {
            @Override
            public void onResult(int code, String msg) {
                DialogHelper.dismiss(dialog);
                if (code == 0) {
                    AdService.this.requestHostShowAd(type, rewardName, rewardNum, adStyle, rewardTip, listener);
                    return;
                }
                // Failures are checked in order. A version below 10900 prompts an update, and
                // outside a virtual machine a version below 11620 also prompts one. Otherwise
                // codes -2 and -3 become 162701105 and any other code passes through. Example: in
                // a virtual machine with version 11500 and code -2 the caller gets 162701105, but
                // outside one the same case prompts an update.
                if (AdFacade.getGameVersionCode() < 10900) {
                    remindUpdateVApp2(AdTypeRegistry.typeMap.get(type), rewardName, rewardNum, adStyle, rewardTip, listener);
                    return;
                }
                if (!VirtualMachineDetector.isInVirtualMachine() && AdFacade.getGameVersionCode() < 11620) {
                    remindUpdateVApp2(AdTypeRegistry.typeMap.get(type), rewardName, rewardNum, adStyle, rewardTip, listener);
                    return;
                }
                boolean isVirtualDied = code == -2 || code == -3;
                if (isVirtualDied) {
                    if (listener != null) {
                        listener.onError(162701105, "游戏无法启动摸摸鱼app，请检查设备是否已安装最新版摸摸鱼");
                    }
                    return;
                }
                if (listener != null) {
                    //其他错误将原错误码返回
                    listener.onError(code, msg);
                }

            }
        });
    }


    @Override
    public void preLoadAd(final int adType) {
        // The preload, including its reads of SDK state and the top activity, happens inside the
        // posted runnable.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdService.this.preLoad(adType);
            }
        });
    }

    /**
     * 请求广告服务
     *
     * @param type       广告类型
     * @param rewardName 奖励名称 string
     * @param rewardNum  奖励数量 int
     * @param adStyle    广告样式
     * @param rewardTip  奖励提示文案
     * @param listener   结果回调
     */
    @Override
    public void showAd(final int type, final String rewardName, final int rewardNum, final int adStyle, final String rewardTip, final IAdListener listener) {
        // All checks and routing run inside the posted runnable, so every outcome, including
        // argument errors, reaches the caller only through the listener.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdService.this.showAdInternal(type, rewardName, rewardNum, adStyle, rewardTip, listener);
            }
        });
    }

    @Override
    public void showBanner(final int adType, final IBannerListener listener) {
        // Banner and splash requests bypass showAdInternal, so this class neither throttles nor
        // validates them.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdService.getInstance().showBanner(adType, listener);
            }
        });
    }

    @Override
    public void showSplashAd(final ISplashListener listener) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashAdService.getInstance().showSplash(listener);
            }
        });
    }
}
