/*
 * Dark-theme loading view that spins its icon. startRotation creates one ObjectAnimator on the
 * icon's rotation when first needed and starts it, and stopRotation cancels it. The attach and
 * detach callbacks stop the spin when the view leaves the window and restart it on return if the
 * view is visible.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 暗色主题通用加载框管理器
 */
public class LGDarkCommonLoadingLayout extends BaseCommonLayout {

    private ImageView loadingIcon;

    private TextView titleText;

    private TextView descriptionText;

    /**
     * Package-private, and null until the first startRotation call.
     */
    ObjectAnimator rotateAnimator;


    public LGDarkCommonLoadingLayout(Context context) {
        this(context, null);
    }

    public LGDarkCommonLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGDarkCommonLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_dark_common_loading_layout";
    }

    @Override
    public void bindViews() {
        super.bindViews();


        loadingIcon = findViewByName("lg_dark_common_loading_view");
        titleText = findViewByName("lg_dark_common_loading_tv_title");
        descriptionText = findViewByName("lg_dark_common_loading_tv_description");

    }

    public void startRotation() {

        if (rotateAnimator == null) {
            // Turns from 0 to 359 degrees over 600 ms with a linear interpolator and restarts
            // forever, so the icon makes about one turn every 0.6 s.
            rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 359f);
        }

        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        rotateAnimator.start();
    }


    public void stopRotation() {

        // Cancels only a running animator, so calling this before any start, or twice, does
        // nothing.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {

            rotateAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only an animator that already exists, and only while this view is VISIBLE.
        if (rotateAnimator != null && getVisibility() == VISIBLE) {
            rotateAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRotation();
        super.onDetachedFromWindow();
    }
}
