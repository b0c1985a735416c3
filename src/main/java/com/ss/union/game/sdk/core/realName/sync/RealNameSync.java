/*
 * Copies identity and adult status into the header state of both AppLogManager and HeaderManager.
 * reportUser sets the user header from a User's open id, login type and adult flag together with
 * the app id. reportAdultStatus sets only the device adult flag; RealNameFragment calls it after a
 * successful verify.
 */
package com.ss.union.game.sdk.core.realName.sync;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.d.d.log.HeaderManager;
import com.ss.union.game.sdk.settings.AppIdManager;

/**
 * 同步实名时，埋点积累的header
 */
public class RealNameSync {

    /**
     * 上报用户信息
     */
    public static void reportUser(User user) {
        // user must not be null, because its fields are read directly; both managers receive the
        // same three values.
        AppLogManager.getInstance().setUserHeader(
                user.open_id,
                user.login_type,
                user.is_adult,
                AppIdManager.getAppId());
        HeaderManager.getInstance().setAccount(
                user.open_id,
                user.login_type,
                user.is_adult);
    }

    /**
     * 上报成年状态
     */
    public static void reportAdultStatus(boolean isAdult) {
        // Only the adult flag and app id change here; account fields are left as they were.
        AppLogManager.getInstance().setDeviceHeader(
                isAdult,
                AppIdManager.getAppId());
        HeaderManager.getInstance().setAdult(isAdult);
    }
}
