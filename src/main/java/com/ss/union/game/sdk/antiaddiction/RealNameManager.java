/*
 * Process-wide coordinator that decides what a player sees after login: a one-time adult notice, a
 * real-name window, or direct entry into the anti-addiction flow of the AntiAddictionAccount it
 * owns. checkAndShowRealName resets its window flag and calls stopAll on the account, then takes
 * exactly one of these branches. Every branch ends by calling the optional ActionCallback.
 * AntiAddictionAccount reads back the hasShownRealNameWindow flag to decide whether to open the
 * real-name prompt when time runs out.
 */
package com.ss.union.game.sdk.antiaddiction;

import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.stats.RealNameLogger;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;
import com.ss.union.game.sdk.d.d.h.model.AppConfig;
import com.ss.union.game.sdk.init.config.OptionCache;

public class RealNameManager {

    private RealNameManager() {
        this.antiAddictionAccount = new AntiAddictionAccount();
    }

    /**
     * 储存实名认证弹窗是否弹出
     */
    private boolean hasShownRealNameWindow = false;

    /**
     * 是否弹出过成年弹窗，防止多次弹出
     */
    private boolean adultWindowShown = false;

    private final AntiAddictionAccount antiAddictionAccount;

    /**
     * Holder idiom: the JVM creates the instance, and with it the AntiAddictionAccount, on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        static RealNameManager instance = new RealNameManager();
    }

    public static RealNameManager getInstance() {

        return SingletonHolder.instance;
    }
    private boolean isGuestAccount() {
        return AccountStorage.isGuestLogin();
    }

    /**
     * Clears the shown flag and calls stopAll on the account so each check starts fresh;
     * adultWindowShown is not cleared here.
     */
    private void resetWindowState() {
        hasShownRealNameWindow = false;
        antiAddictionAccount.stopAll();
    }
    /**
     * A real-name window is needed only when the game config asks for auto-show and AccountStorage
     * reports no validated identity.
     */
    private boolean needsRealNameCheck() {
        boolean isConfigForceShow = OptionCache.GameOptionStore.AntiAddictionConfig.AccountRealNameConfig.isAccountRealNameAutoShow();
        boolean isIdentifyValidated = AccountStorage.isIdentifyValidated();
        return isConfigForceShow && !isIdentifyValidated;
    }
    /**
     * All five conditions must hold: identity validated, adult, isFirstLogin true, adult notice
     * not yet shown, and not running in a virtual machine. adultWindowShown is only ever set, so
     * the notice appears at most once per singleton lifetime.
     */
    private boolean isAdultVerificationNeeded() {
        boolean isIdentifyValidated = AccountStorage.isIdentifyValidated();
        boolean isAdult = AccountStorage.isAdult();
        boolean hasLoggedIn = AccountStorage.isFirstLogin();
        boolean isInVirtualPhone = VirtualMachineDetector.isInVirtualMachine();
        return isIdentifyValidated && isAdult && hasLoggedIn && !adultWindowShown&&!isInVirtualPhone;
    }

    private void showAdultWindow() {
        adultWindowShown = true;
        StandardFragmentDialog.show(new AppConfig()
                .setAppId(ResourceUtils.getString("lg_real_name_adult_title"))
                .setAppName(ResourceUtils.getString("lg_real_name_adult_dialog_text"))
                .setAppVersion(ResourceUtils.getString("lg_real_name_adult_dialog_btn"))
                .setAllowCache(true), null);
        RealNameLogger.reportWindowShow("adult_window");
    }

    /**
     * Both outcomes restart anti-addiction and then call onDone, so the callback fires only after
     * the window reports back.
     */
    private void showRealNameWindow(int type, final ActionCallback actionCallback) {
        RealNameFragment.showDialog(type, new LGRealNameCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                antiAddictionAccount.startAntiAddiction();
                if (actionCallback != null) {
                    actionCallback.onDone();
                }
            }

            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                antiAddictionAccount.startAntiAddiction();
                if (actionCallback != null) {
                    actionCallback.onDone();
                }
            }
        });
    }

    /**
     * The adult notice is checked first, so a player who qualifies for it skips both the real-name
     * window and startAntiAddiction. Example: a guest with auto-show on and no verification gets
     * window type 102, a non-guest gets type 101.
     */
    public void checkAndShowRealName(final ActionCallback actionCallback) {
        resetWindowState();
        if (isAdultVerificationNeeded()) {
            showAdultWindow();
            if (actionCallback != null) {
                actionCallback.onDone();
            }
            return;
        }
        if (needsRealNameCheck()) {
            hasShownRealNameWindow = true;
            if (isGuestAccount()) {
                showRealNameWindow(102, actionCallback);
            } else {
                showRealNameWindow(101, actionCallback);
            }
        } else {
           antiAddictionAccount.startAntiAddiction();
            if (actionCallback != null) {
                actionCallback.onDone();
            }
        }
    }

    public interface ActionCallback {
        /**
         * 实名检查流程结束后回调
         */
        void onDone();
    }

    /**
     * Delegates to the owned account, which always uses type 103.
     */
    public void requestRealName(LGRealNameCallback callback) {
        antiAddictionAccount.verifyRealName(callback);
    }

    public boolean isRealNameWindowShown() {
        return hasShownRealNameWindow;
    }

}
