/*
 * Dark-theme "no network" panel whose retry text passes taps to a caller-supplied listener wrapped
 * in DebouncedClickListener.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.util.DebouncedClickListener;

/**
 * 暗色主题通用无网络提示管理器
 */
public class LGDarkCommonNetWorkLayout extends BaseCommonLayout {

    private TextView retryText;


    public LGDarkCommonNetWorkLayout(Context context) {
        this(context, null);
    }

    public LGDarkCommonNetWorkLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGDarkCommonNetWorkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_dark_common_no_network";
    }

    @Override
    public void bindViews() {
        super.bindViews();


        retryText = findViewByName("lg_dark_common_no_network_retry");


    }

    public void setRetryListener(View.OnClickListener listener) {
        // retryText is used without a check, so this must be called after bindViews has bound it;
        // otherwise it throws NullPointerException.
        this.retryText.setOnClickListener(new DebouncedClickListener(listener));
    }
}
