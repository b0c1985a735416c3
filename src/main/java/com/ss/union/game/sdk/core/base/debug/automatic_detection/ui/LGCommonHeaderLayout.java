/*
 * Wraps the shared header view: a back icon, a title and a right-side text button, bound by name
 * in bindViews. Each setter returns this for chaining and does nothing when its child was not
 * bound, so callers can chain without checks.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 公共头布局管理器
 */
public class LGCommonHeaderLayout extends BaseCommonLayout {

    private View rootView;
    private ImageView backIcon;
    private TextView titleView;
    private TextView rightText;

    public LGCommonHeaderLayout(@NonNull Context context) {
        this(context, null);
    }

    public LGCommonHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGCommonHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_common_header_view";
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // These names must match ids in lg_common_header_view. A name with no matching child
        // leaves its field null, and the related setters then do nothing.
        rootView = findViewByName("lg_common_header_view_root_view");
        backIcon = findViewByName("lg_common_header_view_iv_back");
        titleView = findViewByName("lg_common_header_view_tv_title");
        rightText = findViewByName("lg_common_header_view_right_text_btn");

    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE. Setting the title text
     * does not change visibility, so a hidden title stays hidden until this is called.
     */
    public LGCommonHeaderLayout setTitleVisibility(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
        return this;
    }


    public LGCommonHeaderLayout setRightBtnVisibility(int visibility) {
        if (rightText != null) {
            rightText.setVisibility(visibility);
        }
        return this;
    }



    /**
     * Listeners go through wrapClickListener, so the back icon and the right button receive
     * DebouncedClickListener wrappers rather than the raw listener.
     */
    public LGCommonHeaderLayout setBackListener(View.OnClickListener listener) {
        if (backIcon != null) {
            backIcon.setOnClickListener(wrapClickListener(listener));
        }
        return this;
    }


    public LGCommonHeaderLayout setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }

        return this;
    }

    public LGCommonHeaderLayout setRightBtnListener(View.OnClickListener listener) {
        if (rightText != null) {
            rightText.setOnClickListener(wrapClickListener(listener));
        }
        return this;
    }

    public LGCommonHeaderLayout setRightText(String text) {
        if (rightText != null) {
            rightText.setText(text);
        }
        return this;
    }
}
