package com.ss.union.game.sdk.v.core.keepalive;

import android.content.Context;

/**
 * 唤醒 v app 的工具类
 */
public class KeepAliveHelper {

  public static KeepAliveHelper newInstance() {
    return new KeepAliveHelper();
  }

  /**
   * 获取绑定结果
   *
   * @param context 当前上下文
   * @return 是否绑定成功
   */
  public boolean isBinderAlive(Context context) {
    return KeepAliveManager.getInstance(context).isConnected();
  }

  /**
   * 尝试绑定服务，失败时唤起保活页面
   *
   * @param context 上下文
   * @return 绑定或唤起结果
   */
  public boolean tryBind(Context context) {
    boolean startY = KeepAliveManager.getInstance(context).bindOrLaunch();
    KeepAliveLog.log("bind service result " + startY);
    return startY;
  }

  /**
   * 尝试进行绑定操作(尝试)
   *
   * @param context 上下文
   * @return 绑定结果
   */
  public boolean tryBindService(Context context) {
    return KeepAliveManager.getInstance(context).tryBind();
  }
}
