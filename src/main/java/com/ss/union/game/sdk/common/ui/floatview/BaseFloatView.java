/*
 * Base for a small overlay that floats above an activity in its own window, can be dragged, and
 * slides half off the nearer screen side. FloatViewManager runs setup in a fixed order: initView
 * stores the builder and creates the NoScrollFrameLayout container and window manager, setupView
 * lets the subclass fill the container and then measures it to choose the start position, and
 * addToWindow attaches it and, when auto registration is on, follows the activity's lifecycle so
 * the view shows, hides and is destroyed with it. Touches flow from the container through
 * TouchProxy into the drag callbacks, which move layoutParams and push them to the window manager;
 * animations and delayed snaps share layoutParams.x and the main-thread handler.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.LogHelper;

import java.lang.ref.WeakReference;

public abstract class BaseFloatView implements FloatViewLifecycle, TouchProxy.DragListener {
    public static final int DEFAULT_MARGIN = 8;

    public static final int SCREEN_MARGIN = 8;

    private static final int ANIMATION_DURATION = 100;

    private static final int SNAP_DELAY = 2_000;

    /**
     * Window parameters shared by setup, dragging and animations; because gravity is TOP|LEFT, x
     * and y are the window's top-left offset in pixels.
     */
    protected WindowManager.LayoutParams layoutParams =
            new WindowManager.LayoutParams();

    protected Activity context;

    private Animator animator;

    /**
     * Optional position store from the subclass; moveToEdge writes the current window position
     * into it before each slide.
     */
    @Nullable
    protected FloatConfig position;

    protected FloatViewBuilder config;

    private WindowManager windowManager;

    protected NoScrollFrameLayout container;

    /**
     * Main-looper handler for the delayed snap; cancelCallbacks and destroy drop every pending
     * message on it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected TouchProxy touchProxy = new TouchProxy(this);

    private Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Real display size in pixels, captured in setupLayout; snapping and edge positions are
     * computed from screenWidth.
     */
    protected int screenWidth;

    protected int screenHeight;

    private boolean slideEnabled = true;

    /**
     * Set only after addView succeeds, so destroy removes the container only when it was really
     * added.
     */
    private boolean attached = false;

    private boolean autoRegister = true;

    @Nullable
    protected abstract FloatConfig getFloatConfig();

    protected abstract void createContentView();

    protected void onCreate() {
    }

    protected void onShown() {
    }

    protected void onLayoutChanged() {
    }

    /**
     * Slides the window so half of it hangs off the chosen side: with a 100 px wide container on a
     * 1080 px screen the target x is -50 on the left or 1080 - 50 = 1030 on the right. The
     * duration argument is used as the animation's start delay.
     */
    private void moveToEdge(boolean isLeft, int recoverDuration) {
        if (position != null) {
            position.setX(layoutParams.x);
            position.setY(layoutParams.y);
        }
        // No-limits lets the window sit partly off screen, which the half-hidden position needs;
        // onDragStart clears it again.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (isLeft) {
            int moveX = -container.getWidth() / 2;
            animateTo(moveX, recoverDuration);
        } else {
            int moveX = screenWidth - container.getWidth() / 2;
            animateTo(moveX, recoverDuration);
        }
    }

    /**
     * Ties a floating view to one activity's lifecycle; both are held weakly so the callbacks
     * registered on the Application do not keep either alive.
     */
    private static class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

        private WeakReference<FloatViewLifecycle> viewRef;

        private WeakReference<Activity> activityRef;

        public ActivityWatcher(Activity activity, FloatViewLifecycle view) {
            viewRef = new WeakReference<FloatViewLifecycle>(view);
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Callbacks arrive for every activity of the application, so only the activity the
            // view was made for is acted on.
            if (activityRef != null && activityRef.get() == activity) {
                FloatViewLifecycle view = viewRef.get();
                if (view != null) {
                    view.show();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activityRef != null && activityRef.get() == activity) {
                FloatViewLifecycle view = viewRef.get();
                if (view != null) {
                    view.hide();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityRef != null && activityRef.get() == activity) {
                FloatViewLifecycle view = viewRef.get();
                if (view != null) {
                    try {
                        view.destroy();
                    } catch (Exception e) {
                        LogHelper.Logger.logMessage("float View destroy fail:" + e.getMessage());
                    }
                }
                // Unregisters itself once its activity is gone, so it stops receiving callbacks.
                if (activity != null) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        }
    }

    /**
     * On failure it returns before attached is set and without registering the watcher, so later
     * destroy skips window removal.
     */
    protected void addToWindow() {
        try {
            windowManager.addView(container, layoutParams);
        } catch (Throwable t) {
            t.printStackTrace();
            LogHelper.Logger.logTagged(getTag(), "add  " + getTag());
            return;
        }
        attached = true;
        if (autoRegister) {
            context.getApplication().registerActivityLifecycleCallbacks(new ActivityWatcher(context, this));
        }
    }

    /**
     * getRealSize reports the full display including system bars; display metrics are used only
     * when no window manager is available.
     */
    public static int getScreenHeight(Activity activity) {
        WindowManager windowMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowMgr == null) {
            return activity.getResources().getDisplayMetrics().heightPixels;
        }

        Point size = new Point();
        windowMgr.getDefaultDisplay().getRealSize(size);

        return size.y;
    }

    public static int getScreenWidth(Activity activity) {
        WindowManager windowMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowMgr == null) {
            return activity.getResources().getDisplayMetrics().widthPixels;
        }

        Point size = new Point();
        windowMgr.getDefaultDisplay().getRealSize(size);

        return size.x;
    }

    protected void attachConfig(FloatViewBuilder config) {
        this.config = config;
        this.context = config.activity;
    }

    /**
     * Listeners are removed before cancel so no end or cancel callbacks run for the stopped
     * animation.
     */
    protected void cancelAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Forwards to the container, so it may be called only after initView has created it.
     */
    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
        container.setSlideEnabled(slideEnabled);
    }

    protected void updateViewLayout() {
        try {
            windowManager.updateViewLayout(container, layoutParams);
        } catch (Throwable e) {
            LogHelper.Logger.log(Log.ERROR, getTag(), "updateView fail: " + e.getMessage(), e);
        }
    }

    protected void cancelCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDragStart(int x, int y) {
        // Clears no-limits so the window manager keeps the dragged window on screen, then stops
        // any running slide and pending snap so neither fights the finger.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        cancelAnimation();
        cancelCallbacks();
    }

    @Override
    public void snapToEdge(int x, int y) {
    }

    public void onBeforeMove(int newX, int newY) {
    }

    @Override
    public void onDrag(int startX, int startY, int endX, int endY) {
        // endX and endY are applied as offsets to the current position, not as absolute
        // coordinates: with x = 900 and endX = -15 the window moves to 885.
        layoutParams.x += endX;
        layoutParams.y += endY;

        onBeforeMove(layoutParams.x, layoutParams.y);
        // Unlike updateViewLayout, this window manager call is not wrapped, so an exception
        // propagates to the caller.
        windowManager.updateViewLayout(container, layoutParams);

        onAfterMove(layoutParams.x, layoutParams.y);
    }

    public void onAfterMove(int x, int y) {

    }

    @Override
    public void show() {
        try {
            container.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
            t.printStackTrace();
            LogHelper.Logger.log(Log.ERROR, getTag(), "show fail " + getTag(), t);
        }
    }

    @Override
    public void destroy() {
        try {
            // Pending snaps are dropped first so none runs after the container is gone; context
            // and config are cleared afterwards to release the activity.
            handler.removeCallbacksAndMessages(null);
            if (attached) {
                windowManager.removeViewImmediate(container);
            }
            cancelAnimation();

            context = null;
            config = null;
        } catch (Throwable t) {
            t.printStackTrace();
            LogHelper.Logger.log(Log.ERROR, getTag(), "destroy fail" + getTag(), t);
        }
    }

    @Override
    public void hide() {
        try {
            container.setVisibility(View.GONE);
        } catch (Throwable t) {
            t.printStackTrace();
            LogHelper.Logger.log(Log.ERROR, getTag(), "hide fail" + getTag(), t);
        }
    }

    protected Animator moveToX(final int target) {
        return animateTo(target, 0);
    }

    /**
     * Any running animation is stopped first, so only one moves the window at a time. Each frame
     * sets x from the interpolated fraction; sliding from 1000 to -50, a fraction of 0.5 gives
     * 1000 + 0.5 × (-1050) = 475. The set is kept so cancelAnimation can stop it, and lasts
     * getAnimationDuration, 100 ms unless overridden.
     */
    protected Animator animateTo(final int target, long startDelay) {
        cancelAnimation();
        final int start = layoutParams.x;

        ValueAnimator animator = ValueAnimator.ofInt(start, target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (int) (start + animation.getAnimatedFraction() * (target - start));
                updateViewLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator);

        set.setInterpolator(interpolator);
        set.setDuration(getAnimationDuration());
        set.setStartDelay(startDelay);
        set.start();

        this.animator = set;

        return set;
    }

    protected void initView(FloatViewBuilder config) {
        // getFloatConfig runs before attachConfig, so inside it a subclass cannot read config or
        // context set for this view.
        position = getFloatConfig();
        attachConfig(config);
        container = new NoScrollFrameLayout(context);
        container.setTouchProxy(touchProxy);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Like addToWindow but ignores failures and neither sets attached nor registers lifecycle
     * callbacks.
     */
    protected void addViewQuietly() {
        try {
            windowManager.addView(container, layoutParams);
        } catch (Throwable e) {
        }
    }

    /**
     * Falls back to the non-immediate removal if the immediate one throws; a second failure is
     * ignored.
     */
    protected void removeView() {
        try {
            windowManager.removeViewImmediate(container);
        } catch (Throwable t) {
            try {
                windowManager.removeView(container);
            } catch (Throwable t2) {
            }
        }
    }

    protected final int dpToPx(int dp) {
        return DensityUtils.dpToPx(dp);
    }

    protected String getTag() {
        return "BaseFloatView";
    }

    public View getView() {
        return container;
    }

    protected void snapToEdge(int duration) {
        // Compares the window's left edge, not its centre, with half the screen: on a 1080 px
        // screen x = 539 goes left and x = 540 goes right.
        if (layoutParams.x < screenWidth / 2) {
            moveToEdge(true, duration);
        } else {
            moveToEdge(false, duration);
        }
    }

    protected void scheduleSnap() {
        // After getSnapDelay (2 s unless overridden) the view slides to the nearer edge with no
        // start delay; onDragStart removes the pending post.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                snapToEdge(0);
            }
        }, getSnapDelay());
    }

    protected int getSnapDelay() {
        return SNAP_DELAY;
    }

    protected long getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    protected void setupLayout() {
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so the activity underneath keeps key input while the overlay shows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        screenWidth = this.getScreenWidth(context);
        screenHeight = this.getScreenHeight(context);

        // An unspecified measure yields the content's natural size before the window exists; the
        // container must already hold its content, which setupView ensures by calling
        // createContentView first.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        container.measure(widthMeasureSpec, heightMeasureSpec);

        // Starts at the right edge with an 8 dp gap, centred vertically on one third of the screen
        // height: on a 1080×2340 screen at density 3 with a 120×120 view, x = 1080 - 120 - 24 =
        // 936 and y = 780 - 60 = 720.
        int initX = screenWidth - container.getMeasuredWidth() - DensityUtils.dpToPx(8f);

        layoutParams.x = initX;
        layoutParams.y = screenHeight / 3 - container.getMeasuredHeight() / 2;
    }

    protected void setupView() {
        createContentView();
        setupLayout();
        onLayoutChanged();
    }
}
