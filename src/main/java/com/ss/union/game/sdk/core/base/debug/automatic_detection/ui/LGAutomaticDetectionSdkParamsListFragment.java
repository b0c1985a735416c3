/*
 * Lists the SDK parameters supplied by the parameter provider and opens a detail screen for the
 * one tapped. initView binds the header and the list and sets the title. loadData builds the
 * adapter from the provider's items and wires its click listener to navigate to
 * LGAutomaticDetectionSdkParamsDetailFragment. initListener and loadData both use fields set in
 * initView.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.debug.detection.AutoDetectionProviders;
import com.ss.union.game.sdk.debug.detection.adapter.ParameterListAdapter;
import com.ss.union.game.sdk.detect.model.DetectIdSet;
import com.ss.union.game.sdk.util.ResourceUtils;

public class LGAutomaticDetectionSdkParamsListFragment extends BaseFragment {


    private LGCommonHeaderLayout headerLayout;
    private ListView listView;
    private ParameterListAdapter adapter;

    /**
     * Shows the list as its own dialog with DialogBuilder's defaults.
     */
    public static void open() {
        new DialogBuilder(newInstance()).show();
    }

    @Override
    protected void initData() {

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

        View rootView = findViewById("lg_automatic_detection_params_list_root_view");
        headerLayout = (LGCommonHeaderLayout) findViewById("lg_automatic_detection_params_list_header_layout");
        listView = (ListView) findViewById("lg_automatic_detection_params_list_view");


        fitStatusBar(rootView);

        // The title uses the same string resource as the right header button on the detection
        // screen, which leads here.
        headerLayout.setTitle(ResourceUtils.getString("lg_automatic_detection_sdk_params_btn")).setTitleVisibility(View.VISIBLE);


    }

    @Override
    protected void loadData() {

        // The provider is asked for items only on the first call; later calls reuse the same
        // adapter without asking again.
        if (adapter == null) {
            adapter = new ParameterListAdapter(AutoDetectionProviders.getParameterProvider().getItems());
            adapter.setListener(new ParameterListAdapter.ParameterClickListener() {
                @Override
                public void onParameterClick(DetectIdSet item) {

                    // The tapped item's primaryId becomes the detail title and its
                    // toDisplayString() output becomes the body text.
                    navigation(LGAutomaticDetectionSdkParamsDetailFragment.newInstance(item.primaryId, item.toDisplayString()));
                }
            });
        }
        // Runs on every call, so a reused adapter is attached to the list view again.
        listView.setAdapter(adapter);

    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_automatic_detection_sdk_params_list";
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

    public static LGAutomaticDetectionSdkParamsListFragment newInstance() {

        // The bundle is empty; it only ensures that getArguments() is non-null.
        Bundle bundle = new Bundle();

        LGAutomaticDetectionSdkParamsListFragment fragment = new LGAutomaticDetectionSdkParamsListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
}
