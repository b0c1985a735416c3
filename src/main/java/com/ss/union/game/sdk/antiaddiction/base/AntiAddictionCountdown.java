/*
 * Runs a main-thread countdown in seconds. When it reaches zero while the app is in the
 * foreground, it calls the subclass's stopAntiAddiction, reports a time-up event and clears all
 * pending handler tasks. A subclass starts it through startCountdown. A foreground listener
 * registered in the constructor keeps the foreground flag current, so a countdown that hits zero
 * in the background keeps ticking below zero until the app returns.
 */
package com.ss.union.game.sdk.antiaddiction.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.antiaddiction.event.AntiAddictionTracker;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.util.ProcessUtils;

public abstract class AntiAddictionCountdown {
    private static final String TAG = "AntiAddiction";

    /**
     * Seconds left, set by startCountdown and decremented once per tick; it can go negative while
     * the app stays in the background.
     */
    private int remainingSeconds;

    /**
     * Each tick subtracts exactly one from remainingSeconds, so this one-second delay is what
     * makes the count run in seconds.
     */
    private int intervalMillis = 1000;

    private boolean foreground;

    // Ticks once per interval; the countdown only finishes while the app is in the foreground
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: startCountdown(2) ticks at 1s (2 to 1) and at 2s (1 to 0), then finishes at
            // 3s if in the foreground; in the background each tick keeps decrementing and
            // rescheduling instead.
            if (foreground && remainingSeconds <= 0) {
                stopAntiAddiction();
                AntiAddictionTracker.reportInformCp();
                // Clears everything queued on the handler; this branch does not repost the
                // runnable, so ticking stops here.
                stopAll();
            } else {
                remainingSeconds--;
                handler.postDelayed(this, intervalMillis);
            }
        }
    };

    private Handler handler;

    public AntiAddictionCountdown() {
        // Bound to the main looper, so ticks and stopAntiAddiction run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        foreground = ProcessUtils.isAppInForeground();
        ActivityUtils.addForegroundListener(new ActivityUtils.ForegroundListener() {
            @Override
            public void onForeground(Activity activity) {
                foreground = true;
            }

            @Override
            public void onBackground() {
                foreground = false;
            }
        });
    }

    private void cancelTick() {
        handler.removeCallbacks(tickRunnable);
    }

    private void postTask(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }

        if (delay <= 0) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, delay);
        }
    }

    protected abstract void stopAntiAddiction();

    protected void startCountdown(int time) {
        LogHelper.Logger.info(TAG, "startAntiAddiction time = " + time);
        remainingSeconds = time;
        // Drops a tick already queued, so a restart does not leave two runnables decrementing the
        // same counter.
        cancelTick();
        handler.postDelayed(tickRunnable, intervalMillis);
    }

    public void stopAll() {
        handler.removeCallbacksAndMessages(null);
        LogHelper.Logger.info(TAG, "stopAllAntiAddictionCountdown " + getClass().getSimpleName());
    }

    public abstract void startAntiAddiction();

}
