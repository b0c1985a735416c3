/*
 * Detects and starts an optional account component by reflecting on a class named as a string, so
 * the SDK runs whether or not that component is present.
 */
package com.ss.union.game.sdk.init.bridge;

import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.util.ReflectException;
import com.ss.union.game.sdk.util.ReflectUtils;

public class SdkFeatures
{
    private static final String ACCOUNT_MANAGER_CLASS = "com.ss.union.game.sdk.LGAccountManager";
    private static boolean loaded;

    /**
     * 通过反射初始化账号组件
     */
    public static void init()
    {
        // A missing class or a failing init call is logged and printed, never rethrown, so callers
        // continue without accounts.
        try
        {
            ReflectUtils.onClass(ACCOUNT_MANAGER_CLASS).call("init");
        }
        catch (ReflectException e)
        {
            Logger.e("No Account component is connected...");
            e.printStackTrace();
        }
    }

    /**
     * Only a successful lookup is cached in loaded. A failed one is retried on every call.
     */
    public static boolean isDouyinSupported()
    {
        if (loaded)
        {
            return true;
        }

        try
        {
            ReflectUtils.onClass(ACCOUNT_MANAGER_CLASS);
            loaded = true;
            return true;
        }
        catch (ReflectException e)
        {
            return false;
        }
    }
}
