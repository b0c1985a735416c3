/*
 * On exchangeCoin, shows loading, queries the order's status through GalaxyPayApi, then hides
 * loading and forwards the code and message to the view if one is still attached.
 */
package com.ss.union.game.sdk.pay.mvp;

import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.pay.GalaxyPayApi;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

public class CoinPresenter extends BasePresenter<PayContract.View2>
    implements PayContract.Presenter {

  @Override
  public void exchangeCoin(String orderNo) {
    showLoading();
    GalaxyPayApi.queryOrderStatus(orderNo, new LGPayCallback() {
      @Override
      public void onPayResult(int code, String msg) {
        hideLoading();
        if (view != null) {
          view.onPayFinished(code, msg);
        }
      }
    });
  }
}
