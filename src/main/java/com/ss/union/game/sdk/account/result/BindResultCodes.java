/*
 * Result codes and messages for account binding; extending the login status codes means the
 * inherited code-to-message table also holds the not-a-guest bind failure.
 */
package com.ss.union.game.sdk.account.result;

public class BindResultCodes extends LoginStatusCodes {
  /**
   * 绑定失败，当前帐号不是游客
   */
  public static final int BIND_FAILED_NOT_GUEST_CODE = -4002;

  /**
   * 当前未登录，无须绑定帐号
   */
  public static final String NOT_LOGGED_IN_BIND_MESSAGE = "当前未登录，无须绑定帐号";

  /**
   * 绑定帐号失败，当前帐号不是游客帐号
   */
  public static final String BIND_FAILED_NOT_GUEST_MESSAGE = "绑定失败，当前不是游客身份，无须绑定";

  /**
   * 取消绑定
   */
  public static final String CANCEL_BIND_MESSAGE = "取消绑定";

  /**
   * 成功绑定手机号
   */
  public static final String BIND_PHONE_SUCCESS_MESSAGE = "成功绑定手机号";

  public static final String BIND_DOUYIN_SUCCESS_MESSAGE = "成功绑定抖音帐号";

  public static final String BIND_TOUTIAO_SUCCESS_MESSAGE = "成功绑定头条帐号";

  /**
   * Runs after the LoginStatusCodes constructor, so an instance's map holds -4001 from the parent
   * plus -4002 added here.
   */
  public BindResultCodes() {
    map.put(BIND_FAILED_NOT_GUEST_CODE, BIND_FAILED_NOT_GUEST_MESSAGE);
  }
}
