/*
 * A BaseCommonLayout subclass that names its layout lg_no_network_card. bindViews looks up the
 * retry view, and listenRetryClick attaches a caller's click listener to it.
 */
package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.BaseCommonLayout;

/**
 * 无网络提示卡片，点击重试时回调
 */
public class NoNetWorkCard extends BaseCommonLayout {

    private View retryView;

    public NoNetWorkCard(Context context) {
        this(context, null);
    }

    public NoNetWorkCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetWorkCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_no_network_card";
    }

    @Override
    public void bindViews() {
        super.bindViews();
        retryView = findViewByName("lg_no_network_card_retry");
    }

    /**
     * Call only after bindViews has run, since retryView is null until then; the listener is
     * passed through wrapClickListener, not set straight on the view.
     */
    public void listenRetryClick(View.OnClickListener listener) {
        retryView.setOnClickListener(wrapClickListener(listener));
    }
}
