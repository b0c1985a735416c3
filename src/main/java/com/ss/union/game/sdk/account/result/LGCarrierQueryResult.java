/*
 * Turns a phone number and an operator string into a carrier description for a login screen. parse
 * always keeps the phone, then picks the first of "mobile", "unicom" or "telecom" found in the
 * operator string. For that carrier it fills the carrier key, a title and terms name looked up
 * through ResourceUtils by key, and a terms page address. The getters and setters read and
 * overwrite the same five fields, and being Serializable the result can travel in an Intent or
 * Bundle.
 */
package com.ss.union.game.sdk.account.result;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.ResourceUtils;

import java.io.Serializable;

@Keep
public class LGCarrierQueryResult implements Serializable {

  private String mPhone;
  private String mCarrierTitle;// 运营商名称
  private String mCarrier;// 运营商，mobile、unicom、telecom
  private String mCarrierProtocol;// 运营商条款用户协议
  private String mCarrierProtocolUrl;// 运营商条款地址

  /**
   * Matching uses contains and checks in this order, so "china_mobile" yields "mobile", and a
   * string holding both "unicom" and "telecom" yields "unicom". A null or empty operator, or one
   * that matches none, leaves every field but the phone null.
   */
  public static LGCarrierQueryResult parse(String phone, String operator) {
    LGCarrierQueryResult queryResult = new LGCarrierQueryResult();
    queryResult.setPhone(phone);
    if (TextUtils.isEmpty(operator)) {
      return queryResult;
    }
    if (operator.contains("mobile")) {
      queryResult.mCarrierTitle = ResourceUtils.getString2("lg_login_mobile_carrier");
      queryResult.mCarrierProtocol = ResourceUtils.getString2("lg_login_mobile_carrier_terms_of_service");
      queryResult.mCarrierProtocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
      queryResult.mCarrier = "mobile";
    } else if (operator.contains("unicom")) {
      queryResult.mCarrierTitle = ResourceUtils.getString2("lg_login_unicom_carrier");
      queryResult.mCarrierProtocol = ResourceUtils.getString2("lg_login_unicom_carrier_terms_of_service");
      queryResult.mCarrierProtocolUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
      queryResult.mCarrier = "unicom";
    } else if (operator.contains("telecom")) {
      queryResult.mCarrierTitle = ResourceUtils.getString2("lg_login_telecom_carrier");
      queryResult.mCarrierProtocol = ResourceUtils.getString2("lg_login_telecom_carrier_terms_of_service");
      queryResult.mCarrierProtocolUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
      queryResult.mCarrier = "telecom";
    }
    return queryResult;
  }

  public String getCarrier() {
    return mCarrier;
  }

  public String getCarrierProtocol() {
    return mCarrierProtocol;
  }

  public String getCarrierProtocolUrl() {
    return mCarrierProtocolUrl;
  }

  public String getCarrierTitle() {
    return mCarrierTitle;
  }

  public String getPhone() {
    return mPhone;
  }

  public void setCarrier(String carrier) {
    mCarrier = carrier;
  }

  public void setCarrierProtocol(String carrierProtocol) {
    mCarrierProtocol = carrierProtocol;
  }

  public void setCarrierProtocolUrl(String carrierProtocolUrl) {
    mCarrierProtocolUrl = carrierProtocolUrl;
  }

  public void setCarrierTitle(String carrierTitle) {
    mCarrierTitle = carrierTitle;
  }

  public void setPhone(String phone) {
    mPhone = phone;
  }
}
