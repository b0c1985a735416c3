/*
 * Wraps a click listener, drops clicks that arrive within a set interval after the last accepted
 * one, and forwards the rest.
 */
package com.ss.union.game.sdk.util;

import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {

    private View.OnClickListener listener;
    private long lastClickTime = 0L;
    // 防抖动时间间隔
    private long intervalMillis;

    /**
     *
     * @param listener 点击回调，可为空
     * @param interval 防抖动时间间隔（毫秒）
     */
    public DebouncedClickListener(View.OnClickListener listener, long interval) {
        intervalMillis = interval;
        this.listener = listener;

    }

    /**
     *
     * @param listener 点击回调，可为空
     */
    public DebouncedClickListener(View.OnClickListener listener) {
        this(listener, 600L);
    }

    /**
     * Dropped clicks do not move lastClickTime, so the window is measured from the last accepted
     * click. Example with the default 600 ms: clicks at t, t+300 and t+700 forward the first and
     * the third. The first click always passes because lastClickTime starts at 0.
     */
    @Override
    public void onClick(View v) {
        if ((System.currentTimeMillis() - lastClickTime) < intervalMillis) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (listener != null){
            listener.onClick(v);
        }
    }

}
