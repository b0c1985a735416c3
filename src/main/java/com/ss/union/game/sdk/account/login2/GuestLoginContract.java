/*
 * Declares the guest-login MVP pair: a presenter contract whose login2 starts guest login, and a
 * view contract that receives success, failure or a verification request. The generic presenter
 * form lets LoginContract bind it to a combined view.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.mvp.MvpView;

public interface GuestLoginContract {

    interface GuestPresenterContract extends GuestLoginPresenterContract<GuestLoginViewContract> {
    }

    interface GuestLoginPresenterContract<T extends GuestLoginViewContract> extends Presenter<T> {

        /**
         * 访客登录，含自动登录
         */
        void login2();
    }


    interface GuestLoginViewContract extends MvpView {

        /**
         * 账号登录成功
         *
         * @param user 用户信息
         */
        void onLoginSuccess2(User user);

        /**
         * 账号登录失败
         *
         * @param errorCode 错误代码
         * @param message   错误消息
         */
        void onLoginFail2(int errorCode, String message);


        void onNeedVerify();

    }

}
