/*
 * Delayed job that re-runs init with the context and callback saved by a failed attempt.
 */
package com.ss.union.game.sdk.v.ad.init;

class InitRetryTask implements Runnable {

    final RetryInitCallback task;

    InitRetryTask(RetryInitCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.initializer.startInit(task.context, task.callback);
    }
}
