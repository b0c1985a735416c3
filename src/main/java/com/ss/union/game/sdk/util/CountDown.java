/*
 * Runs a repeating countdown on the main thread's Handler and reports each step to a
 * CountDownListener. create builds a HandlerCountDown. start reports the current remaining value
 * and schedules tickRunnable, which subtracts one interval, reports again, and then either
 * reschedules itself or calls onFinish once zero is reached. stop and reset both cancel pending
 * ticks, and reset also restores the initial amount, so a later start begins from the top.
 */
package com.ss.union.game.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class CountDown {
    public static AbstractCountDown create(long howMuchToCountdown, long intervalTicks, TimeUnit unit, CountDownListener listener) {
        return new HandlerCountDown(howMuchToCountdown, intervalTicks, unit, listener);
    }

    public interface CountDownListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    public static abstract class AbstractCountDown {
        private CountDownListener listener;
        private TimeUnit unit;

        public AbstractCountDown(CountDownListener listener, TimeUnit unit) {
            this.listener = listener;
            this.unit = unit;
        }

        public abstract void reset();

        public abstract void stop();

        public abstract void resume();

        public abstract void start();

        protected void notifyFinish() {
            CountDownListener lis = listener;
            if (lis != null) {
                lis.onFinish();
            }
        }

        protected void notifyTick(long what) {
            CountDownListener lis = listener;
            if (lis != null) {
                lis.onTick(what);
            }
        }

        /**
         * Converts with the unit given at construction; the subclass uses it only for the delay
         * between ticks.
         */
        protected long toMillis(long times) {
            return unit.toMillis(times);
        }
    }

    private static class HandlerCountDown extends AbstractCountDown {
        private Handler handler;
        private long totalMillis, remainingMillis, intervalMillis, intervalTicks;
        // Counts down by one interval per tick on the main thread
        private Runnable tickRunnable = new Runnable() {
            public void run() {
                // A count that drops below zero is clamped to zero so that the final tick reports
                // 0. With a total of 3000, an interval of 1000 and MILLISECONDS, the ticks report
                // 3000 on start, then 2000, 1000 and 0, followed by onFinish.
                remainingMillis -= intervalTicks;
                if (remainingMillis <= 0) {
                    remainingMillis = 0;
                }

                notifyTick(remainingMillis);
                if (remainingMillis == 0) {
                    notifyFinish();
                } else {
                    scheduleNext();
                }
            }
        };

        public HandlerCountDown(long howMuchToCountdown, long intervalTicks, TimeUnit unit, CountDownListener listener) {
            super(listener, unit);
            // Bound to the main looper, so listener callbacks run on the UI thread whichever
            // thread calls start.
            this.handler = new android.os.Handler(Looper.getMainLooper());
            this.totalMillis = howMuchToCountdown;
            this.remainingMillis = howMuchToCountdown;
            this.intervalTicks = intervalTicks;
            this.intervalMillis = toMillis(intervalTicks);
        }

        private void scheduleNext() {
            // Cancelling first keeps at most one tick pending, so calling start twice does not
            // double the tick rate.
            cancelPending();
            handler.postDelayed(tickRunnable, intervalMillis);
        }

        private void cancelPending() {
            // A null token removes every callback and message on this handler; the handler belongs
            // to this instance only, so other countdowns are unaffected.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public synchronized void reset() {
            cancelPending();
            this.remainingMillis = totalMillis;
        }

        @Override
        public synchronized void stop() {
            cancelPending();
        }

        @Override
        public synchronized void resume() {
            start();
        }

        @Override
        public synchronized void start() {
            notifyTick(remainingMillis);
            scheduleNext();
        }
    }
}
