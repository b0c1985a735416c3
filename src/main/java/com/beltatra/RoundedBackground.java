/*
 * Makes a solid-colour rectangle drawable whose four corners share the given radius in pixels.
 */
package com.beltatra;

import android.graphics.drawable.GradientDrawable;

public class RoundedBackground {

    public static GradientDrawable createRoundRect(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
