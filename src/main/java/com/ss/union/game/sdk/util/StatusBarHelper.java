/*
 * Fluent status bar setup for an Activity: choose dark icons, then apply, which also pads the given
 * view below the status bar. Forwards to StatusBarUtils.
 */
package com.ss.union.game.sdk.util;

import android.app.Activity;
import android.view.View;

/**
 * Holds the activity and a dark icon flag; nothing reaches the window until init or apply runs.
 */
public class StatusBarHelper {
    private final Activity activity;
    /**
     * Defaults to false, so init without statusBarDarkFont or its aliases passes false to
     * setLightStatusBar.
     */
    private boolean darkFont;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper from(Activity activity) {
        return with(activity);
    }

    public StatusBarHelper statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public StatusBarHelper setEnabled(boolean darkFont) {
        return statusBarDarkFont(darkFont);
    }

    public StatusBarHelper setLightMode(boolean darkFont) {
        return statusBarDarkFont(darkFont);
    }

    public void init(View view) {
        StatusBarUtils.setLightStatusBar(activity, darkFont);
        if (view != null) {
            // Adds the status bar height to the view's existing top padding, so calling init twice
            // on the same view pads it twice; a null view only updates the status bar.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public void apply(View view) {
        init(view);
    }
}
