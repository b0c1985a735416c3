/*
 * Upgrade prompt dialog that offers exit and update choices. show wraps newInstance in a
 * DialogBuilder. Each click is logged and then sent through reportClick as one tracking event,
 * with the choice stored under upgradepopup_click. Exit hands control to the OnItemClick callback
 * and then closes the dialog. Update opens the website address from BuyoutSettings and leaves the
 * dialog on screen.
 */
package com.ss.union.game.sdk.v.core.updateVTips.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.buyout.config.BuyoutSettings;

import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.EnvUtils;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;

import java.util.HashMap;
import java.util.Map;

//显示App升级的引导Fragment
public class VAppNotSupportTipsFragment extends BaseFragment<VAppNotSupportTipsFragment.OnItemClick, BasePresenter> {

    private static final String TAG = "VAppNotSupportTipsFragment";

    private TextView exitButton;
    private TextView updateButton;

    @Override
    protected String getLayoutId() {
        return "v_fragment_vapp_not_support_tips";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected void initView() {
        exitButton = (TextView) findViewById("v_fragment_vapp_not_support_tips_exit");
        updateButton = (TextView) findViewById("v_fragment_vapp_not_support_tips_update");
    }

    /**
     * Ends the activities tracked by ActivityUtils and then kills the current process by its pid.
     * System.exit is reached only if killProcess returns, and any Throwable along the way is
     * swallowed.
     */
    private void lazyLoad() {
        try {
            ActivityUtils.finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable ignored) {

        }
    }

    @Override
    protected void loadData() {

    }

    public static VAppNotSupportTipsFragment newInstance(VAppNotSupportTipsFragment.OnItemClick callback) {
        final VAppNotSupportTipsFragment fragment = new VAppNotSupportTipsFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * Exceptions from building or showing the dialog are not caught here and reach the caller.
     */
    public static void show(VAppNotSupportTipsFragment.OnItemClick callback) {
        new DialogBuilder(newInstance(callback)).show();
    }

    /**
     * Sends the event mmy_sdk_upgradepopup with a single entry. For example, the update button
     * sends {upgradepopup_click=confirm}.
     */
    private void reportClick(String click) {
        Map<String, String> map = new HashMap<>();
        map.put("upgradepopup_click", click);
        EventTracker.reportMap("mmy_sdk_upgradepopup", map);
    }

    @Override
    protected void initListener() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "click close app");
                reportClick("cancel");
                if (getCallback() != null) {
                    // The callback runs before back(), so it still sees the dialog attached. A
                    // null callback just closes the dialog.
                    getCallback().close();
                }
                back();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "go to update v app");
                reportClick("confirm");
                // The dialog is not dismissed, so the user can come back from the site and choose
                // again.
                EnvUtils.openUrl(BuyoutSettings.getInstance().getWebsiteUrl());
            }
        });
    }

    @Override
    protected void initData() {

    }

    public interface OnItemClick {
        void close();

    }
}
