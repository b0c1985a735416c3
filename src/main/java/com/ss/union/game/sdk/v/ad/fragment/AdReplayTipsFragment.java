/*
 * Shows a tip screen that offers to give up a reward or watch another ad, and returns the choice
 * through Callback. initView finds both buttons by resource name in the layout given by
 * getLayoutId, before initListener attaches handlers to them. Each click logs and reports a
 * give-up-reward event, tagged "giveup" for exit or "nextad" for retry. It then closes the screen
 * with back() and calls onClose or onRetry if a callback is set.
 */
package com.ss.union.game.sdk.v.ad.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.v.ad.report.AdEventReporter;
import com.ss.union.game.sdk.v.ad.util.AdLog;

public class AdReplayTipsFragment extends BaseFragment<AdReplayTipsFragment.Callback, BasePresenter> {
    View exitView;
    View retryView;

    /**
     * Creates a new fragment and stores the callback on it. The returned instance is what the
     * caller works with.
     */
    public static AdReplayTipsFragment show(Callback callback) {
        AdReplayTipsFragment fragment = new AdReplayTipsFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected void initListener() {
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.log("AdReplayTipsFragment close");
                AdEventReporter.reportGiveUpReward("giveup");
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
                AdLog.log("AdReplayTipsFragment retry init ad");
                AdEventReporter.reportGiveUpReward("nextad");
                // Unlike the init-failure screen, both buttons here close the screen before
                // calling back. A null callback still leaves the screen closed.
                back();
                Callback callback = getCallback();
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
    }

    @Override
    protected void initView() {
        exitView = findViewById("v_fragment_ad_replay_exit");
        retryView = findViewById("v_fragment_ad_replay_retry");
    }

    @Override
    protected String getLayoutId() {
        return "v_fragment_ad_replay_tips";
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
