/*
 * Pairs a presenter that pays with an open id and order number with a view told the final result.
 */
package com.ss.union.game.sdk.pay.mvp;

import com.ss.union.game.sdk.mvp.MvpView;

public interface ExchangeContract {
    interface Presenter extends com.ss.union.game.sdk.mvp.Presenter<PayContract.View2> {
        void payWithOrder(String openId, String orderNo);
    }

    interface View2 extends MvpView {
        void onPayFinished(int code, String msg);
    }
}
