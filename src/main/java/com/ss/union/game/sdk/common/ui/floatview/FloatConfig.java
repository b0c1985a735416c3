/*
 * Holds a floating view's remembered x and y window position in pixels.
 */
package com.ss.union.game.sdk.common.ui.floatview;

public interface FloatConfig {
    void setX(int x);

    int getX();

    void setY(int y);

    int getY();
}
