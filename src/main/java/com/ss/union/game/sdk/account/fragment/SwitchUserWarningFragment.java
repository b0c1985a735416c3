/*
 * Shows a guest-account warning dialog that asks the user to confirm switching accounts.
 * showWarning builds the fragment, attaches the caller's SwitchUserCallback and displays it
 * through DialogBuilder. Both the close icon and the cancel button log a click event, report a
 * cancellation through lazyLoad and close the dialog. The switch button logs its click and opens
 * OneKeySwitchFragment while leaving this dialog open. Back presses are swallowed, so the user has
 * to leave through one of the buttons.
 */
package com.ss.union.game.sdk.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.account.fragment.oneKey.OneKeySwitchFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.d.d.log.EventTracker;

public class SwitchUserWarningFragment extends BaseFragment {
    private ImageView closeButton;
    private TextView switchButton;
    private TextView cancelButton;
    private SwitchUserCallback switchUserCallback;
    private Activity activity;

    /**
     * Receives the outcome of the dialog; only the cancellation path in this class calls it.
     */
    public interface SwitchUserCallback {
        void onResult(int result, String msg, int type);
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "lg_tt_ss_switch_visitor_warning";
    }

    @Override
    protected void initView() {
        // The ids must exist in the layout named by getLayoutId, because initListener uses these
        // views without a null check.
        closeButton = (ImageView) findViewById("btn_close");
        switchButton = (TextView) findViewById("btn_switch");
        cancelButton = (TextView) findViewById("btn_un_switch");
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EventTracker.EventLogger.logEvent("click_button", "close_guest_switch_window");
                // The callback is notified before close so that it fires while the dialog is still
                // attached.
                lazyLoad();
                close();
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not closed on this path; OneKeySwitchFragment is launched with
                // this fragment as its host.
                EventTracker.EventLogger.logEvent("click_button", "click_guest_confirm_switch");
                // 跳转至修改账号界面
                OneKeySwitchFragment.launch(SwitchUserWarningFragment.this, true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.EventLogger.logEvent("click_button", "click_guest_cancel_switch");
                lazyLoad();
                close();
            }
        });


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Must be called before the user taps close or cancel, or the cancellation goes unreported.
     */
    public void setCallback(SwitchUserCallback callback) {
        this.switchUserCallback = callback;
    }

    // 通知回调：用户取消切换账户
    private void lazyLoad() {
        // With no callback set, cancelling only closes the dialog and nobody is told.
        if (switchUserCallback != null) {
            switchUserCallback.onResult(-1004,"用户取消切换账户", 3);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        if (activity == null) {
            return;
        }
    }




    /**
     * The callback is set before show so that it is already in place once the buttons can be
     * tapped.
     */
    public static void showWarning(SwitchUserCallback callback) {
        SwitchUserWarningFragment switchUserWarningFragment = new SwitchUserWarningFragment();
        switchUserWarningFragment.setCallback(callback);
        new DialogBuilder(switchUserWarningFragment).show();
    }

    /**
     * Returning true marks the back press as handled, which keeps the dialog on screen.
     */
    @Override
    public boolean onBackPressed() {
        // 不能返回
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The show event is logged once per fragment creation, before any view is built.
        EventTracker.EventLogger.logEvent("window_show", "show_guest_switch_window");
    }
}
