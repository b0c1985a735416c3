/*
 * Declares the account operations offered to the game. Login, switching and visitor binding take
 * an Activity, while unbind, nickname update, account query and account closing report back
 * through the callback interfaces. isVisitor is the only method that returns a value. The global
 * login callback and the login-box pop callback are registered by setter rather than passed on
 * each call.
 */
package com.ss.union.game.sdk.account;

import android.app.Activity;

import com.ss.union.game.sdk.account.callback.ICloseAccountCallback;
import com.ss.union.game.sdk.account.callback.ILoginBoxPopCallBack;
import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.account.callback.IQueryAccountInfoCallback;
import com.ss.union.game.sdk.account.callback.IUnbindAccountCallback;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;

public interface LGSDKAccountService {
    void loginNormal(final Activity activity);

    void setGlobalLoginCallback(final LGGlobalLoginCallback callback);

    void registerLoginBoxPopCallBack(ILoginBoxPopCallBack loginBoxPopCallBack);

    void switchAccount(Activity activity);

    boolean isVisitor();

    void visitorBindAccount(Activity activity);

    void unBind(final IUnbindAccountCallback callback);

    void updateNickName(final INickNameUpdate updateCallback);

    void queryAccountInfo(final IQueryAccountInfoCallback callback);

    void closeAccount(final ICloseAccountCallback callback);
}
