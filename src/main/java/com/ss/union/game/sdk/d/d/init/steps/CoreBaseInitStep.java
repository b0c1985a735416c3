/*
 * Runs the one-time core setup with the context given at construction, then proceeds. Repeat runs
 * return at once because of the guard inside initSdk.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import android.content.Context;

import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.d.d.init.SdkInitializer;

public class CoreBaseInitStep extends InitStep {

    /**
     * Held until execute; it is the context handed to initSdk.
     */
    private Context context;

    public CoreBaseInitStep(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        SdkInitializer.initSdk(context);
        proceed();
    }

    @Override
    public String toString() {
        return "CoreBaseInit{}";
    }
}
