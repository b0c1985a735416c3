/*
 * Container for a floating view that lets its children receive taps but takes a gesture over as a
 * drag once the finger moves more than 8 dp, handing the events to a TouchProxy. It also passes
 * configuration changes on to registered listeners after handling them itself.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NoScrollFrameLayout extends FrameLayout {
    private int downX;
    private int downY;

    private List<ConfigurationChangeListener> listeners = new ArrayList<>();

    private TouchProxy touchProxy;
    private boolean slideEnabled = true;
    /**
     * Copy of the latest down event, kept so the drag handler can be given the start of a gesture
     * it only takes over later.
     */
    private MotionEvent downEvent;

    public NoScrollFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public void addListener(ConfigurationChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigurationChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        for (ConfigurationChangeListener listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    public NoScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (!slideEnabled) return super.onInterceptTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used because the window itself moves during a drag, which
            // would shift view-relative ones.
            downX = (int) ev.getRawX();
            downY = (int) ev.getRawY();
            downEvent = MotionEvent.obtain(ev);
            return super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int moveX = (int) ev.getRawX();
            int moveY = (int) ev.getRawY();

            // 移动超过阈值时拦截事件，交给 touchProxy 处理拖动
            int touchSlop = DensityUtils.dpToPx(8.0F);
            // With density 3 the slop is 24 px, so a 25 px move along either axis takes the
            // gesture away from the children.
            if (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop) {
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cleared at gesture end so a tap that never became a drag is not replayed later.
            downEvent = null;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideEnabled) return super.onTouchEvent(event);

        // After interception the saved down event is replayed first, so TouchProxy sees the whole
        // gesture; then every event is passed on and consumed.
        if (downEvent != null) {
            touchProxy.handleTouchEvent(this, downEvent);
            downEvent = null;
        }

        touchProxy.handleTouchEvent(this, event);
        return true;
    }

    /**
     * When off, interception and touch handling both fall back to FrameLayout's defaults, so the
     * view cannot be dragged.
     */
    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    public void setTouchProxy(TouchProxy touchProxy) {
        this.touchProxy = touchProxy;
    }
}
