/*
 * Supplies the switch-account variant of the normal login screen to BaseNormalLoginFragment, with
 * login type 3. Its title and other-way text depend on whether an account is logged in at the
 * moment they are requested. show navigates from the given fragment, or, when that is null, opens
 * the new fragment in its own dialog.
 */
package com.ss.union.game.sdk.account.fragment.normal;

import android.os.Bundle;

import com.ss.union.game.sdk.account.fragment.base.BaseNormalLoginFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.util.ResourceUtils;

public class NormalSwitchFragment extends BaseNormalLoginFragment {
    public static void show(BaseFragment from, boolean showCloseBtn) {
        if (from != null) {
            from.navigation(newInstance(showCloseBtn));
        } else {
            DialogBuilder builder = new DialogBuilder(newInstance(showCloseBtn));
            builder.show();
        }
    }

    private static NormalSwitchFragment newInstance(boolean showCloseBtn) {
        NormalSwitchFragment fragment = new NormalSwitchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_CLOSE_BTN, showCloseBtn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getOtherWayText() {
        // The login state is checked on every call, so when no account is logged in, the
        // ..._from_visitor_limit strings are returned instead of the switch strings.
        return ResourceUtils.getString2(AccountStorage.isLoggedIn() ? "lg_switch_otherway" : "lg_login_switch_other_account_from_visitor_limit");
    }

    @Override
    protected String getTitleText() {
        return ResourceUtils.getString2(AccountStorage.isLoggedIn() ? "lg_login_switch_account" : "lg_login_switch_account_from_visitor_limit");
    }

    @Override
    protected int getLoginType() {
        return 3;
    }
}
