/*
 * Dark-theme retry panel with one image button whose taps go to a caller's listener wrapped in
 * DebouncedClickListener.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ss.union.game.sdk.util.DebouncedClickListener;

/**
 * 暗色主题通用请求重试框管理器
 */
public class LGDarkCommonRetryLayout extends BaseCommonLayout {

    private ImageView retryButton;

    public LGDarkCommonRetryLayout(Context context) {
        this(context, null);
    }

    public LGDarkCommonRetryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGDarkCommonRetryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_dark_common_retry_layout";
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // Unlike the sibling layouts, this id name does not carry the layout name as its prefix.
        retryButton = findViewByName("lg_common_retry_btn");


    }

    public void setRetryBtnListener(View.OnClickListener listener) {
        // Requires bindViews to have bound retryButton first; calling this earlier throws
        // NullPointerException.
        this.retryButton.setOnClickListener(new DebouncedClickListener(listener));
    }
}
