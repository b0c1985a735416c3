/*
 * Shows the result of an automatic detection run in a portrait dialog and lets the user open a
 * list of SDK parameters. open() builds the fragment through newInstance, which forces portrait
 * and saves the value replaceOrientation returns; initData reads that value back, and the dismiss
 * listener passes it to replaceOrientation again. initView binds the header, the list and three
 * state panels, and initListener and loadData rely on them. loadData checks the network, shows the
 * spinner and asks the detection provider for a report; its callback switches to the list or to
 * the retry panel.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.debug.detection.AutoDetectionProviders;
import com.ss.union.game.sdk.debug.detection.adapter.DetectionListAdapter;
import com.ss.union.game.sdk.detect.callback.DetectCallback;
import com.ss.union.game.sdk.detect.model.DetectReport;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.NetworkUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.LogHelper.Logger;

public class LGAutomaticDetectionDetailFragment extends BaseFragment {

    private static final String TAG = "LGAutomaticDetectionDetailFragment";

    /**
     * Bundle key under which newInstance stores the orientation value and initData reads it.
     */
    public static String KEY_ORIENTATION = "key_activity_orientation";

    private LGCommonHeaderLayout headerLayout;
    private ListView listView;
    private DetectionListAdapter adapter;
    private LGDarkCommonLoadingLayout loadingLayout;
    private LGDarkCommonNetWorkLayout noNetworkLayout;
    private LGDarkCommonRetryLayout retryLayout;
    /**
     * Stays null when the arguments lack KEY_ORIENTATION, and then dismissing the dialog leaves
     * the orientation unchanged.
     */
    private Integer orientation;


    public static void open() {

        new DialogBuilder(newInstance())
                .setAnimation(DialogBuilder.FlowAnimation.RIGHT)
                .setCancelable(true)
                .show();
    }

    @Override
    protected void initData() {
        if (getArguments() != null && getArguments().containsKey(KEY_ORIENTATION)) {
            orientation = getArguments().getInt(KEY_ORIENTATION);
        }
    }

    @Override
    protected void initListener() {
        headerLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        }).setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation(LGAutomaticDetectionSdkParamsListFragment.newInstance());
            }
        });

        noNetworkLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks connectivity first, so a tap while still offline only shows a toast
                // instead of re-running loadData.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastManager.getInstance().showMessageRes("lg_common_toast_network_error");
                } else {
                    loadData();
                }
            }
        });

        retryLayout.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No local network check is needed here because loadData begins with one.
                loadData();
            }
        });

        getDialog().setOnDismissListener(new BaseDialogFragment.DismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Passes back the value saved in newInstance; when none was saved nothing is
                // changed.
                if (orientation != null) {
                    ActivityUtils.replaceOrientation(getActivity(), orientation);
                }
            }
        });
    }

    @Override
    protected void initView() {

        // The root view is used only for status-bar fitting and is not kept in a field.
        View rootView = findViewById("lg_automatic_detection_detail_root_view");

        headerLayout = (LGCommonHeaderLayout) findViewById("lg_automatic_detection_detail_header_layout");

        listView = (ListView) findViewById("lg_automatic_detection_detail_list_view");
        loadingLayout = (LGDarkCommonLoadingLayout) findViewById("lg_automatic_detection_detail_list_loading");

        noNetworkLayout = (LGDarkCommonNetWorkLayout) findViewById("lg_automatic_detection_detail_list_no_network");

        retryLayout = (LGDarkCommonRetryLayout) findViewById("lg_automatic_detection_detail_list_retry");

        fitStatusBar(rootView);
    }

    @Override
    protected void loadData() {

        // When offline, shows the no-network panel and sends no detection request.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetwork();
            return;
        }

        // The spinner starts before the asynchronous detect call and stays until one of the
        // callbacks replaces it.
        showLoading();
        AutoDetectionProviders.getDetectionProvider().detect(new DetectCallback<DetectReport>() {
            @Override
            public void onSuccess(DetectReport reportIdLongDataResult) {
                showDetail(reportIdLongDataResult);
            }

            @Override
            public void onError(int errCode, String errMsg) {

                // The error code and message are only logged; the user sees the generic retry
                // panel.
                Logger.log(TAG, "code = " + errCode + "--message = " + errMsg);
                showRetry();
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_automatic_detection_detail";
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

    /**
     * Each show method makes exactly one of the four areas visible (spinner, list, no-network
     * panel, retry panel) and hides the rest. Every one that hides the spinner also stops its
     * rotation.
     */
    private void showContent() {

        loadingLayout.setVisibility(View.GONE);
        loadingLayout.stopRotation();
        listView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.startRotation();
        listView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showRetry() {

        loadingLayout.setVisibility(View.GONE);
        loadingLayout.stopRotation();
        listView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    private void showNoNetwork() {

        loadingLayout.setVisibility(View.GONE);
        loadingLayout.stopRotation();
        listView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showDetail(DetectReport reportIdLongDataResult) {


        // The adapter is created on the first report and reused afterwards; later reports replace
        // its data through setDetectionInfo.
        if (adapter == null) {
            adapter = new DetectionListAdapter(reportIdLongDataResult);
            listView.setAdapter(adapter);
        } else {
            adapter.setDetectionInfo(reportIdLongDataResult);
        }
        // Fills the id format string from resources with the report's reportId; for example, a
        // format of "ID: %s" with reportId 42 gives "ID: 42". The right button's text and
        // visibility are set only here, after a report arrives.
        setHeaderTitle(String.format(ResourceUtils.getString("lg_automatic_detection_id_format"), reportIdLongDataResult.reportId));
        showContent();
    }

    private void setHeaderTitle(String str) {
        // Does nothing until initView has bound headerLayout.
        if (headerLayout != null) {
            headerLayout.setTitle(str).setTitleVisibility(View.VISIBLE).setRightText(ResourceUtils.getString("lg_automatic_detection_sdk_params_btn")).setRightBtnVisibility(View.VISIBLE);
        }
    }


    private static LGAutomaticDetectionDetailFragment newInstance() {


        Bundle bundle = new Bundle();

        // Forces the top activity to portrait before the dialog opens and stores the returned
        // value so the dismiss listener can pass it back.
        bundle.putInt(KEY_ORIENTATION, ActivityUtils.replaceOrientation(ActivityUtils.getTopActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        LGAutomaticDetectionDetailFragment fragment = new LGAutomaticDetectionDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

}
