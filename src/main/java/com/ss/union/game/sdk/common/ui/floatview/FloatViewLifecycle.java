/*
 * The three calls by which a floating view is shown, hidden and destroyed.
 */
package com.ss.union.game.sdk.common.ui.floatview;

public interface FloatViewLifecycle {
    /**
     * 展示FloatView
     */
    void show();

    /**
     * 销毁FloatView
     */
    void destroy();

    /**
     * 隐藏FloatView
     */
    void hide();
}
