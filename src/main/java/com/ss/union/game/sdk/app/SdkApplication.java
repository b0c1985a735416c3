/*
 * Application subclass whose onCreate only calls the framework implementation.
 */
package com.ss.union.game.sdk.app;

import android.app.Application;

public class SdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
