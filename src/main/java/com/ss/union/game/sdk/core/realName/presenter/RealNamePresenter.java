/*
 * Runs the two real-name verification requests on behalf of an attached view. It shows a loading
 * state before each request and hides it when the callback arrives. Signed verification also saves
 * the adult and completion flags to device storage. The user-based path only passes its result on
 * to the view's tourist callbacks.
 */
package com.ss.union.game.sdk.core.realName.presenter;

import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.network.RealNameRequest;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.mvp.BasePresenter;

public class RealNamePresenter extends BasePresenter<RealNameContract.RealNameView> implements RealNameContract.RealNamePresenter {
    @Override
    public void verifyRealName(String realName, String identity) {
        showLoading();
        RealNameRequest.verifyIdentityBySign(realName, identity, new LGRealNameCallback() {
            @Override
            public void onFail(int error, String message) {
                // 处理失败逻辑
                if (view != null) {
                    hideLoading();
                    view.onVerifyFail(error, message);
                }
            }

            @Override
            public void onSuccess(boolean isSuccess, boolean isFormReal) {
                // 处理成功逻辑
                RealNameStorage.DeviceStore.setAdult(isFormReal);
                // Both flags are saved before the view check, so the result is kept even when no
                // view is attached any more.
                RealNameStorage.DeviceStore.setHasDone(isSuccess);
                if (view != null) {
                    hideLoading();
                    view.onVerifySuccess(isSuccess, isFormReal);
                }
            }
        });
    }

    @Override
    public void verifyTourist(String realName, String identity) {
        showLoading();
        RealNameRequest.verifyIdentityByUser(realName, identity, new LGRealNameCallback() {
            @Override
            public void onFail(int error, String message) {
                // 处理失败逻辑
                if (view != null) {
                    hideLoading();
                    view.onTouristFail(error, message);
                }
            }

            @Override
            public void onSuccess(boolean isSuccess, boolean isFormReal) {
                // 处理成功逻辑
                if (view != null) {
                    // Unlike the signed path, nothing is stored here; isSuccess and isFormReal
                    // reach the view unchanged.
                    hideLoading();
                    view.onTouristSuccess(isSuccess, isFormReal);
                }
            }
        });
    }

}
