/*
 * Initialises an optional ad component by looking up its class by name and calling its static init
 * with the app context, logging any failure. The step finishes after the attempt either way, so
 * the chain moves on.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import android.content.Context;
import android.util.Log;

import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.util.ReflectUtils;

/**
 * 通过反射初始化 VGameAd
 */
public class VADInit extends InitStep {
    @Override
    public void start() {
        Context context = ContextHolder.getContext();
        try {
            LogHelper.info("init VAd start");
            // A missing class or a failing init lands in the catch below rather than stopping
            // start-up.
            ReflectUtils.forName("com.ss.union.game.sdk.v.ad.VGameAd").invoke("init", context);
            LogHelper.info("init VAd end");
        } catch (Throwable throwable) {
            LogHelper.info("init VAd exception " + Log.getStackTraceString(throwable));
        }

        finish();
    }

    @Override
    public String toString() {
        return "VADInit";
    }
}
