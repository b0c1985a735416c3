/*
 * Parses order_no, wx_refer and cash_desk_h5_url from a JSON object into public fields, using
 * empty strings for absent keys; parse errors are swallowed and the partly filled object is
 * returned.
 */
package com.ss.union.game.sdk.pay.model;

import org.json.JSONObject;

public class OrderInfo {
  public String orderNo;

  public String wxRefer;

  public String cashDeskH5Url;

  public static OrderInfo parse(JSONObject object) {
    OrderInfo info = new OrderInfo();
    try {
      info.orderNo = object.optString("order_no", "");
      info.wxRefer = object.optString("wx_refer", "");
      info.cashDeskH5Url = object.optString("cash_desk_h5_url","");
    } catch (Throwable e) {
    }
    return info;
  }
}
