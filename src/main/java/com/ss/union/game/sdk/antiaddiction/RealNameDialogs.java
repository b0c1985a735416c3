/*
 * Builds and shows the choice dialog that sits in front of real-name verification. showDialog
 * picks one of two builders by type, 108 versus any other. Each builder pairs an AppConfig of four
 * resource strings with a DefaultFragmentHandler wrapper that logs window events. On navigation,
 * the wrapper launches a one-key switch or bind fragment depending on whether an open id is
 * stored. shouldShowRealNameDialog is the gate callers check before showDialog, and dismissal is
 * delegated to the caller's handler.
 */
package com.ss.union.game.sdk.antiaddiction;

import android.text.TextUtils;

import com.ss.union.game.sdk.account.fragment.oneKey.OneKeyBindFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeySwitchFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.stats.RealNameLogger;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.d.d.h.model.AppConfig;
import com.ss.union.game.sdk.d.d.h.dialog.DefaultFragmentHandler;

public class RealNameDialogs {

    /**
     * Type 108 dialog: unlike the other builder it sets allowCache to true, and its canShow
     * reports a -1004 cancel to the core RealNameManager before deferring to the default behavior.
     */
    private static DialogContent buildOuterInvokeDialog(final DefaultFragmentHandler handler) {

        AppConfig dialogConfig = new AppConfig()
                .setAllowCache(true)
                .setAllowRetry(false)
                .setSilent(true)
                .setAppName(ResourceUtils.getString("lg_login_and_real_name_dialog_description_outer_invoke"))
                .setAppId(ResourceUtils.getString("lg_login_and_real_name_dialog_to_auth"))
                .setAppVersion(ResourceUtils.getString("lg_login_and_real_name_dialog_to_login"))
                .setChannel(ResourceUtils.getString("lg_login_and_real_name_dialog_continue_auth"));

        DefaultFragmentHandler handlerWrapper = new DefaultFragmentHandler() {
            @Override
            public boolean canShow(BaseFragment fragment) {
                RealNameManager.getInstance().notifyFail(-1004, "取消实名认证");
                return super.canShow(fragment);
            }

            @Override
            public boolean canDismiss(BaseFragment fragment) {
                // Dismissal is logged and then decided by the caller's handler, which in
                // AntiAddictionAccount navigates to the real-name fragment.
                RealNameLogger.reportWindowShow("realname_window_zhudong");
                return handler.canDismiss(fragment);
            }

            @Override
            public boolean onNavigate(BaseFragment fragment) {
                RealNameLogger.reportWindowShow("realname_login_zhudong");
                // With no stored open id the switch fragment is launched, otherwise the bind
                // fragment; the method returns true in both cases.
                if (TextUtils.isEmpty(AccountStorage.getLastOpenId())) {
                    OneKeySwitchFragment.launch(fragment, false);
                } else {
                    OneKeyBindFragment.launch(fragment, false);
                }
                return true;
            }
        };

        return new DialogContent(dialogConfig, handlerWrapper);
    }

    public static void showDialog(int type, DefaultFragmentHandler handler) {
        DialogContent content = buildDialogFor(type, handler);
        StandardFragmentDialog.show(content.dialogConfig, content.dialogListener);
    }

    /**
     * True only when the account is a guest or the type is 103, and the type is also one of 103,
     * 104, 105, 107 or 108. Examples: a guest with 105 passes, a non-guest with 105 fails, a
     * non-guest with 103 passes, and a guest with 101 fails the second test.
     */
    public static boolean shouldShowRealNameDialog(int type) {
        boolean shouldShowRealNameDialog = AccountStorage.isGuestLogin()
                || type == 103;
        return shouldShowRealNameDialog && (isLoginTriggerCode(type) || type == 108);
    }

    /**
     * Type 108 gets the outer-invoke dialog and a zhudong choice event; every other type,
     * including ones the gate would reject, gets the beidong dialog.
     */
    private static DialogContent buildDialogFor(int realNameType, DefaultFragmentHandler handler) {
        DialogContent content;
        if (realNameType == 108) {
            content = buildOuterInvokeDialog(handler);
            RealNameLogger.reportWindowShow("realname_chose_zhudong");
        } else {
            content = buildBeidongDialog(realNameType, handler);
            RealNameLogger.reportWindowShow("realname_chose_beidong");
        }
        return content;
    }

    /**
     * Uses the same four strings as the 108 dialog but with caching off and no canShow override;
     * here the login event is logged after the one-key fragment launches.
     */
    private static DialogContent buildBeidongDialog(int realNameType, final DefaultFragmentHandler handler) {
        AppConfig dialogConfig = new AppConfig().setAllowCache(false)
                .setAllowRetry(false)
                .setSilent(true)
                .setAppId(ResourceUtils.getString("lg_login_and_real_name_dialog_to_auth"))
                .setAppName(ResourceUtils.getString("lg_login_and_real_name_dialog_description_outer_invoke"))
                .setChannel(ResourceUtils.getString("lg_login_and_real_name_dialog_continue_auth"))
                .setAppVersion(ResourceUtils.getString("lg_login_and_real_name_dialog_to_login"));
        DefaultFragmentHandler handlerWrapper = new DefaultFragmentHandler() {
            @Override
            public boolean canDismiss(BaseFragment fragment) {
                RealNameLogger.reportWindowShow("realname_window_beidong");
                return handler.canDismiss(fragment);
            }

            @Override
            public boolean onNavigate(BaseFragment fragment) {
                if (TextUtils.isEmpty(AccountStorage.getLastOpenId())) {
                    OneKeySwitchFragment.launch(fragment, false);
                } else {
                    OneKeyBindFragment.launch(fragment, false);
                }
                RealNameLogger.reportWindowShow("realname_login_beidong");

                return true;
            }
        };
        return new DialogContent(dialogConfig, handlerWrapper);
    }

    /**
     * Types accepted by the gate besides 108.
     */
    private static boolean isLoginTriggerCode(int type) {
        return type == 105
                || type == 107
                || type == 104
                || type == 103
                ;
    }

    /**
     * Carries the config and handler from a builder to showDialog, which passes them to
     * StandardFragmentDialog.show.
     */
    static class DialogContent {
        AppConfig dialogConfig;
        DefaultFragmentHandler dialogListener;

        public DialogContent(AppConfig dialogConfig, DefaultFragmentHandler dialogListener) {
            this.dialogConfig = dialogConfig;
            this.dialogListener = dialogListener;
        }
    }
}
