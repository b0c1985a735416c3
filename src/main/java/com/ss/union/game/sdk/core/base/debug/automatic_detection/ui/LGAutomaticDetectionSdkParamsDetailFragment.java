/*
 * Displays one SDK parameter as a title and a block of text in a dialog-hosted fragment.
 * newInstance packs the title and the detail into the arguments bundle. initData unpacks them and
 * writes them into the header and the text view, which initView binds, so initView must run before
 * initData.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;

public class LGAutomaticDetectionSdkParamsDetailFragment extends BaseFragment {


    private LGCommonHeaderLayout headerLayout;
    private TextView detailText;
    /**
     * Argument keys written by newInstance and read by initData.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_DETAIL = "key_detail";


    /**
     * Shows the fragment with DialogBuilder's defaults, unlike the detection screen, which sets a
     * right-side animation and cancelability.
     */
    public static void open(String title, String detail) {

        new DialogBuilder(newInstance(title, detail))
                .show();
    }

    @Override
    protected void initData() {
        // The empty defaults apply only when there is no arguments bundle; if the bundle exists
        // but lacks a key, Bundle.getString returns null instead.
        String title = "";
        String detail = "";

        Bundle extras = getArguments();

        if (extras != null) {
            title = extras.getString(KEY_TITLE);
            detail = extras.getString(KEY_DETAIL);
        }

        headerLayout.setTitle(title).setTitleVisibility(View.VISIBLE);
        detailText.setText(detail);
    }

    @Override
    protected void initListener() {
        headerLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void initView() {

        View rootView = findViewById("lg_detection_parameter_detail_root_view");
        headerLayout = (LGCommonHeaderLayout) findViewById("lg_detection_parameter_detail_header_layout");
        detailText = (TextView) findViewById("lg_detection_parameter_detail_tv_params_description");


        fitStatusBar(rootView);
    }

    @Override
    protected void loadData() {


    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_automatic_detection_sdk_params_detail";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected String statusBarColor() {
        return "#000000";
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return false;
    }

    public static LGAutomaticDetectionSdkParamsDetailFragment newInstance(String title, String detail) {


        Bundle bundle = new Bundle();

        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_DETAIL, detail);

        LGAutomaticDetectionSdkParamsDetailFragment fragment = new LGAutomaticDetectionSdkParamsDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
}
