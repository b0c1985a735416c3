/*
 * FrameLayout that forwards configuration changes, such as rotation, to one optional listener set
 * by the code that holds the layout.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LGScreenOrientationFrameLayout extends FrameLayout {

    public interface OrientationListener {
        void onOrientationChanged(Configuration newConfig);
    }

    private OrientationListener orientationListener;


    public LGScreenOrientationFrameLayout(Context context) {
        this(context, null);
    }

    public LGScreenOrientationFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGScreenOrientationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The superclass handling runs first, then the listener receives the same Configuration;
        // with no listener set, nothing more happens.
        super.onConfigurationChanged(newConfig);
        if (this.orientationListener != null) {
            this.orientationListener.onOrientationChanged(newConfig);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setScreenOrientationListener(OrientationListener listener) {
        this.orientationListener = listener;
    }
}
