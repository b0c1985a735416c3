/*
 * On payWithOrder, shows loading, queries the galaxy order status for the open id and order
 * number, then hides loading and reports the result to the view if it is still attached.
 */
package com.ss.union.game.sdk.pay.mvp;

import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.pay.GalaxyOrderApi;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

public class PayPresenter extends BasePresenter<PayContract.View2>
    implements ExchangeContract.Presenter {

  @Override 
  public void payWithOrder(String openId, String orderNo) {
    showLoading();
    GalaxyOrderApi.queryGalaxyOrderStatus(openId, orderNo, new LGPayCallback() {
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
