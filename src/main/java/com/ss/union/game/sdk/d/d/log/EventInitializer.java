/*
 * Calls EventDatabase.getInstance inside a runnable posted to SafeLooperThread.getInstance2, not
 * on the caller's thread.
 */
package com.ss.union.game.sdk.d.d.log;

import android.content.Context;

/**
 * 在工作线程中打开事件数据库
 */
class EventInitializer {

    static void initialize(Context context) {
        SafeLooperThread.getInstance2().post(new Runnable() {
            public void run() {
                EventDatabase.getInstance();
            }
        });
    }
}
