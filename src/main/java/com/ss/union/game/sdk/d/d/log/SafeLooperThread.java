/*
 * A single worker thread, started on first use, whose looper can be guarded so that task
 * exceptions don't end the thread. setUncaughtHandler posts a task that runs Looper.loop() nested
 * inside itself, passes anything a later task throws to the handler and loops again. quit and
 * quitSafely first post a task that throws a private exception to leave that loop, then quit the
 * looper.
 */
package com.ss.union.game.sdk.d.d.log;

import android.os.Looper;

public class SafeLooperThread extends WorkerThread {

    private static final String threadName2 = "TeaSafeThread";
    private static volatile SafeLooperThread instance2 = null;

    /**
     * Double-checked locking on the volatile field, with start() inside the lock, so every caller
     * gets the thread already started.
     */
    public static SafeLooperThread getInstance2() {
        if(instance2 == null) {
            synchronized (SafeLooperThread.class) {
                if (instance2 == null) {
                    instance2 = new SafeLooperThread();
                    instance2.start();
                }
            }
        }
        return instance2;
    }

    private SafeLooperThread() {
        super(threadName2);
    }

    private SafeLooperThread(String name) {
        super(name);
    }

    public void setUncaughtHandler(UncaughtHandler handler) {
        ThreadGuard.startLooper(this, handler);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
    }

    @Override
    public boolean quit() {
        ThreadGuard.quitLooper(this);
        return super.quit();
    }

    @Override
    public boolean quitSafely() {
        ThreadGuard.quitLooper(this);
        return super.quitSafely();
    }


    public interface UncaughtHandler {
        void onUncaught(Thread thread, Throwable throwable);
    }

    private final static class ThreadGuard {
        /**
         * True only while the guarded loop runs on this thread, so the quit task throws only
         * inside that loop and does nothing otherwise.
         */
        private static ThreadLocal<Boolean> loopFlag = new ThreadLocal<>();

        public static synchronized void quitLooper(WorkerThread thread) {
            thread.post(new Runnable() {
                @Override
                public void run() {
                    Boolean flag = loopFlag.get();
                    if (flag != null && flag) {
                        loopFlag.set(false);
                        throw new QuitException("Quit TeaSafeLooper.....");
                    }
                }
            });
        }

        public static synchronized void startLooper(WorkerThread thread, final UncaughtHandler handler) {
            thread.post(new Runnable() {
                @Override
                public void run() {
                    loopFlag.set(true);
                    while (true) {
                        try {
                            // Returns normally only when the looper quits; anything else a task
                            // throws escapes to the catch.
                            Looper.loop();
                            break;
                        } catch (Throwable e) {
                            // The quit marker ends the guard. Other throwables go to the handler,
                            // or are ignored when it is null, and the loop restarts with the next
                            // message.
                            if (e instanceof QuitException) {
                                break;
                            }
                            if (handler != null) {
                                handler.onUncaught(Thread.currentThread(), e);
                            }
                        }
                    }
                }
            });
        }
    }

    private static class QuitException extends RuntimeException {
        QuitException(String detailMessage) {
            super(detailMessage);
        }
    }
}
