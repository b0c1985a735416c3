/*
 * Collects what FloatViewManager needs to create a floating view: the activity it attaches to and
 * the view class to build, plus optional extras, a position and a type that defaults to fixed.
 * Each setter returns the builder so calls can be chained.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.app.Activity;
import android.os.Bundle;

public class FloatViewBuilder {
    public static final int TYPE_FIXED = 1;
    public static final int TYPE_DRAGGABLE = 2;

    public int type = FloatViewBuilder.TYPE_FIXED;
    public Class<? extends BaseFloatView> viewClass;
    public Bundle extras;
    public int x;
    public int y;
    public Activity activity;

    public FloatViewBuilder(Activity act, Class<? extends BaseFloatView> viewClass) {
        this.activity = act;
        this.viewClass = viewClass;
    }

    public FloatViewBuilder setExtras(Bundle extras) {
        this.extras = extras;

        return this;
    }

    public FloatViewBuilder setX(int x) {
        this.x = x;

        return this;
    }

    public FloatViewBuilder setY(int y) {
        this.y = y;

        return this;
    }
}
