/*
 * A HandlerThread that accepts tasks before its looper exists. Until onLooperPrepared runs,
 * enqueue buffers tasks under a lock; the buffer is then drained in order to the lazily created
 * handler, and later tasks go straight to it. getInstance returns a shared started instance, while
 * create returns a thread the caller must start.
 */
package com.ss.union.game.sdk.d.d.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WorkerThread extends HandlerThread {

    private static final String threadName = "TeaThread";
    private static volatile WorkerThread instance = null;
    private static final int MAX_PENDING = 1000;

    private final Object lock = new Object();
    private final LinkedList<Runnable> pending = new LinkedList<>();
    /**
     * volatile so that the unlocked fast path in enqueue sees the flag set in onLooperPrepared.
     */
    private volatile boolean ready = false;
    private Handler handler;

    public static WorkerThread create(String name) {
        return new WorkerThread(name);
    }

    public static WorkerThread getInstance() {
        if(instance == null) {
            synchronized (WorkerThread.class) {
                if (instance == null) {
                    instance = new WorkerThread();
                    instance.start();
                }
            }
        }
        return instance;
    }

    protected WorkerThread(String name) {
        super(name);
    }

    protected WorkerThread() {
        super(threadName);
    }

    public Handler createHandler() {
        // getLooper waits until the started thread has prepared its looper, so this call can
        // block.
        return new Handler(getLooper());
    }

    public void submit(Runnable runnable) {
        post(runnable);
    }

    public void post(Runnable runnable) {
        enqueue(runnable, 0);
    }

    public void enqueue(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        if (ready) {
            postDelayed2(runnable, delayMillis);
        } else {
            synchronized (lock) {
                // Checked again under the lock, so no task is buffered after onLooperPrepared has
                // drained the buffer.
                if (ready) {
                    postDelayed2(runnable, delayMillis);
                } else {
                    // Once the buffer holds more than 1000 tasks, the oldest is dropped before
                    // each add, so it peaks at 1001 entries.
                    if(pending.size() > MAX_PENDING) {
                        pending.poll();
                    }
                    if (delayMillis > 0) {
                        final Runnable task = runnable;
                        // The deadline is fixed now, so the delay counts from enqueue time. A 5000
                        // ms task enqueued at uptime 10000 runs at 15000 even if the looper
                        // becomes ready at 12000.
                        final long uptime = SystemClock.uptimeMillis() + delayMillis;
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                getHandler().postAtTime(task, uptime);
                            }
                        };
                    }
                    pending.add(runnable);
                }
            }
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(getLooper());
                }
            }
        }
        return handler;
    }

    public void postToHandler(Runnable runnable) {
        if (runnable != null) {
            getHandler().post(runnable);
        }
    }

    public void postDelayed2(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            getHandler().postDelayed(runnable, delayMillis);
        }
    }

    public void removeRunnable(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }

    public void repost(Runnable runnable) {
        if (runnable != null) {
            // Removing first leaves exactly one queued instance of the runnable after the post.
            removeRunnable(runnable);
            postToHandler(runnable);
        }
    }

    public void repostDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            removeRunnable(runnable);
            postDelayed2(runnable, delayMillis);
        }
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();

        // ready is set and the buffer drained under the same lock as enqueue's slow path, so each
        // buffered task is posted once, in submission order.
        synchronized (lock) {
            ready = true;
            List<Runnable> runnableList = new ArrayList<>(pending);
            pending.clear();
            if(!runnableList.isEmpty()) {
                for(Runnable runnable : runnableList) {
                    postToHandler(runnable);
                }
            }
        }
    }
}
