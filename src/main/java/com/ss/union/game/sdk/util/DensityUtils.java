/*
 * Converts between dp, sp and pixels, and reports screen size, orientation and density bucket, all
 * from the display metrics of the context in ContextHolder. Without a context, the conversions
 * return their input unchanged and the size getters return 0. It also widens a view's touch target
 * by installing a TouchDelegate on its parent.
 */
package com.ss.union.game.sdk.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;

public class DensityUtils {
    /**
     * Screen size string built once by getScreenSize; an empty value means the screen has not been
     * measured yet.
     */
    private static String screenSizeCache = "";

    private DensityUtils() {
    }

    public static int dpToPx(float dpValue) {
        Context ctx = ContextHolder.getContext();
        if (ctx == null) {
            return (int) dpValue;
        }
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 2.75, 10 dp gives
        // 27.5 + 0.5, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dpToPx(dpValue);
    }

    public static int dp(float dpValue) {
        return dpToPx(dpValue);
    }

    public static void expandTouchArea(View view, int delta) {
        // delta is in dp. It is subtracted from left and top and added to right and bottom, so the
        // area grows on every side.
        expandTouchDelegate(view, -dpToPx(delta), -dpToPx(delta), dpToPx(delta), dpToPx(delta));
    }

    public static void expandTouchDelegate(final View view,
                                           final int left, final int top,
                                           final int right, final int bottom) {
        // Posted so the hit rectangle is read after the view is laid out. A parent holds a single
        // delegate, so this replaces any earlier one on that parent.
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                view.getHitRect(delegateArea);
                delegateArea.top += top;
                delegateArea.bottom += bottom;
                delegateArea.left += left;
                delegateArea.right += right;
                TouchDelegate expandedArea = new TouchDelegate(delegateArea, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });
    }

    public static String getDensityBucket() {
        String bucket = "mdpi";
        int dpi = getDensityDpi();
        // Only exact standard densities map to names. Other values, such as 420, or 0 when there
        // is no context, fall back to mdpi.
        switch (dpi) {
            case DisplayMetrics.DENSITY_LOW:
                bucket = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                bucket = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                bucket = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                bucket = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                bucket = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                bucket = "xxxhdpi";
                break;
        }
        return bucket;
    }

    public static int getDensityDpi() {
        Context ctx = ContextHolder.getContext();
        if (ctx == null) {
            return 0;
        }
        DisplayMetrics display = ctx.getResources().getDisplayMetrics();
        return display.densityDpi;
    }

    public static int getScreenHeight() {
        Context ctx = ContextHolder.getContext();
        if (ctx == null) {
            return 0;
        }
        DisplayMetrics display = ctx.getResources().getDisplayMetrics();
        return display != null ? display.heightPixels : 0;
    }

    public static String getScreenSize() {
        if (TextUtils.isEmpty(screenSizeCache)) {
            int width = getScreenWidth();
            int height = getScreenHeight();
            if (width > 0 && height > 0) {
                // Stored as height*width, for example 2340*1080. Once set it is not refreshed, so
                // after a rotation it still returns the first reading.
                screenSizeCache = height + "*" + width;
            }
        }
        return screenSizeCache;
    }

    public static int getScreenWidth() {
        Context ctx = ContextHolder.getContext();
        if (ctx == null) {
            return 0;
        }
        DisplayMetrics display = ctx.getResources().getDisplayMetrics();
        return display != null ? display.widthPixels : 0;
    }

    public static boolean isLandscape() {
        // For a square screen, both isLandscape and isPortrait are false.
        return getScreenWidth() > getScreenHeight();
    }

    public static boolean isPortrait() {
        return getScreenWidth() < getScreenHeight();
    }

    public static int pxToDp(float pxValue) {
        Context ctx = ContextHolder.getContext();
        if (ctx == null) {
            return (int) pxValue;
        }
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Rounds to nearest in the same way: 28 px at density 2.75 gives 10.18 + 0.5, which
        // truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static float spToPx(float spValue) {
        Context ctx = ContextHolder.getContext();
        if (ctx == null) {
            return spValue;
        }
        // applyDimension scales by the user's font scale as well as the density, so the result is
        // a float and is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                ctx.getResources().getDisplayMetrics());
    }
}
