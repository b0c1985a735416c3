/*
 * Decides whether the set-nickname dialog should appear and opens it through
 * UpdateNickNameFragment. shouldShowNickNameDialog combines a per-user check (first login or empty
 * nickname, excluding one login type) with a nickname switch from AccountConfig. The two show
 * methods differ only in the callback type passed on.
 */
package com.ss.union.game.sdk.nickname;

import android.text.TextUtils;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.settings.SdkSettings.AccountConfig;
import com.ss.union.game.sdk.nick.fragment.UpdateNickNameFragment;
import com.ss.union.game.sdk.nickname.callback.NickNameCallback;

public class NickNameManager {

    private static final String TAG = "NickName";

    /**
     * Flow type for editing; NickNameTracker maps the same value 4 to its edit events.
     */
    public static final int NICKNAME_EDIT_TYPE = 4;

    private NickNameManager() {
    }

    public static void showNickNameDialog(int flowType, INickNameUpdate onUpdateCallBack) {
        UpdateNickNameFragment.show(flowType, onUpdateCallBack);
    }

    public static void showNickNameDialogWithCallback(int flowType, NickNameCallback onShowEndCallBack) {
        UpdateNickNameFragment.show(flowType, onShowEndCallBack);
    }

    public static void log(String msg) {
        Logger.debug(TAG, msg);
    }

    /**
     * 是否单独请求昵称接口
     *
     * @return true:单独从昵称接口获取
     */
    private static boolean isNickNameApiEnabled() {
        boolean isRequestNickNameApi = AccountConfig.isNickNameSystemSwitch();
        return isRequestNickNameApi;
    }

    /**
     * 是否显示设置昵称弹窗
     *
     * @param curUser 用户信息
     */
    public static boolean shouldShowNickNameDialog(User curUser) {

        boolean result = true;

        boolean byNickNameApi = checkUserNeedsNickName(curUser);

        // Both the user check and the switch must hold; the user check runs first, so its result
        // is always logged.
        if (byNickNameApi && isNickNameApiEnabled()) {
            return true;
        }

        // Past this point the method only logs and returns false, whatever the user state.
        result = curUser == null;
        log("curUser is null ? : " + result);
        if (curUser != null) {
            log("curUser is isFirstLogin  : " + curUser.isFirstLogin);
        }

        return false;
    }

    /**
     * 通过name 和首次登录状态来判断是否需要显示设置昵称弹窗
     *
     * @param curUser 用户信息
     */
    private static boolean checkUserNeedsNickName(User curUser) {
        // A null user yields false; a first-login user counts even with a nickname set.
        boolean isNickNameEmpty = curUser != null && (curUser.isFirstLogin || TextUtils.isEmpty(curUser.nick_name));
        // Users whose login_type equals the LOGIN_TYPE_DY label never get the dialog.
        boolean isDouyinLogin = curUser != null
                && SdkConstants.LoginType.LOGIN_TYPE_DY.getLabel().equals(curUser.login_type);
        boolean result = isNickNameEmpty && !isDouyinLogin;
        log("shouldShowNickNameDialogByCheckUserInfo result = " + result);
        return result;
    }

}
