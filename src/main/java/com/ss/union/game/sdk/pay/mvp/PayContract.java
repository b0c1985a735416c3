/*
 * Pairs a coin-exchange presenter keyed by order number with a view told the final code and
 * message.
 */
package com.ss.union.game.sdk.pay.mvp;

import com.ss.union.game.sdk.mvp.MvpView;

public interface PayContract {
    interface Presenter extends com.ss.union.game.sdk.mvp.Presenter<View2> {
        void exchangeCoin(String orderNo);
    }

    interface View2 extends MvpView {
        void onPayFinished(int code, String msg);
    }
}
