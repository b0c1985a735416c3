/*
 * Gives the game a static entry point to the ad bridge, and forwards every call to the single
 * AdManager instance. Initialization builds an AdConfig from the context's own package data plus
 * the caller's product id and config callback. It then hands AdManager an inner callback that
 * re-posts the result to the main thread. That posted step records in a shared flag whether init
 * succeeded, then passes the code and message on. The show, close and preload calls depend on
 * init, because AdManager refuses them until the remote ad config has arrived.
 */
package ad.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.playgame.buyout.chapterad.bean.MmyAppInfo;

public class AdFacade {
    /**
     * Written only on the main thread inside the posted result runnable; volatile so isInitialized
     * reads the latest value from any thread.
     */
    private static volatile boolean initialized = false;


    public static void preloadAd(Activity activity, int adType) {
        AdManager.getInstance().preloadAd(activity, adType);
    }

    /**
     * SDK初始化
     *
     * @param context      上下文信息，一般为application
     * @param callback     初始化回调，组件初始化失败时，第一个参数为非0，取值为错误码;
     *                     组件初始化成功时，第一个参数为0，表示初始化成功
     */
    public static void init(final Context context, final int configProductId, final InitCallback callback, ConfigCallback configApiKey) {
        // Bound to the main looper so the result is always delivered on the UI thread, whichever
        // thread AdManager reports from.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Package name, version code and version name describe the calling app itself, read from
        // the given context; only the product id and config callback come from the caller.
        AdConfig config = new AdConfig.AdConfigBuilder()
                .context(context)
                .packageName(context.getPackageName())
                .versionCode(AppInfoUtil.getVersionCode(context))
                .versionName(AppInfoUtil.getVersionName(context))
                .productId(configProductId)
                .configCallback(configApiKey)
                .build();
        // AdManager may report synchronously inside this call, for example with -1 when the
        // context or package name is missing. Because of the post, the caller's callback then runs
        // on a later main-loop turn, not before init returns.
        AdManager.getInstance().init(config, new InitCallback() {
            @Override
            public void onResult(final int code, final String message) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any non-zero code clears the flag, so a failed re-init also turns
                        // isInitialized back to false.
                        if (code == 0) {
                            initialized = true;
                        } else {
                            initialized = false;
                        }
                        // A null callback is allowed; the initialized flag is still updated.
                        if (callback != null) {
                            callback.onResult(code, message);
                        }
                    }
                });
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 展示banner广告
     * 通过发送广播方式显示
     *
     * @param activity 显示广告的activity或activity的context
     * @return true 表示已经请求成功，其他表示请求失败不会弹出广告
     */
    public static boolean showBannerAd(final Activity activity, int rate, final AdCallback callback) {
        return AdManager.getInstance().showBannerAd(activity, rate, callback);
    }

    /**
     * 展示广告
     *
     * @param activity   显示广告的activity或activity的context
     * @return true 表示已经请求成功，其他表示请求失败不会弹出广告
     */
    public static boolean showAd(Activity activity, RewardInfo rewardInfo, AdCallback callback) {
        return AdManager.getInstance().showAd(activity, rewardInfo, callback);
    }

    /**
     * 展示闪屏
     *
     * @param activity 显示广告的activity或activity的context
     * @return true 表示已经请求成功，其他表示请求失败不会弹出广告
     */
    public static boolean showSplashAd(Activity activity, AdCallback callback) {
        return AdManager.getInstance().showSplashAd(activity, callback);
    }

    /**
     * 关闭banner广告
     *
     * @param activity 显示广告的activity或activity的context
     * @return true 表示已经请求成功
     */
    public static boolean closeBannerAd(Activity activity, String requestId) {
        return AdManager.getInstance().closeBannerAd(activity, requestId);
    }

    /**
     * 重新向摸摸鱼请求配置信息
     */
    public static void requestRemoteInit() {
        AdManager.getInstance().requestRemoteInit();
    }

    /**
     * 向摸摸鱼主App请求应用信息
     */
    public static MmyAppInfo getAppInfo() {
        return AdManager.getInstance().getAppInfo();
    }

    /**
     * Returns the version code reported by the host app, or 0 when the app info can't be had.
     */
    public static int getGameVersionCode() {
        int code = 0;
        try {
            // getAppInfo returns null when the provider call fails or gives no bundle. The
            // resulting NullPointerException is caught below like any other failure, so the method
            // falls back to 0.
            code = getAppInfo().getVersionCode();
        } catch (Throwable throwable) {
            // 获取失败时返回0
        }
        return code;
    }

}
