/*
 * Fronts three login presenters behind one combined contract. Each login call is forwarded to the
 * phone, guest or third-party presenter. Attaching or detaching the view is repeated on all of
 * them, so each one can report back to the same view.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.mvp.BasePresenter;

public class LoginPresenter
        extends BasePresenter<LoginContract.LoginViewContract>
        implements LoginContract.LoginPresenterContract {
    private PhoneLoginPresenterImpl phonePresenter;
    private GuestLoginPresenter guestPresenter;
    private DouyinLoginPresenterImpl thirdPartyPresenter;

    /**
     * loginAction goes to the phone and third-party presenters; the guest presenter takes none.
     */
    public LoginPresenter(int loginAction) {
        phonePresenter = new PhoneLoginPresenterImpl(loginAction);
        guestPresenter = new GuestLoginPresenter();
        thirdPartyPresenter = new DouyinLoginPresenterImpl(loginAction);
    }

    @Override
    public void loginWithPhoneCode(String phoneNumber, String code) {
        phonePresenter.loginWithPhoneCode(phoneNumber, code);
    }

    @Override
    public void login() {
        thirdPartyPresenter.login();
    }


    @Override
    public void detachView() {
        super.detachView();
        phonePresenter.detachView();
        guestPresenter.detachView();
        thirdPartyPresenter.detachView();
    }

    @Override
    public void attachView(LoginContract.LoginViewContract view) {
        attachLoginView((LoginContract.LoginViewContract) view);
    }

    /**
     * The view is attached to this presenter first and then to each delegate, and detachView
     * mirrors that order. The guest delegate drops its results while it has no view.
     */
    public void attachLoginView(LoginContract.LoginViewContract view) {
        super.attachView(view);
        phonePresenter.attachView(view);
        guestPresenter.attachView(view);
        thirdPartyPresenter.attachView(view);
    }

    @Override
    public void loginWithPhoneCodeAndId(String appId, String phoneNumber, String code) {
        phonePresenter.loginWithPhoneCodeAndId(appId, phoneNumber, code);
    }

    @Override
    public void login2() {
        guestPresenter.login2();
    }
}
