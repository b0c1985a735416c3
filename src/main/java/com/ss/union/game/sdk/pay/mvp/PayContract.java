package com.ss.union.game.sdk.pay.mvp;

import com.ss.union.game.sdk.core.mvp.IPresenter;
import com.ss.union.game.sdk.core.mvp.IView;

public interface PayContract {
    interface Presenter extends IPresenter<View2> {
        void exchangeCoin(String orderNo);
    }

    interface View2 extends IView {
        void onPayFinished(int code, String msg);
    }
}
