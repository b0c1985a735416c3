package com.ss.union.game.sdk.pay.mvp;

import com.ss.union.game.sdk.core.mvp.IPresenter;
import com.ss.union.game.sdk.core.mvp.IView;

public interface ExchangeContract {
    interface Presenter extends IPresenter<PayContract.View2> {
        void payWithOrder(String openId, String orderNo);
    }

    interface View2 extends IView {
        void onPayFinished(int code, String msg);
    }
}
