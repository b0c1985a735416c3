/*
 * Logs a user in through Douyin in two stages: an authorization step on the top activity yields a
 * code, and that code plus the stored login type is sent to the account API for a User. The
 * loading indicator shown at the start is hidden on each of the three outcomes. Every result
 * reaches the view tagged as a Douyin login.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.account.request.AccountApi;
import com.ss.union.game.sdk.account.request.LoginCallback;
import com.ss.union.game.sdk.account.tiktok.TikTokAuthorizer;
import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.LogHelper;

public class DouyinLoginPresenterImpl extends BasePresenter<LoginContract2.LoginView> implements LoginContract2.DouyinLoginPresenter {
    /**
     * Passed through unchanged to the account API; the presenter never reads it otherwise.
     */
    private int loginType;

    public DouyinLoginPresenterImpl(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public void login() {
        showLoading();

        TikTokAuthorizer.getInstance().authorize(ActivityUtils.getTopActivity(), new TikTokAuthorizer.TikTokAuthCallback() {
            @Override
            public void onSuccess(String code) {
                LogHelper.Logger.e("OauthManager.init().dyOauthLogin success ");

                // Only reached after authorization succeeds, so loading stays visible across both
                // the authorization and the network stage.
                AccountApi.douyinLogin(code, loginType, new LoginCallback() {
                    @Override
                    public void onFail(int code, String message) {
                        LogHelper.Logger.e("LGAccountNetManager.tikTokLogin fail code " + code + " msg " + message);

                        hideLoading();
                        // The view can be null when none is attached, in which case the result is
                        // dropped rather than delivered.
                        if (view != null) {
                            view.onLoginFailure(code, message, SdkConstants.LoginType.LOGIN_TYPE_DY);
                        }
                    }

                    @Override
                    public void onSuccess(User user) {
                        LogHelper.Logger.e("LGAccountNetManager.tikTokLogin success ");

                        hideLoading();
                        if (view != null) {
                            view.onLoginSuccess(user, SdkConstants.LoginType.LOGIN_TYPE_DY);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                LogHelper.Logger.e("OauthManager.init().dyOauthLogin fail code " + code + " msg " + message);
                hideLoading();
                if (view != null) {
                    view.onLoginFailure(code, message, SdkConstants.LoginType.LOGIN_TYPE_DY);
                }
            }
        });
    }
}
