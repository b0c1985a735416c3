/*
 * Static gate in front of the AdTNCSdk singleton. URL filtering and response and error reports go
 * to the SDK only after init3 has run; before that, filterUrl2 returns the URL untouched and the
 * reports are dropped with a debug log. Every entry point is synchronized on the class, so none of
 * them runs at the same time as init3 or another entry point.
 */
package com.ss.union.game.sdk.net.tnc;

import android.content.Context;

import com.bytedance.sdk.adtnc.AdTNCSdk;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.ss.union.game.sdk.util.LogHelper;

public class TncUtils {

    public static final String TAG = "VTncUtils";

    /**
     * Raised by init3 and never cleared.
     */
    private static volatile boolean initialized = false;

    public synchronized static String filterUrl2(String appId, String oldUrl) {
        if (initialized) {
            LogHelper.debug(TAG, "filterUrl has Init true");
            return AdTNCSdk.getInstance().filterUrl(appId, oldUrl);
        }
        LogHelper.debug(TAG, "filterUrl has Init false");
        return oldUrl;
    }

    /**
     * Any exception thrown by the SDK's onError is caught and dropped here.
     */
    public synchronized static void onError2(String appId, TNCRequest tncRequest, Throwable e) {
        if (initialized) {
            LogHelper.debug(TAG, "onError Init true");
            try {
                AdTNCSdk.getInstance().onError(appId, tncRequest, e);
            } catch (Throwable throwable) {
            }
        } else {
            LogHelper.debug(TAG, "onError Init false");
        }
    }

    /**
     * An exception from the SDK's onResponse is not caught here. Inside TncInterceptor.intercept
     * it reaches the catch there, which reports an error and rethrows it.
     */
    public synchronized static void onResponse2(String appId, TNCRequest tncRequest, TNCResponse tncResponse) {
        if (initialized) {
            LogHelper.debug(TAG, "onResponse Init true");
            AdTNCSdk.getInstance().onResponse(appId, tncRequest, tncResponse);
        } else {
            LogHelper.debug(TAG, "onResponse Init false");
        }
    }

    /**
     * The flag is raised before the SDK's init runs, and nothing stops a second call from running
     * the SDK init again. The ITNCDepend passed in supplies the config server list, the context
     * and app id captured here, true for isSdk and version code 0.
     */
    public synchronized static void init3(final Context context, final String appId) {

        initialized = true;
        LogHelper.debug(TAG, "start init");

        AdTNCSdk.getInstance().init(new ITNCDepend() {
            @Override
            public String[] getConfigServers() {
                return new String[]{"primary.tnc-config.example", "backup-1.tnc-config.example", "backup-2.tnc-config.example"};
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String aid() {
                return appId;
            }

            @Override
            public boolean isSdk() {
                return true;
            }

            @Override
            public int versionCode() {
                return 0;
            }

        });
    }

}
