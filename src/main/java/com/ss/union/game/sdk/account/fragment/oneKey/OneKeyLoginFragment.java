/*
 * Opens the phone login box by one of two routes. When the account bridge is enabled, `launch`
 * hands everything to a `VBridgeFragment` with API type 1. Otherwise it runs the inherited carrier
 * `authorize` lookup and then shows either this one-key screen or `NormalLoginFragment`, depending
 * on the result. Before either route it notifies any login-box listener and resets the
 * protocol-shown flag. The instance overrides give `BaseOneKeyFragment` its text keys and login
 * type 1, and they send other-way choices and login failures to the normal login screen.
 */
package com.ss.union.game.sdk.account.fragment.oneKey;

import android.os.Bundle;

import com.ss.union.game.sdk.account.AccountEvents;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.callback.ILoginBoxPopCallBack;
import com.ss.union.game.sdk.account.fragment.base.BaseOneKeyFragment;
import com.ss.union.game.sdk.account.fragment.gamecenter.VBridgeFragment;
import com.ss.union.game.sdk.account.fragment.normal.NormalLoginFragment;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.result.LGCarrierQueryResult;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.protocol.ProtocolManager;
import com.ss.union.game.sdk.vcenter.GameCenter;

public class OneKeyLoginFragment extends BaseOneKeyFragment {

    /**
     * The close-button flag is stored under the inherited `KEY_SHOW_CLOSE_BTN` key, where
     * `isShowCloseButton` can read it later.
     */
    private static OneKeyLoginFragment newInstance(boolean showCloseBtn) {
        OneKeyLoginFragment oneKeyLoginFragment = new OneKeyLoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOW_CLOSE_BTN, showCloseBtn);
        oneKeyLoginFragment.setArguments(args);
        return oneKeyLoginFragment;
    }

    /**
     * `fromAutoLoginFail` is used only on the bridge path; the local one-key path ignores it.
     */
    public static void launch(final BaseFragment fragment, final boolean showCloseBtn, boolean fromAutoLoginFail) {
        // An exception thrown by the listener is swallowed, so a faulty listener cannot stop the
        // login box from opening.
        try {
            ILoginBoxPopCallBack callBack = AccountServiceImpl.loginBoxPopCallBack;
            if (callBack != null) {
                callBack.onPreparePop();
            }
        } catch (Throwable ignore) {
        }

        ProtocolManager.setProtocolShown(false);

        // API type 1 matches `getLoginType` below and tells the bridge to run a login; the
        // auto-login-failure flag is passed along with it.
        if (GameCenter.getAccountService().isBridgeEnabled()) {
            VBridgeFragment vBridgeFragment = new VBridgeFragment();
            Bundle args = new Bundle();
            args.putBoolean("KEY_SHOW_CLOSE_BTN", showCloseBtn);
            args.putInt("KEY_API_TYPE", 1);
            args.putBoolean("KEY_FROM_AUTO_LOGIN_FAIL", fromAutoLoginFail);
            vBridgeFragment.setArguments(args);
            if (fragment != null) {
                fragment.navigation(vBridgeFragment);
            } else {
                new DialogBuilder(vBridgeFragment).show();
            }
        } else {
            // Each outcome reports "login_box_acquire_phone_result" exactly once before choosing a
            // screen: true leads to the one-key screen, false to `NormalLoginFragment`.
            authorize(new IAuthorizeCallBack() {
                @Override
                public void onSuccess(String mobileNo, String unionToken) {
                    AccountEvents.reportResult("login_box_acquire_phone_result", true);
                    showFragment(fragment, showCloseBtn);
                }

                @Override
                public void onFail(String reason, String errorCode) {
                    AccountEvents.reportResult("login_box_acquire_phone_result", false);
                    NormalLoginFragment.show(fragment, showCloseBtn);
                }

                @Override
                public void onTimeout() {
                    AccountEvents.reportResult("login_box_acquire_phone_result", false);
                    NormalLoginFragment.show(fragment, showCloseBtn);
                }

            });
        }
    }

    /**
     * With no host fragment, the screen opens as a standalone dialog instead of being pushed onto
     * an existing one.
     */
    private static void showFragment(BaseFragment fragment, boolean showCloseBtn) {
        if (fragment != null) {
            fragment.navigation(newInstance(showCloseBtn));
        } else {
            new DialogBuilder(newInstance(showCloseBtn)).show();
        }
    }

    @Override
    protected void onOtherWayLogin() {
        // The normal login screen is opened from this one, keeping the same close-button choice.
        NormalLoginFragment.show(this, isShowCloseButton());
    }

    @Override
    protected void bindCarrierInfo(LGCarrierQueryResult result) {
        // "phone_click_login" is logged only after the base class has applied the carrier result.
        super.bindCarrierInfo(result);
        AccountEvents.reportLaunchShow("phone_click_login");
    }

    @Override
    protected void onLoginFail(String reason, String code) {
        // Every failed one-key login falls back to the normal login screen; the reason and code
        // are not examined.
        NormalLoginFragment.show(this, isShowCloseButton());
    }

    @Override
    protected String getTitleText() {
        return "lg_login_area_login_game";
    }

    @Override
    protected String getOneKeyButtonText() {
        return "lg_login_onekey_login_phone";
    }

    @Override
    protected String getOtherWayButtonText() {
        return "lg_login_other_way";
    }

    @Override
    protected int getLoginType() {
        return 1;
    }

    @Override
    protected void applyStatusBar() {

    }
}
