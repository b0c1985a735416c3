/*
 * Codes and messages for login and account switching, layered on SdkResult, whose map links a
 * numeric code to its message.
 */
package com.ss.union.game.sdk.account.result;

import com.ss.union.game.sdk.result.SdkResult;

public class LoginStatusCodes extends SdkResult {
  /**
   * 当前未登录，无须切换帐号
   */
  public static final int UN_LOGGED_IN_SWITCH_CODE = -4001;

  /**
   * 游客实名不支持
   */
  public static final int REAL_NAME_UNSUPPORTED_CODE = -4003;

  /**
   * 用户取消登录
   */
  public static final String USER_CANCEL_LOGIN_MESSAGE = "用户取消登录";

  /**
   * 当前未登录，无须切换帐号
   */
  public static final String NOT_LOGGED_IN_SWITCH_MESSAGE = "当前未登录，无须切换帐号";

  /**
   * 游客实名不支持
   */
  public static final String GUEST_REAL_NAME_UNSUPPORTED_MESSAGE = "游客暂不支持实名,请绑定正式帐号";

  /**
   * Registers only the -4001 switch code; the other constants here are not put into the map by
   * this constructor.
   */
  public LoginStatusCodes() {
    map.put(UN_LOGGED_IN_SWITCH_CODE, NOT_LOGGED_IN_SWITCH_MESSAGE);
  }
}
