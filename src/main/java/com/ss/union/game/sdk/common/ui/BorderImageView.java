/*
 * Swaps an image view between two looks. Setting any background first calls hideBorder, which
 * removes the border and corners. Setting any image first calls showBorder, which drops the
 * background and draws a thin light-grey border with rounded corners. Because every background and
 * image setter runs one of these before the superclass setter, whichever kind of content was set
 * last decides the look.
 */
package com.ss.union.game.sdk.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ss.union.game.sdk.util.DensityUtils;

@Keep
public class BorderImageView extends RoundedImageView {

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BorderImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero width and zero radius give a square, borderless view; the border colour is left as it
     * was.
     */
    public void hideBorder() {
        setBorderWidth(0.0F);
        setCornerRadius(0.0F);
    }

    @Override
    public void setBackground(Drawable background) {
        hideBorder();
        super.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        hideBorder();
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        hideBorder();
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(int resId) {
        hideBorder();
        super.setBackgroundResource(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        showBorder();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        showBorder();
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        showBorder();
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        showBorder();
        super.setImageURI(uri);
    }

    public void showBorder() {
        // This calls the superclass setter directly, because this class's own
        // setBackgroundDrawable would call hideBorder and undo the border set below.
        super.setBackgroundDrawable(null);
        setBorderColor(Color.parseColor("#D4D4D4"));
        // cast keeps the float overload rather than the dimension-resource one
        setBorderWidth((float) DensityUtils.dp2px(0.5F));
        setCornerRadius(DensityUtils.dp2px(6.0F));
        // Asks RoundedImageView to apply the rounding and border to the background as well as the
        // image.
        mutateBackground(true);
    }
}
