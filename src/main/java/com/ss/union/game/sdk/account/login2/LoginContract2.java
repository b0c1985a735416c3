package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.PresenterContract;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.core.base.account.model.User;

public interface LoginContract2 {

    interface LoginPresenter<T extends LoginView> extends PresenterContract<T> {
        void login();
    }

    interface LoginView extends BaseView {
        void onLoginSuccess(User user, SdkConstants.LoginType loginType);
        void onLoginFailure(int code, String message, SdkConstants.LoginType loginType);
    }

    interface DouyinLoginPresenter extends LoginPresenter<LoginView> {

    }
}
