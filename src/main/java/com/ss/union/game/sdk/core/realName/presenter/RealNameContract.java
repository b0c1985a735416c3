/*
 * Defines how the real-name screen and its presenter talk to each other. The presenter offers two
 * verification calls, one signed and one by user. The view gets a matching failure or success
 * callback for each.
 */
package com.ss.union.game.sdk.core.realName.presenter;

import com.ss.union.game.sdk.mvp.MvpView;
import com.ss.union.game.sdk.mvp.Presenter;

public interface RealNameContract {
    interface RealNamePresenter extends Presenter<RealNameView> {

        void verifyRealName(String realName, String identity);

        void verifyTourist(String realName, String identity);
    }

    interface RealNameView extends MvpView {
        void onVerifyFail(int error, String msg);

        void onVerifySuccess(boolean isSuccess, boolean isFormReal);

        void onTouristFail(int error, String msg);

        void onTouristSuccess(boolean isSuccess, boolean isFormReal);

    }
}
