/*
 * Shows a closable dialog listing SDK component names with fixed version strings. initData joins
 * them into one newline-separated text, and a scrollable TextView shows it; lazyLoad wraps a new
 * instance in DialogBuilder and shows it.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;

public class SdkVersionFragment extends BaseFragment {
    View closeButton;
    TextView contentView;

    @Override
    protected String getLayoutId() {
        return "lg_fragment_sdk_version";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // Needs no arguments, so it always accepts.
        return true;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initData() {
        // Relies on initView having assigned contentView before this runs.
        StringBuilder sb = new StringBuilder();
        sb.append("LightGameSDK：").append("1.4.3.1")
                .append("\n")
                .append("穿山甲M：").append("null")
                .append("\n")
                .append("穿山甲：").append("null")
                .append("\n")
                .append("深度转化：").append("6.3.0")
                .append("\n")
                .append("APM SDK：").append("1.4.0")
                .append("\n")
                .append("信通院 SDK：").append("null")
                .append("\n")
                .append("手机一键登录 SDK：").append("0.0.1.4")
                .append("\n")
                .append("抖音登录 SDK：").append("0.0.1.3")
                .append("\n")
                .append("滑块验证 SDK：").append("1.1.1-alpha.0");

        contentView.setText(sb.toString());
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog through the base fragment's back navigation.
                back();
            }
        });
    }

    @Override
    protected void initView() {
        closeButton = findViewById("id_lg_fragment_sdk_version_close");
        contentView = (TextView) findViewById("id_lg_fragment_sdk_version_content");

        // Without a movement method the TextView would not scroll text longer than its height.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public static void lazyLoad() {
        new DialogBuilder(new SdkVersionFragment()).show();
    }
}
