/*
 * Hides, toggles and detects the soft keyboard. The static helpers act once, either through
 * InputMethodManager or through a single height comparison. watchKeyboard and watchKeyboardWindow
 * create a KeyboardHandle that stays attached to a window's decor view as a global layout listener
 * and reports show and hide through KeyboardCallback until release is called. The handle infers
 * the keyboard from changes in the visible display frame height, and it keeps the last height and
 * orientation between layout passes so that a rotation is not mistaken for the keyboard.
 */
package com.ss.union.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void hideKeyboardForActivity(Context context) {
        // Unwraps the context to its Activity and returns without action when there is none,
        // because the focused view is needed for its window token.
        Activity activity = ActivityUtils.unwrapActivity(context);
        if (activity == null) {
            return;
        }

        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when some view in the activity has focus; with nothing focused
        // there is no token to use, so the call is skipped.
        if (manager != null && manager.isActive() && activity.getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void hideKeyboardForView(Context context, View clickedOn) {
        if (context == null || clickedOn == null) {
            return;
        }

        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && manager.isActive()) {
            // Uses the window token of the given view, so that view must be attached to a window;
            // the flags value 0 adds no extra hide conditions.
            manager.hideSoftInputFromWindow(clickedOn.getWindowToken(), 0);
        }
    }

    public static boolean isKeyboardShowing(Activity activity) {
        int contentViewHeight = activity
                .getWindow().getDecorView().getHeight();

        Rect rect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);

        // Counts the pixels of the decor view that lie below the visible frame. Example: a decor
        // height of 2000 and a visible bottom of 1300 give 700, which counts as showing; any gap
        // under 400 does not.
        int keyboardHeight = contentViewHeight - rect.bottom;

        return keyboardHeight >= 400;
    }

    public static KeyboardHandle watchKeyboard(Activity activity, KeyboardCallback c) {
        // The activity must not be null, because its window is read immediately.
        return new KeyboardHandle(activity, activity.getWindow(), c);
    }

    public static KeyboardHandle watchKeyboardWindow(Context activity, Window window, KeyboardCallback c) {
        return new KeyboardHandle(activity, window, c);
    }

    public static void toggleKeyboard(Context context){
        if(context==null){
            return;
        }

        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(manager!=null) {
            // With SHOW_FORCED, toggleSoftInput opens the keyboard when it is closed and closes it
            // when it is open.
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Registers itself as a layout listener in its constructor. Callers keep the instance to query
     * isKeyboardVisible, and they must call release when done, or the decor view's observer
     * keeps holding the handle and its context.
     */
    public static class KeyboardHandle implements ViewTreeObserver.OnGlobalLayoutListener {

        private Rect visibleFrame = new Rect();
        private Context context;
        private View decorView;
        /**
         * Changes only when a height change of more than 200 pixels is seen, so it starts false
         * even if the keyboard is already open when the handle attaches.
         */
        private boolean keyboardVisible;
        /**
         * Zero means no layout pass has been seen yet; the first pass only records the baseline.
         */
        private int lastHeight;
        private int lastOrientation;
        private KeyboardCallback listener;

        public boolean isKeyboardVisible() {
            return keyboardVisible;
        }

        public void release() {
            if (decorView != null) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }

        @Override
        public void onGlobalLayout() {
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            int currentOrientation = context.getResources().getConfiguration().orientation;
            int currentHeight = visibleFrame.height();
            // On the first pass, or while either value is still 0, only the baseline is recorded
            // and nothing is reported.
            if (lastHeight == 0 || lastOrientation == 0) {
                lastHeight = currentHeight;
                lastOrientation = currentOrientation;
                return;
            }
            if (lastHeight == currentHeight) {
                return;
            }

            // 旋转屏幕导致的高度变化
            if (lastOrientation != currentOrientation) {
                // Rebases on the new orientation without reporting, so the next keyboard change is
                // measured against the rotated height.
                lastHeight = currentHeight;
                lastOrientation = currentOrientation;
                return;
            }

            // Example: the visible height dropping from 1800 to 1100 is a 700 pixel shrink,
            // reported as shown with 700; growing back reports hidden with 700. Changes of 200 or
            // less only move the baseline.
            if (lastHeight - currentHeight > 200) {
                keyboardVisible = true;
                if (listener != null) {
                    listener.onKeyboardShow(lastHeight - currentHeight);
                }
                lastHeight = currentHeight;
            } else if ((currentHeight - lastHeight) > 200) {
                keyboardVisible = false;
                if (listener != null) {
                    listener.onKeyboardHide(currentHeight - lastHeight);
                }
                lastHeight = currentHeight;
            } else {
                lastHeight = currentHeight;
            }
        }

        /**
         * Private; instances come from watchKeyboard or watchKeyboardWindow. With a null window
         * nothing is registered, decorView stays null, onGlobalLayout is never invoked and
         * release does nothing.
         */
        private KeyboardHandle(Context activity, Window window, KeyboardCallback l) {
            this.context = activity;
            keyboardVisible = false;
            this.listener = l;
            if (window != null) {
                decorView = window.getDecorView();
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
    }

    public interface KeyboardCallback {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardHeight);
    }
}
