/*
 * Opens the account-switch screen, either through the account bridge (API type 3) or through the
 * inherited carrier `authorize` lookup. After a successful lookup, the phone number is compared
 * with the stored user. If the current account is already logged in by that same number, the user
 * is sent to `NormalSwitchFragment` instead of the one-key screen. The text keys are read from
 * `AccountStorage.isLoggedIn` each time they are requested, so a visitor who hit a limit sees
 * different wording from a logged-in user. Other-way choices and login failures go to the normal
 * switch screen.
 */
package com.ss.union.game.sdk.account.fragment.oneKey;

import android.os.Bundle;
import android.text.TextUtils;

import com.ss.union.game.sdk.account.AccountEvents;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.callback.ILoginBoxPopCallBack;
import com.ss.union.game.sdk.account.fragment.base.BaseOneKeyFragment;
import com.ss.union.game.sdk.account.fragment.gamecenter.VBridgeFragment;
import com.ss.union.game.sdk.account.fragment.normal.NormalSwitchFragment;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.result.LGCarrierQueryResult;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.config.SdkConstants.LoginType;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.protocol.ProtocolManager;
import com.ss.union.game.sdk.vcenter.GameCenter;

public class OneKeySwitchFragment extends BaseOneKeyFragment {

    /**
     * The close-button flag is carried only in the argument bundle of each new instance.
     */
    private static OneKeySwitchFragment newInstance(boolean showCloseBtn) {
        OneKeySwitchFragment fragment = new OneKeySwitchFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_is_show_close_btn", showCloseBtn);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null `fragment` makes either route open a fresh dialog instead of navigating from a host
     * screen.
     */
    public static void launch(final BaseFragment fragment, final boolean showCloseBtn) {
        ILoginBoxPopCallBack callBack = AccountServiceImpl.loginBoxPopCallBack;
        if (callBack != null) {
            callBack.onPreparePop();
        }

        ProtocolManager.setProtocolShown(false);

        // On the bridge path the same-number check below never runs; the bridge gets type 3, which
        // matches `getLoginType`.
        if (GameCenter.getAccountService().isBridgeEnabled()) {
            VBridgeFragment vBridgeFragment = new VBridgeFragment();
            Bundle args = new Bundle();
            args.putBoolean("KEY_SHOW_CLOSE_BTN", showCloseBtn);
            args.putInt("KEY_API_TYPE", 3);
            vBridgeFragment.setArguments(args);
            if (fragment != null) {
                fragment.navigation(vBridgeFragment);
            } else {
                new DialogBuilder(vBridgeFragment).show();
            }
        } else {
            authorize(new IAuthorizeCallBack() {
                @Override
                public void onSuccess(String mobileNo, String unionToken) {
                    // Example: a stored user whose login type is phone or cloud phone, and whose
                    // mobile equals `mobileNo`, takes the first branch. The same number on any
                    // other login type, or with no stored user, takes the one-key branch. The
                    // first branch reports no lookup result event.
                    User user = AccountStorage.getUser();
                    if (user != null
                            && (TextUtils.equals(user.login_type, LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel()) || TextUtils.equals(user.login_type, LoginType.LOGIN_TYPE_PHONE.getLabel()))
                            && TextUtils.equals(mobileNo, user.mobile)) {
                        // 与当前登录的手机号相同时，转到其他方式登录
                        NormalSwitchFragment.show(fragment, showCloseBtn);
                    } else {
                        AccountEvents.reportResult("scene_switch_account_acquire_phone_result", true);
                        showFragment(fragment, showCloseBtn);
                    }
                }

                @Override
                public void onFail(String reason, String errorCode) {
                    // Failure and timeout both report false and offer the normal switch screen.
                    AccountEvents.reportResult("scene_switch_account_acquire_phone_result", false);
                    NormalSwitchFragment.show(fragment, showCloseBtn);
                }

                @Override
                public void onTimeout() {
                    AccountEvents.reportResult("scene_switch_account_acquire_phone_result", false);
                    NormalSwitchFragment.show(fragment, showCloseBtn);
                }

            });
        }
    }

    /**
     * With no host fragment, the new screen opens as its own dialog.
     */
    private static void showFragment(BaseFragment fragment, boolean showCloseBtn) {
        if (fragment != null) {
            fragment.navigation(newInstance(showCloseBtn));
        } else {
            new DialogBuilder(newInstance(showCloseBtn)).show();
        }
    }


    @Override
    protected String getTitleText() {
        return AccountStorage.isLoggedIn() ? "lg_login_switch_account" : "lg_login_switch_account_from_visitor_limit";
    }

    @Override
    protected String getOneKeyButtonText() {
        return AccountStorage.isLoggedIn() ? "lg_login_switch_current_phone" : "lg_login_switch_current_phone_from_visitor_limit";
    }

    @Override
    protected String getOtherWayButtonText() {
        return AccountStorage.isLoggedIn() ? "lg_login_switch_other_account" : "lg_login_switch_other_account_from_visitor_limit";
    }

    @Override
    protected void onOtherWayLogin() {
        NormalSwitchFragment.show(this, isShowCloseButton());
    }

    @Override
    protected void bindCarrierInfo(LGCarrierQueryResult result) {
        // "phone_switch_login" is logged after the base class has applied the carrier result.
        super.bindCarrierInfo(result);
        AccountEvents.reportLaunchShow("phone_switch_login");
    }

    @Override
    protected void onLoginFail(String reason, String code) {
        NormalSwitchFragment.show(this, isShowCloseButton());
    }

    @Override
    protected int getLoginType() {
        return 3;
    }

    @Override
    protected void applyStatusBar() {

    }
}
