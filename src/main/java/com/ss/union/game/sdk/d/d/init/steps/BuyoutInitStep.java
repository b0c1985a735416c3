/*
 * Starts the optional buyout component by reflection, then fetches buyout config by package name,
 * and proceeds regardless of either outcome.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import android.content.Context;

import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.util.ReflectException;
import com.ss.union.game.sdk.util.ReflectUtils;
import com.ss.union.game.sdk.base.utils.task.InitStep;

import app.buyout.model.ConfigLoader;

public class BuyoutInitStep extends InitStep {

    @Override
    public void execute() {
        Context context = ContextHolder.getContext();
        // simple init buyout
        try {
            // Looks up the class by name and calls its static simpleInitBuyoutSDK with the
            // context. A ReflectException is logged and printed, and the step continues.
            ReflectUtils.forName("com.ss.union.game.sdk.v.buyout.VGameBuyout")
                    .invokeStatic("simpleInitBuyoutSDK", context);
        } catch (ReflectException e) {
            Logger.error("No Buyout component is connected...");
            e.printStackTrace();
        }

        try {
            // Any Exception from the config fetch is printed and ignored, so proceed below still
            // runs.
            ConfigLoader.fetchConfig(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        proceed();
    }

    @Override
    public String toString() {
        return "BuyoutInit";
    }
}
