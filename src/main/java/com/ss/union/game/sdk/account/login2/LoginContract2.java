/*
 * Pairs login presenters with a view that receives either a User or an error code and message,
 * each tagged with the login type that produced it.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.mvp.MvpView;
import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.core.base.account.model.User;

public interface LoginContract2 {

    interface LoginPresenter<T extends LoginView> extends Presenter<T> {
        void login();
    }

    interface LoginView extends MvpView {
        void onLoginSuccess(User user, SdkConstants.LoginType loginType);
        void onLoginFailure(int code, String message, SdkConstants.LoginType loginType);
    }

    interface DouyinLoginPresenter extends LoginPresenter<LoginView> {

    }
}
