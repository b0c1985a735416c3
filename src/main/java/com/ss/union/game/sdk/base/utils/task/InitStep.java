/*
 * One step of the SDK start. The runner sets a callback and calls start; a step does its work in
 * start or execute and reports done once through finish or proceed, which tell the callback.
 */
package com.ss.union.game.sdk.base.utils.task;

public abstract class InitStep {
    private Callback callback;
    private boolean finished;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        execute();
    }

    public void execute() {
    }

    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (callback != null) {
            callback.onFinish(this);
        }
    }

    public void proceed() {
        finish();
    }

    public interface Callback {
        void onFinish(InitStep step);
    }
}
