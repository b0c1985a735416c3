/*
 * Holds one process-wide keep-alive connection and decides between binding to the companion app's
 * service and launching its keep-alive activity. bindOrLaunch falls back to the launch when
 * binding fails. A lost service connection also triggers a launch, and isConnected reports whether
 * the bound binder is still alive.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

class KeepAliveManager {
  private static volatile KeepAliveManager instance;
  private final Context context;
  private KeepAliveConnection connection;

  /**
   * Double-checked locking on a volatile field; only the first caller's context is used, and it is
   * reduced to the application context so no Activity is retained.
   */
  public static KeepAliveManager getInstance(Context context) {
    if (instance == null) {
      synchronized (KeepAliveManager.class) {
        if (instance == null) {
          instance = new KeepAliveManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  private KeepAliveManager(Context context) {
    this.context = context;
    // An anonymous subclass reacts to a lost connection by starting the companion activity again.
    connection = new KeepAliveConnection() {
      @Override
      public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        launchActivity();
      }
    };
  }

  /**
   * 绑定 v app
   *
   * @return true 连接成功
   */
  private boolean bindKeepAlive() {
    KeepAliveLog.log("start bind Service");
    try {
      return connection.bindService(context);
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * 绑定 v app，失败时唤起保活页面
   */
  public boolean bindOrLaunch() {
    boolean bindService = bindKeepAlive();
    // Short-circuit: the activity is launched only when the bind request returned false.
    return bindService || launchActivity();
  }

  /**
   * 尝试去绑定
   *
   * @return 绑定成功
   */
  public boolean tryBind() {
    return bindKeepAlive();
  }

  /**
   * 判断连接是否建立
   *
   * @return true 建立连接
   */
  public boolean isConnected() {
    // Stays false right after a successful bind request until onServiceConnected has delivered a
    // live binder.
    return connection != null && connection.isBinderAlive();
  }

  /**
   * 启动 v app 保活页面
   */
  public boolean launchActivity() {
    KeepAliveLog.log("start launch Activity");
    // 唤起页面
    String packName;
    if (KeepAliveUtils.isMainPackage(context.getPackageName())) {
      packName = KeepAliveUtils.getPackageName64();
    } else {
      packName = KeepAliveUtils.getMainPackageName();
    }

    Intent intent = new Intent();
    intent.setPackage(packName);
    intent.setAction("com.sample.server.action.KEEPALIVE_ACTIVITY");
    // NEW_TASK is required because the stored context is the application context, not an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      // resolveActivity returns null when no activity in the target package handles this action,
      // in which case nothing starts and false is returned.
      if (intent.resolveActivity(context.getPackageManager()) != null) {
        context.startActivity(intent);
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
