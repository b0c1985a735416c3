/*
 * loadComponents passes the given context to DownloadManagerBridge.init.
 */
package com.ss.union.game.sdk.base.component;

import android.content.Context;

import com.ss.union.game.sdk.download.DownloadManagerBridge;

/**
 * 加载可选组件
 */
public class ComponentLoader {

    public static void loadComponents(Context context) {
        // 下载组件
        DownloadManagerBridge.init(context);
    }
}
