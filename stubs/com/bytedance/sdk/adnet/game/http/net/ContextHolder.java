// Stand-in for the adnet request library: the application context given to NetClient.init.
package com.bytedance.sdk.adnet.game.http.net;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
