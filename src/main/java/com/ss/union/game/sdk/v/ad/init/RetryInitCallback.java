package com.ss.union.game.sdk.v.ad.init;

import android.content.Context;

import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.v.ad.util.AdLog;

import ad.bridge.InitCallback;

/**
 * Wraps the caller's init callback and decides whether a bridge init result should be retried or
 * passed on. Codes -2 and -3 are reported at once without retry. Code 0 is success. Any other
 * nonzero code triggers delayed retries through InitRetryTask, and only the final failure reaches
 * the caller. The counter lives on the shared AdInitializer, so it persists across the new wrapper
 * each retry creates.
 */
class RetryInitCallback implements InitCallback {
    final InitCallback callback;
    final AdInitializer initializer;
    final Context context;

    RetryInitCallback(AdInitializer initializer, InitCallback callback, Context context) {
        this.initializer = initializer;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResult(int code, String msg) {
        // The -2 and -3 codes are passed straight to the caller and consume no retries.
        if (code == -2) {
            AdLog.log("ad sdk init fail，启动摸摸鱼app失败， code = " + code + " msg = " + msg);
            // The wrapped callback may be null, as when VGameAd starts init, so every forward is
            // guarded.
            if (callback != null) {
                callback.onResult(code, msg);
            }
        } else if (code == -3) {
            AdLog.log("ad sdk init fail，摸摸鱼app未返回广告配置， code = " + code + " msg = " + msg);
            if (callback != null) {
                callback.onResult(code, msg);
            }
        } else if (code != 0){
            AdLog.log("ad sdk init fail code = " + code + " msg = " + msg);
            // retry up to 3 times, one second apart
            if (initializer.retryCount < 3) {
                AdLog.log("ad sdk start retry init after 1 s , retry count = " + initializer.retryCount);
                // Incremented before posting so the next attempt sees the updated count.
                initializer.retryCount++;
                ThreadUtils.postDelayed(new InitRetryTask(this), 1000L);
            } else {
                AdLog.log("ad sdk start retry more times , retry count = " + initializer.retryCount);
                if (callback != null) {
                    callback.onResult(code, msg);
                }
            }
        } else {
            AdLog.log("ad sdk init success code = " + code + " msg = " + msg);
            if (callback != null) {
                callback.onResult(code, msg);
            }
        }

    }
}
