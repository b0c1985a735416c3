/*
 * Wraps a single View in a fluent helper whose setters forward to the View and return the wrapper,
 * so several calls can be chained on one line. The image and text setters check the wrapped view's
 * runtime type and do nothing when it is not an ImageView or TextView, while the general setters
 * call the View directly. The resource-name setters turn a name into an id through ResourceUtils
 * before applying it.
 */
package com.ss.union.game.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewWrapper {
    /**
     * Set once in the constructor and never replaced; every method calls it without a null check,
     * so a null view makes each call throw NullPointerException.
     */
    private View view;

    public ViewWrapper(View view) {
        this.view = view;
    }


    public ViewWrapper setAlpha(float alpha) {
        view.setAlpha(alpha);
        return this;
    }

    public ViewWrapper startAnimation(Animation animation) {
        view.startAnimation(animation);
        return this;
    }

    public ViewWrapper setBackgroundColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public ViewWrapper setBackground(Drawable drawable) {
        view.setBackground(drawable);
        return this;
    }

    public ViewWrapper setBackgroundResourceName(String resName) {
        view.setBackgroundResource(ResourceUtils.getDrawableId(resName));
        return this;
    }

    public ViewWrapper setOnClickListener(View.OnClickListener l) {
        view.setOnClickListener(l);
        return this;
    }

    public ViewWrapper disable() {
        view.setEnabled(false);
        return this;
    }

    public ViewWrapper enable() {
        view.setEnabled(true);
        return this;
    }

    /**
     * Unchecked cast to whatever type the caller expects: asking for a TextView when the view is
     * an ImageView fails with ClassCastException at the caller's assignment, not inside this
     * method.
     */
    public <T extends View> T getView() {
        return (T) view;
    }

    public ViewWrapper setImageBitmap2(Bitmap bm) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bm);
        }
        return this;
    }

    public ViewWrapper setImageDrawable2(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * 仅限TextView以及子类调用
     *
     * @param resName 字符串资源名
     * @return this
     */
    public ViewWrapper setTextResourceName(String resName) {
        return setTextResId(ResourceUtils.getStringId(resName));
    }

    /**
     * Resolves the string through the view's Context and hands it to setText, so a non-TextView
     * still performs the lookup but shows nothing; an invalid id throws from getString.
     */
    public ViewWrapper setTextResId(int resId) {
        String format = view.getContext().getString(resId);
        return setText(format);
    }

    public ViewWrapper setText(String content) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            ((TextView) view).setText(content);
        }
        return this;
    }

    /**
     * 仅限TextView以及子类调用
     *
     * @return this
     */
    public ViewWrapper underline() {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            ((TextView) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            ((TextView) view).getPaint().setAntiAlias(true);
        }
        return this;
    }

    /**
     * 设置view的显示状态
     *
     * @return this
     * @param visibility 显示状态
     */
    public ViewWrapper setVisibility(int visibility) {
        view.setVisibility(visibility);
        return this;
    }
}
