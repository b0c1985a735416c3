/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on an OnGestureListener.
 * onTouchEvent passes each event first to a platform ScaleGestureDetector, whose listener forwards
 * valid scale factors, and then to handleTouch. handleTouch follows one active pointer and reports
 * drags only after the movement passes the touch slop. When that pointer lifts, it reports a fling
 * if the tracked velocity is high enough. The last touch position, the active pointer id and
 * index, and a VelocityTracker persist across events; the tracker is created on down and recycled
 * on up or cancel.
 */
package com.ss.union.game.sdk.core.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class ScaleDragDetector {
    private final ScaleGestureDetector scaleDetector;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float lastTouchX;
    private float lastTouchY;
    private final float touchSlop;
    private final float minFlingVelocity;
    private final static int INVALID_POINTER_ID = -1;
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Index of the active pointer within the current event, recomputed at the end of every
     * handleTouch call and read by the next call's getActiveX and getActiveY.
     */
    private int activePointerIndex = 0;

    private OnGestureListener listener;

    ScaleDragDetector(Context context, OnGestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // A NaN or infinite factor is dropped, and returning false tells the platform
                // detector this event was not handled.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                if (scaleFactor >= 0) {
                    ScaleDragDetector.this.listener.onScale(scaleFactor,
                            detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // NO-OP
            }

        };

        scaleDetector = new ScaleGestureDetector(context, mScaleListener);

    }

    /**
     * Falls back to the first pointer's coordinate when the stored index is not valid for this
     * event, for example -1 after findPointerIndex found no matching pointer.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }

                // The down point becomes the reference, and it is not updated on move until
                // dragging starts, so the slop test below measures total distance from here.
                lastTouchX = getActiveX(event);
                lastTouchY = getActiveY(event);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                final float dx = x - lastTouchX, dy = y - lastTouchY;

                if (!dragging) {
                    // Example: dx=3 and dy=4 give a distance of 5, so with a slop of 8 no drag
                    // starts and nothing is reported until the finger is at least 8 pixels from
                    // the down point.
                    dragging = Math.sqrt((dx * dx) + (dy * dy))
                            >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                if (dragging) {
                    if (velocityTracker != null) {
                        lastTouchX = getActiveX(event);
                        lastTouchY = getActiveY(event);

                        velocityTracker.addMovement(event);
                        // Units of 1000 give velocities in pixels per second; a fling fires when
                        // either axis reaches the platform minimum, and both velocities are passed
                        // negated.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float currentVelocityX = velocityTracker.getXVelocity();
                        final float currentVelocityY = velocityTracker.getYVelocity();

                        if (Math.max(Math.abs(currentVelocityX), Math.abs(currentVelocityY)) >= minFlingVelocity) {
                            listener.onFling(lastTouchX, lastTouchY, -currentVelocityX, -currentVelocityY);
                        }
                    }

                }
                // falls through to release the velocity tracker
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = Util.getPointerIndex(event.getAction());
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Hands tracking to the other pointer and resets the last position to it, so
                    // the next move does not report a jump between fingers.
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                }
                break;
        }
        // Done after every action so the next event reads the active pointer at its current index;
        // after up or cancel, the first pointer's id is used instead.
        activePointerIndex = event.findPointerIndex(
                activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent event) {

        try {
            // The scale detector sees each event before the drag logic; an
            // IllegalArgumentException from either is swallowed and the event still counts as
            // consumed.
            scaleDetector.onTouchEvent(event);
            return handleTouch(event);
        } catch (IllegalArgumentException e) {
            // ignored, the event is treated as consumed
        }
        return true;
    }

    public boolean isDragging() {
        return dragging;
    }
}
