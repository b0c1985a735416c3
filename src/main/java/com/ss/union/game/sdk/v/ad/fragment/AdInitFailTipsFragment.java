/*
 * Shows a two-button tip screen after ad initialization fails and passes the user's choice back
 * through Callback. initView finds both buttons by resource name in the layout named by
 * getLayoutId, and initListener then attaches handlers to them, so the views must be found before
 * listeners are set. Each click logs and reports an ad-failure event tagged "close" or "retry". It
 * then closes the screen with back() and calls the matching Callback method if a callback was set.
 */
package com.ss.union.game.sdk.v.ad.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.v.ad.report.AdEventReporter;
import com.ss.union.game.sdk.v.ad.util.AdLog;

public class AdInitFailTipsFragment extends BaseFragment<AdInitFailTipsFragment.Callback, BasePresenter> {
    View exitView;
    View retryView;

    /**
     * Creates a new fragment and stores the callback on it. No screen transaction happens here;
     * the caller works with the returned instance.
     */
    public static AdInitFailTipsFragment show(Callback callback) {
        AdInitFailTipsFragment fragment = new AdInitFailTipsFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected void initListener() {
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.log("AdInitFailTipsFragment close");
                AdEventReporter.reportAdFail("close");
                // Close dismisses the screen before notifying the callback, while retry below
                // notifies first and dismisses after.
                back();
                Callback callback = getCallback();
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.log("AdInitFailTipsFragment retry init ad");
                AdEventReporter.reportAdFail("retry");
                Callback callback = getCallback();
                if (callback != null) {
                    // A null callback skips the notification, but the screen is still closed.
                    callback.onRetry();
                }
                back();
            }
        });
    }

    @Override
    protected void initView() {
        exitView = findViewById("v_fragment_ad_init_fail_tips_exit");
        retryView = findViewById("v_fragment_ad_init_fail_tips_retry");
    }

    @Override
    protected String getLayoutId() {
        return "v_fragment_ad_init_fail_tips";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    public interface Callback {
        void onRetry();

        void onClose();
    }
}
