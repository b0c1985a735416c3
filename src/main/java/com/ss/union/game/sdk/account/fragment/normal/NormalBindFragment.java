/*
 * Supplies the bind variant of the normal login screen: bind-specific title and other-way text,
 * plus login type 2, to BaseNormalLoginFragment. show navigates from the given fragment, or, when
 * that is null, opens the new fragment in its own dialog.
 */
package com.ss.union.game.sdk.account.fragment.normal;

import android.os.Bundle;

import com.ss.union.game.sdk.account.fragment.base.BaseNormalLoginFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.util.ResourceUtils;

public class NormalBindFragment extends BaseNormalLoginFragment {
    public static void show(BaseFragment from, boolean showCloseBtn) {
        if (from != null) {
            from.navigation(newInstance(showCloseBtn));
        } else {
            DialogBuilder builder = new DialogBuilder(newInstance(showCloseBtn));
            builder.show();
        }
    }

    /**
     * The close-button flag is the only argument, stored under the base class key.
     */
    private static NormalBindFragment newInstance(boolean showCloseBtn) {
        NormalBindFragment fragment = new NormalBindFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_CLOSE_BTN, showCloseBtn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getOtherWayText() {
        return ResourceUtils.getString2("lg_bind_otherway");
    }

    @Override
    protected String getTitleText() {
        return ResourceUtils.getString2("lg_login_bind_account");
    }

    @Override
    protected int getLoginType() {
        return 2;
    }
}
