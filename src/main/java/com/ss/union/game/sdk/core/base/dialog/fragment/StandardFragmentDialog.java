/*
 * Shows a common dialog whose title, body, two button labels and control visibility come from a
 * serialized AppConfig stored in the fragment arguments. show packs the config under KEY_PARAMS,
 * attaches a FragmentHandler and displays it through DialogBuilder. Clicks on the four controls
 * are forwarded to the handler, and the dialog goes back whenever the handler does not claim the
 * click. The handler is held only in a field, not in the arguments Bundle.
 */
package com.ss.union.game.sdk.core.base.dialog.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.d.d.h.dialog.FragmentHandler;
import com.ss.union.game.sdk.d.d.h.model.AppConfig;
import com.ss.union.game.sdk.mvp.Presenter;

public class StandardFragmentDialog extends BaseFragment<FragmentHandler, Presenter> implements View.OnClickListener {
    /**
     * Bundle key under which show stores the AppConfig and initArgument reads it back.
     */
    public static final String KEY_PARAMS = "key_params";

    private ImageView backButton;
    private ImageView closeButton;

    private TextView titleView;
    private TextView contentView;

    private Button weaknessButton;
    private Button enhanceButton;

    private AppConfig params;
    private FragmentHandler listener;

    /**
     * Private, so callers go through show, which also attaches the handler.
     */
    private static StandardFragmentDialog newInstance(Bundle args) {
        StandardFragmentDialog dialog = new StandardFragmentDialog();
        dialog.setArguments(args);

        return dialog;
    }

    public static void show(AppConfig appConfig, FragmentHandler handler) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_PARAMS, appConfig);
        StandardFragmentDialog dialog = newInstance(args);
        // The handler is set before showing so it is present when the views are created and
        // clicked.
        dialog.setListener(handler);

        new DialogBuilder(dialog).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_sdk_common_dialog";
    }

    @Override
    protected boolean initArgument(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Bundle args = getArguments();
            params = (AppConfig) args.getSerializable(KEY_PARAMS);
        }
        return true;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initData() {
        // With no config, every view keeps its layout defaults.
        if (params != null) {
            // Fields map by position: app id to title, app name to body, app version and channel
            // to the two buttons.
            titleView.setText(params.getAppId());
            contentView.setText(params.getAppName());
            enhanceButton.setText(params.getAppVersion());
            weaknessButton.setText(params.getChannel());

            // The back icon follows isAllowRetry, and the close icon follows isAllowCache.
            backButton.setVisibility(params.isAllowRetry() ? View.VISIBLE : View.GONE);
            closeButton.setVisibility(params.isAllowCache() ? View.VISIBLE : View.GONE);

            // The channel button is visible only when isSilent is true.
            weaknessButton.setVisibility(!params.isSilent() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // One listener serves all four controls; onClick tells them apart by identity.
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        enhanceButton.setOnClickListener(this);
        weaknessButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        backButton = findViewById("lg_sdk_common_dialog_iv_back");
        closeButton = findViewById("lg_sdk_common_dialog_iv_close");
        titleView = findViewById("lg_sdk_common_dialog_tv_title");
        contentView = findViewById("lg_sdk_common_dialog_tv_content");

        weaknessButton = findViewById("lg_sdk_common_weakness_btn");
        enhanceButton = findViewById("lg_sdk_common_enhance_btn");

        if (listener != null)
            listener.onDismissed(this);
    }

    @Override
    public void onClick(View v) {
        // Stays false when no listener is set or no control matches, so those clicks also go back.
        boolean handled = false;
        if (listener != null) {
            // Back maps to onBackPressed, close to canShow, the channel button to canDismiss and
            // the version button to onNavigate.
            if (v == backButton)
                handled = listener.onBackPressed(this);
            else if (v == closeButton)
                handled = listener.canShow(this);
            else if (v == weaknessButton)
                handled = listener.canDismiss(this);
            else if (v == enhanceButton)
                handled = listener.onNavigate(this);
        }

        if (!handled)
            this.back();
    }

    public void setListener(FragmentHandler listener) {
        this.listener = listener;
    }
}
