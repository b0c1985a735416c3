/*
 * Declares the phone-number login MVP pair. The presenter logs in with an SMS code, optionally
 * under an explicit app id. The view receives success, failure, a verification requirement, or
 * notice that a code was sent. The generic presenter form lets LoginContract merge it with the
 * other login contracts.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.mvp.MvpView;

public interface PhoneLoginContract {


    interface PhonePresenterContract extends PhoneLoginPresenterContract<PhoneLoginViewContract> {
    }

    interface PhoneLoginPresenterContract<T extends PhoneLoginViewContract> extends Presenter<T> {
        /**
         * 用户输入验证码登录
         *
         * @param phoneNumber 手机号
         * @param code        用户输入的验证码
         */
        void loginWithPhoneCode(String phoneNumber, String code);


        /**
         * 用户输入验证码登录
         *
         * @param phoneNumber 手机号
         * @param code        用户输入的验证码
         */
        void loginWithPhoneCodeAndId(String appId, String phoneNumber, String code);
    }


    /**
     * These callbacks are separate from the guest view's onLoginSuccess2 and onLoginFail2, so a
     * combined view implements both sets.
     */
    interface PhoneLoginViewContract extends MvpView {

        /**
         * 号码登录: 成功
         */
        void onLoginSuccess(User user);

        /**
         * 号码登录: 账号登录失败
         */
        void onLoginFail(int errorCode, String message);

        /**
         * 号码登录：需要验证
         */
        void onRequireVerify(int errorCode, String message);

        /**
         * 号码登录: 发送验证码回调
         */
        void onCodeSent(String phoneNumber, String code, int time);


    }

}
