/*
 * Turns a view's touch events into drag callbacks: start at the press, each move with the step
 * since the last event, snapToEdge at the release.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.view.MotionEvent;
import android.view.View;

public class TouchProxy {
    private final DragListener listener;
    private int lastX;
    private int lastY;

    public TouchProxy(DragListener listener) {
        this.listener = listener;
    }

    public boolean handleTouchEvent(View view, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onDragStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onDrag(lastX, lastY, x - lastX, y - lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.snapToEdge(x, y);
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    public interface DragListener {
        void onDragStart(int x, int y);

        void onDrag(int x, int y, int dx, int dy);

        void snapToEdge(int x, int y);
    }
}
