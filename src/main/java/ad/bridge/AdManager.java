/*
 * Singleton that talks to a separate host app to show and preload ads for the game, and routes the
 * results back to per-call callbacks. init stores the AdConfig, creates the binder callbacks and
 * asks the host's content provider for the game's ad config. onAdInfoResult later stores that
 * config in gameAdInfo, and every show, close and preload call refuses to run while it is empty.
 * Full-screen and splash ads are started as activities that carry a binder. Banners go out as
 * package-scoped broadcasts, and their replies come back through a registered receiver into
 * notifyBannerAdResult, keyed by a request id. Failures found locally go to the same notify
 * methods, so callers get one callback path for local errors and remote results alike.
 */
package ad.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.ad.callback.AdPushCallback;
import app.ad.callback.AdResultCallback;
import app.ad.callback.AdResultLogger;

import com.playgame.buyout.chapterad.bean.MmyAppInfo;
import com.playgame.buyout.chapterad.receiver.BannerAdReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AdManager {

    /**
     * Null until init runs; most methods return early or report code 402 or -1 while it is null.
     */
    private AdConfig adConfig;


    /**
     * Binder passed to the host for full-screen ads and for the config request; created in init
     * and recreated on demand.
     */
    private AdResultCallback adBinder;
    private AdPushCallback splashBinder;
    private AdResultLogger preloadBinder;

    /**
     * Holds only one pending full-screen callback, so a new showAd call replaces an earlier one
     * that has not yet been notified.
     */
    private AdCallback showAdCallback;
    private AdCallback splashCallback;
    /**
     * Banner callbacks keyed by request id, created lazily, since several banners can be pending
     * at the same time.
     */
    private Map<String, AdCallback> bannerCallbacks;

    /**
     * Pending init callback; cleared after the first onAdInfoResult so init reports at most once
     * per call.
     */
    private InitCallback initCallback;
    /**
     * Ad config string returned by the host; empty means init has not succeeded, and all show,
     * close and preload calls check it.
     */
    private String gameAdInfo = "";
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Timeout runnables keyed by banner request id, so a real result can cancel the matching
     * 20-second timeout.
     */
    private Map<String, Runnable> timeoutTasks = new HashMap<>();

    /**
     * Registered at most once; the null check in init stops repeated init calls from registering a
     * second receiver.
     */
    private BannerAdReceiver bannerReceiver;

    private void saveBannerCallback(String requestId, AdCallback callback) {
        if (bannerCallbacks == null) {
            bannerCallbacks = new HashMap<>();
        }
        bannerCallbacks.put(requestId, callback);
    }

    private static class SingletonHolder {
        private static final AdManager instance = new AdManager();
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return SingletonHolder.instance;
    }

    private void setSplashCallback(AdCallback splashCallback) {
        this.splashCallback = splashCallback;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    /**
     * Delivers the result to the current full-screen callback once, then drops it, so later
     * results with no new showAd call go nowhere.
     */
    public void notifyShowAdResult(int code, String msg) {
        if (adConfig != null) {
            adConfig.log("notifyShowADResult code = " + code + " msg = " + msg);
        }
        if (null != showAdCallback) {
            showAdCallback.onResult(code, msg);
        }
        showAdCallback = null;
    }

    /***
     * 获取sdk config回调
     *
     * @param info 广告配置信息，为空表示获取失败
     */
    public void onAdInfoResult(int code, String msg, String info) {
        if (adConfig != null) {
            adConfig.log("Get Ad info code = " + code + " msg = " + msg + " info = " + info);
        }
        // Empty info counts as failure even when the host sent code 0. For example, code 0 with
        // empty info reaches the callback as code 2, while code -3 with empty info stays -3.
        if (TextUtils.isEmpty(info)) {
            if (null != initCallback) {
                //配置为空时不返回成功码0
                initCallback.onResult((code == 0 ? 2 : code), msg);
            }
        } else {
            // A non-empty info is taken as success regardless of code, and it enables all later ad
            // calls.
            gameAdInfo = info;
            if (null != initCallback) {
                initCallback.onResult(0, "SDK初始化成功");
            }
        }
        initCallback = null;
    }


    /**
     * 预加载接口
     *
     * @param adType 广告类型
     */
    public void preloadAd(Activity activity, int adType) {
        // Returns quietly when init has not run, since logging needs adConfig.
        if (null == adConfig) {
            return;
        }
        if (TextUtils.isEmpty(adConfig.getPackageName())) {
            adConfig.log("preloadAd PackageName is empty");
            return;
        }
        // Preloading needs the config from a successful init; failures here are only logged and
        // never reported to a callback.
        if (TextUtils.isEmpty(gameAdInfo)) {
            adConfig.log("preloadAd game ad config is empty");
            return;
        }
        adConfig.log("preloadAd start request remote preload ad " + adType);

        if (null == preloadBinder) {
            preloadBinder = new AdResultLogger();
        }
        Bundle bundle = new Bundle();
        // Uses its own logger binder rather than adBinder, so preload replies are kept apart from
        // full-screen results.
        bundle.putBinder("GameBinder", preloadBinder);
        bundle.putString("PkgName", adConfig.getPackageName());
        bundle.putString("GameAdInfo", gameAdInfo);
        bundle.putInt("AdType", adType);

        try {
            // Synchronous provider call; any throwable, such as the host app being absent, is
            // caught and only logged.
            ProviderCaller.call(adConfig.getContext(), "MmyBuyOutGameAdProvider", "preloadAd", bundle);
            adConfig.log("preloadAd success");
        } catch (Throwable throwable) {
            if (null != adConfig) {
                adConfig.log("preloadAd fail " + Log.getStackTraceString(throwable));
            }
        }
    }


    /**
     * 初始化
     * 获取AD config info
     * 注册banner广告回调Receiver
     */
    public void init(AdConfig context, InitCallback initCallback) {
        if (context != null) {
            context.log("get init request");
        }
        // Stored even when null, so requestRemoteInit below reports -1 through the init callback.
        this.adConfig = context;

        this.adBinder = new AdResultCallback();

        splashBinder = new AdPushCallback();

        // Must run before requestRemoteInit: its failure paths call onAdInfoResult at once, and a
        // callback set afterwards would miss them.
        setInitCallback(initCallback);
        requestRemoteInit();

        if (null == bannerReceiver && context != null) {
            bannerReceiver = new BannerAdReceiver();
            // The action is prefixed with the game's package name, so only broadcasts meant for
            // this game reach the receiver.
            IntentFilter adIntentFilter = new IntentFilter(this.adConfig.getPackageName() + ".momoyu.intent.ad.banner.callBackReceiver");
            context.getContext().registerReceiver(bannerReceiver, adIntentFilter);
        }
    }

    public void setShowAdCallback(AdCallback showAdListener) {
        this.showAdCallback = showAdListener;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * 通知banner广告回调
     */
    public void notifyBannerAdResult(String requestId, int errorCode, String errorMsg) {

        if (adConfig != null) {
            adConfig.log("notifyShowBannerADListener code = " + errorCode + " msg = " + errorMsg + " requestId = " + requestId);
        }
        // With no banner ever requested there is nothing to notify, and the timeout is not
        // cancelled either.
        if (null == bannerCallbacks) {
            return;
        }

        // Any result for this id, including the timeout's own -3, cancels the pending timeout so
        // the callback isn't hit twice by a late timeout.
        if (null != timeoutTasks && timeoutTasks.containsKey(requestId)) {
            if (adConfig != null) {
                adConfig.log("remove out time runnable " + requestId);
            }
            Runnable runnable = timeoutTasks.get(requestId);
            mainHandler.removeCallbacks(runnable);
        }

        if (bannerCallbacks.containsKey(requestId)) {

            AdCallback bannerAdCallback = bannerCallbacks.get(requestId);
            if (bannerAdCallback != null) {
                // For code 30002 the callback gets the request id in place of the message; for
                // example, a reply (30002, "x") for id "abc" is delivered as (30002, "abc").
                bannerAdCallback.onResult(errorCode, (errorCode == 30002) ? requestId : errorMsg);
                //30001、30002 以外的结果都移除回调
                if (!(errorCode == 30001 || errorCode == 30002)) {
                    // Codes 30001 and 30002 keep the callback registered, so further results for
                    // the same banner still reach it; any other code, including errors and the
                    // timeout, ends the request.
                    bannerCallbacks.remove(requestId);
                }
            } else {
                // Drops entries stored with a null callback, as happens when showBannerAd is
                // called with a null callback.
                bannerCallbacks.remove(requestId);
            }
        }
    }

    /**
     * 展示banner广告
     * 通过发送广播方式显示
     *
     * @param activity 游戏activity
     * @return true 表示已经请求成功，其他表示请求失败不会弹出广告
     */
    public boolean showBannerAd(final Activity activity, int rate, final AdCallback callback) {
        // The id is created and the callback saved before validation, so even parameter errors
        // reach the callback through notifyBannerAdResult.
        final String requestId = UUID.randomUUID().toString();
        saveBannerCallback(requestId, callback);
        if (null == adConfig
                || null == callback
                || null == activity) {
            notifyBannerAdResult(requestId, 402, "参数非法");
            return false;
        }
        if (TextUtils.isEmpty(adConfig.getPackageName())) {
            adConfig.log("showBannerAD PackageName is empty " + requestId);
            notifyBannerAdResult(requestId, 401, "游戏packageName为空或异常");
            return false;
        }
        if (TextUtils.isEmpty(gameAdInfo)) {
            adConfig.log("showBannerAD ad config is empty " + requestId);
            notifyBannerAdResult(requestId, 400, "gameADInfo为空或异常");
            return false;
        }

        // 20秒内没有回调则按超时处理
        Runnable outTimeRunnable = new Runnable() {
            @Override
            public void run() {
                adConfig.log("showBannerAD out time  " + requestId);
                notifyBannerAdResult(requestId, -3, "请求超时，需要升级摸摸鱼SDK");
            }
        };

        // Armed before the broadcast is sent, so a reply that arrives fast can already find and
        // cancel it.
        mainHandler.postDelayed(outTimeRunnable, 20000);
        timeoutTasks.put(requestId, outTimeRunnable);

        adConfig.log("showBannerAD start request remote play ad  " + requestId);

        Bundle bundle = new Bundle();
        bundle.putString("GameAdInfo", gameAdInfo);
        bundle.putString("PkgName", adConfig.getPackageName());
        bundle.putInt("Location", rate);
        // Banners use ad type 6, the same value closeBannerAd sends; rate travels as the banner
        // location.
        bundle.putInt("AdType", 6);
        bundle.putString("RequestId", requestId);
        bundle.putString("EventName", "showBanner");

        try {
            //发送广播
            Intent bannerIntent = new Intent(adConfig.getPackageName() + ".momoyu.intent.ad.banner.receiver");
            // The broadcast goes out to the package-scoped banner action; only a throwing
            // sendBroadcast counts as failure here, and a true result does not mean the banner was
            // shown.
            bannerIntent.putExtras(bundle);
            activity.sendBroadcast(bannerIntent);
        } catch (Throwable throwable) {
            adConfig.log("showBannerAD request ad exception " + requestId + " " + Log.getStackTraceString(throwable));
            notifyBannerAdResult(requestId, -3, "需要升级摸摸鱼SDK");
            return false;
        }

        adConfig.log("showBannerAD request remote success " + requestId);
        return true;
    }

    /**
     * 展示广告
     *
     * @param activity 游戏activity
     * @return true 表示已经请求成功，其他表示请求失败不会弹出广告
     */
    public boolean showAd(final Activity activity, RewardInfo rewardInfo, final AdCallback callback) {
        // Stored before validation so the failure codes below reach the callback;
        // notifyShowAdResult then clears it.
        setShowAdCallback(callback);

        // The checks run in a fixed order and report the first failure only: 402 for missing
        // arguments, 401 for an empty package name, 400 for missing config.
        if (null == adConfig
                || null == rewardInfo
                || null == callback
                || null == activity) {
            notifyShowAdResult(402, "参数非法");
            return false;
        }
        if (TextUtils.isEmpty(adConfig.getPackageName())) {
            adConfig.log("showAD PackageName is empty");
            notifyShowAdResult(401, "游戏packageName为空或异常");
            return false;
        }
        if (TextUtils.isEmpty(gameAdInfo)) {
            adConfig.log("showAD game ad config is empty");
            notifyShowAdResult(400, "gameADInfo为空或异常");
            return false;
        }

        adConfig.log("showAD start request remote play ad " + rewardInfo.getAdType());

        if (null == adBinder) {
            adBinder = new AdResultCallback();
        }

        Bundle bundle = new Bundle();
        // The host reports the ad's outcome through this binder; the reward fields tell it what
        // the player earns.
        bundle.putBinder("GameBinder", adBinder);
        bundle.putString("GameAdInfo", gameAdInfo);
        bundle.putString("PkgName", adConfig.getPackageName());
        bundle.putInt("RewardType", rewardInfo.getRewardType());
        bundle.putString("RewardName", rewardInfo.getRewardName());
        bundle.putInt("RewardAmount", rewardInfo.getRewardAmount());
        bundle.putInt("AdType", rewardInfo.getAdType());
        bundle.putString("AdTip", rewardInfo.getAdTip());

        try {
            // Implicit activity intent; when no activity handles it, startActivity throws and the
            // caller gets -3.
            Intent startActivity = new Intent("momoyu.intent.ad.MmyAdActivity");
            startActivity.putExtras(bundle);
            activity.startActivity(startActivity);
        } catch (Throwable throwable) {
            adConfig.log("showAD request ad exception " + Log.getStackTraceString(throwable));
            notifyShowAdResult(-3, "需要升级摸摸鱼SDK");
            return false;
        }

        adConfig.log("showAD request remote success");
        return true;

    }

    /**
     * 展示闪屏
     *
     * @param activity 游戏activity
     * @param callback 回调
     * @return true 表示已经请求成功，其他表示请求失败不会弹出广告
     */
    public boolean showSplashAd(final Activity activity, final AdCallback callback) {
        // Kept until a 20004 result arrives, so several results for one splash can reach the same
        // callback.
        setSplashCallback(callback);

        if (null == adConfig
                || null == callback
                || null == activity) {
            // Each failure sends its error code and then 20004; the second call closes the splash
            // flow and clears the callback.
            notifySplashAdResult(402, "参数非法");
            notifySplashAdResult(20004, "");
            return false;
        }
        if (TextUtils.isEmpty(adConfig.getPackageName())) {
            adConfig.log("showSplashAD PackageName is empty");
            notifySplashAdResult(401, "游戏packageName为空或异常");
            notifySplashAdResult(20004, "");
            return false;
        }
        if (TextUtils.isEmpty(gameAdInfo)) {
            adConfig.log("showSplashAD ad config is empty");
            notifySplashAdResult(400, "gameADInfo为空或异常");
            notifySplashAdResult(20004, "");
            return false;
        }

        adConfig.log("showSplashAD start request remote play ad ");

        if (null == splashBinder) {
            splashBinder = new AdPushCallback();
        }

        Bundle bundle = new Bundle();
        // Splash ads use their own push binder and fixed ad type 5.
        bundle.putBinder("GameBinder", splashBinder);
        bundle.putString("GameAdInfo", gameAdInfo);
        bundle.putString("PkgName", adConfig.getPackageName());
        bundle.putInt("AdType", 5);

        try {
            Intent startActivity = new Intent("momoyu.intent.ad.MmySplashAdActivity");
            startActivity.putExtras(bundle);
            activity.startActivity(startActivity);
        } catch (Throwable throwable) {
            adConfig.log("showSplashAD request ad exception " + Log.getStackTraceString(throwable));
            notifySplashAdResult(-3, "需要升级摸摸鱼SDK");
            notifySplashAdResult(20004, "");
            return false;
        }

        adConfig.log("showSplashAD request remote success");
        return true;
    }

    /**
     * 关闭banner广告
     * 通过发送广播方式关闭
     *
     * @param activity 游戏activity
     * @param requestId 本次请求广告唯一id
     * @return true 表示已经请求成功
     */
    public boolean closeBannerAd(final Activity activity, String requestId) {

        // No callback is stored here; errors go to whatever banner callback is still registered
        // under requestId, and with none the notify call returns without effect.
        if (null == adConfig
                || null == activity) {
            notifyBannerAdResult(requestId, 402, "参数非法");
            return false;
        }
        if (TextUtils.isEmpty(adConfig.getPackageName())) {
            adConfig.log("closeBannerAD PackageName is empty " + requestId);
            notifyBannerAdResult(requestId, 401, "游戏packageName为空或异常");
            return false;
        }
        if (TextUtils.isEmpty(gameAdInfo)) {
            adConfig.log("closeBannerAD ad config is empty " + requestId);
            notifyBannerAdResult(requestId, 400, "gameADInfo为空或异常");
            return false;
        }

        adConfig.log("closeBannerAD start request remote close ad  " + requestId);

        Bundle bundle = new Bundle();
        bundle.putString("GameAdInfo", gameAdInfo);
        bundle.putString("PkgName", adConfig.getPackageName());
        bundle.putString("EventName", "closeBanner");
        // The same request id and ad type 6 as the matching showBannerAd call let the host find
        // which banner to close.
        bundle.putInt("AdType", 6);
        bundle.putString("RequestId", requestId);

        try {
            //发送广播
            Intent bannerIntent = new Intent(adConfig.getPackageName() + ".momoyu.intent.ad.banner.receiver");
            bannerIntent.putExtras(bundle);
            activity.sendBroadcast(bannerIntent);
        } catch (Throwable throwable) {
            adConfig.log("closeBannerAD request ad exception " + requestId + " " + Log.getStackTraceString(throwable));
            notifyBannerAdResult(requestId, -3, "需要升级摸摸鱼SDK");
            return false;
        }

        adConfig.log("closeBannerAD request remote success " + requestId);
        return true;
    }

    /**
     * 通知闪屏广告回调
     */
    public void notifySplashAdResult(int errorCode, String errorMsg) {
        if (adConfig != null) {
            adConfig.log("notifyShowSplashADResult code = " + errorCode + " msg = " + errorMsg);
        }
        if (null != splashCallback) {
            splashCallback.onResult(errorCode, errorMsg);
        }

        // Only 20004 ends the splash flow; earlier codes leave the callback in place for later
        // results.
        if (errorCode == 20004) {
            splashCallback = null;
        }
    }

    public AdCallback getShowAdCallback() {
        return showAdCallback;
    }

    public void requestRemoteInit() {
        // Any missing key data fails init at once with -1 and an empty info, so the init callback
        // gets -1.
        if (null == adConfig || null == adConfig.getContext() || TextUtils.isEmpty(adConfig.getPackageName())) {
            onAdInfoResult(-1, "关键信息缺失", "");
            return;
        }

        adConfig.log("start request remote init");

        if (null == adBinder) {
            adBinder = new AdResultCallback();
        }

        Bundle bundle = new Bundle();
        bundle.putBinder("GameBinder", adBinder);
        bundle.putString("PkgName", adConfig.getPackageName());
        // Both version codes are sent as longs, whatever their type in AdConfig.
        bundle.putLong("gameVersionCode", adConfig.getGameVersionCode());
        bundle.putLong("sdkVersionCode", adConfig.getSdkVersionCode());
        Bundle bundleResult;
        try {
            // Synchronous provider call. A throw is reported as -2 and a null bundle as -3; the
            // returned bundle is only checked for null, not read.
            bundleResult = ProviderCaller.call(adConfig.getContext(), "MmyBuyOutGameAdProvider", "requestADCfgInfo", bundle);
        } catch (Throwable throwable) {
            adConfig.log("init exception " + Log.getStackTraceString(throwable));
            onAdInfoResult(-2, "初始化失败，请检查设备是否已安装最新版摸摸鱼app或尝试重启摸摸鱼app", "");
            return;
        }
        if (bundleResult == null) {
            adConfig.log("init error can not find ipc ");
            onAdInfoResult(-3, "需要升级摸摸鱼app", "");
            return;
        }

        // Success here only means the host took the request; the init callback stays pending until
        // onAdInfoResult is called with the config.
        adConfig.log("request remote init success");
    }

    public MmyAppInfo getAppInfo() {
        MmyAppInfo appInfo = null;
        Bundle appInfoBundle = null;
        try {
            // Called with no extras; any throw is logged and the method returns null.
            appInfoBundle = ProviderCaller.call(adConfig.getContext(),
                    "MmyBuyOutGameAdProvider",
                    "requestAPPInfo",
                    null);
        } catch (Throwable throwable) {
            if (null != adConfig) {
                adConfig.log("get v app info fail " + Log.getStackTraceString(throwable));
            }
        }

        // A null bundle leaves appInfo null, which callers such as AdFacade.getGameVersionCode
        // must handle.
        if (appInfoBundle != null) {
            appInfo = AppInfoUtil.parseAppInfo(appInfoBundle);
        }
        return appInfo;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }
}
