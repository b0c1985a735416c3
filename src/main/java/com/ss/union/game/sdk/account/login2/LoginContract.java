/*
 * Combines the guest, phone and third-party login contracts into one presenter type and one view
 * type, so a single view can serve all three flows.
 */
package com.ss.union.game.sdk.account.login2;

public interface LoginContract {

    interface LoginPresenterContract extends GuestLoginContract.GuestLoginPresenterContract<LoginViewContract>, PhoneLoginContract.PhoneLoginPresenterContract<LoginViewContract>, LoginContract2.LoginPresenter<LoginViewContract> {
    }

    interface LoginViewContract extends GuestLoginContract.GuestLoginViewContract, PhoneLoginContract.PhoneLoginViewContract, LoginContract2.LoginView {
    }


}
