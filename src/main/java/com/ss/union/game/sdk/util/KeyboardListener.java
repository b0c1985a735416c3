/*
 * Detects the soft keyboard for one window by checking the decor view's visible frame height on
 * every global layout pass: a large shrink is reported as the keyboard showing and a large growth
 * as it hiding. Instances come only from create, which registers the listener with the decor view
 * and then attaches the callback. It stays registered until unregister is called. Unlike
 * KeyboardHandle it does not track orientation, so a rotation that changes the height by more than
 * 200 pixels is reported as a keyboard event.
 */
package com.ss.union.game.sdk.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private Rect visibleFrame = new Rect();
    private View decorView;
    private boolean keyboardVisible;
    private int previousHeight;
    private int unusedHeight;
    private OnKeyboardToggleListener listener;

    private KeyboardListener(Window window) {
        keyboardVisible = false;
        // The window must not be null. Registering here, before create sets the callback, cannot
        // misfire, because listener is checked for null on every pass.
        decorView = window.getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void setListener(OnKeyboardToggleListener listener) {
        this.listener = listener;
    }

    public static KeyboardListener create(Window window, OnKeyboardToggleListener listener) {
        KeyboardListener kd = new KeyboardListener(window);
        kd.setListener(listener);
        return kd;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public void unregister() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        int currentHeight = visibleFrame.height();

        // The first pass only records the baseline height.
        if (previousHeight == 0) {
            previousHeight = currentHeight;
            return;
        }
        if (previousHeight == currentHeight) {
            return;
        }

        // A difference of more than 200 pixels in either direction is reported. Smaller
        // differences only update the baseline, so a series of small steps never fires.
        if (previousHeight - currentHeight > 200) {
            keyboardVisible = true;
            if (listener != null) {
                listener.onKeyboardShown(previousHeight - currentHeight);
            }
            previousHeight = currentHeight;
        } else if ((currentHeight - previousHeight) > 200) {
            keyboardVisible = false;
            if (listener != null) {
                listener.onKeyboardHidden(currentHeight - previousHeight);
            }
            previousHeight = currentHeight;
        } else {
            previousHeight = currentHeight;
        }
    }

    public interface OnKeyboardToggleListener {
        void onKeyboardHidden(int keyboardHeight);

        void onKeyboardShown(int keyboardHeight);
    }
}
