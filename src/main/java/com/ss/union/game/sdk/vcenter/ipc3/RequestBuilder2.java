/*
 * Starts a LoginParams builder prefilled from current state: package name, device id, logged-in
 * and guest flags, the stored user's galaxy_open_id and the guest-button setting.
 */
package com.ss.union.game.sdk.vcenter.ipc3;

import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.vcenter.ipc2.LoginParams;

/**
 * 以当前帐号状态预填给游戏中心的请求参数
 */
public class RequestBuilder2 {
    public static LoginParams.LoginParamsBuilder buildRequest() {
        // The user is read once; with no stored user or a null galaxy_open_id, an empty string is
        // sent instead of null, and callers may still set more fields before building.
        User user = AccountStorage.getUser();
        return LoginParams.builder()
                .setPn(ContextHolder.getContext().getPackageName())
                .setDid(AppLogManager.getInstance().getDid())
                .setLogin(AccountStorage.isLoggedIn())
                .setVisitor(AccountStorage.isGuestLogin())
                .setGalaxyOpenId(user != null && user.galaxy_open_id != null ? user.galaxy_open_id : "")
                .setShowGuestBtn(SdkSettings.AccountConfig.isGuestLoginSwitch());
    }
}
