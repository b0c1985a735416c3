/*
 * Binds to a keep-alive service in a companion package and tracks the binder it receives. The bind
 * target is whichever of the two known packages the host app is not. The binder field is set in
 * onServiceConnected and cleared on disconnect or unbind, and isBinderAlive reads it.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 *  保活绑定连接类
 */
public class KeepAliveConnection implements ServiceConnection {
  private IBinder iBinderService;

  public boolean bindService(Context context) {
    String packageName;
    // If the host is the main package it targets the 64-bit package; any other host, including the
    // 64-bit one, targets the main package.
    if (KeepAliveUtils.isMainPackage(context.getPackageName())) {
      packageName = KeepAliveUtils.getPackageName64();
    } else {
      packageName = KeepAliveUtils.getMainPackageName();
    }

    ComponentName componentName = new ComponentName(packageName, "com.bd.ad.mira.keepalive.KeepAliveService");
    Intent service = new Intent();
    service.setComponent(componentName);
    // The service is started before binding so it can keep running after unbinding; a start
    // failure is swallowed and the bind is still attempted.
    try {
      context.startService(service);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The result only says whether the bind request was accepted; the binder arrives later in
    // onServiceConnected.
    return context.bindService(service, this, Context.BIND_AUTO_CREATE);
  }

  public boolean isBinderAlive() {
    if (iBinderService != null) {
      try {
        return iBinderService.isBinderAlive();
      } catch (Throwable ignore) {
      }
      return false;
    }
    return false;
  }


  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    this.iBinderService = service;
    KeepAliveLog.log("onServiceConnected");
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    iBinderService = null;
    KeepAliveLog.log("onServiceDisconnected");
  }

  @Override
  public void onBindingDied(ComponentName name) {
    KeepAliveLog.log("onBindingDied");
  }

  public void unBindService(Context context, boolean isConnected) {
    // Unbinding a connection that was never registered throws IllegalArgumentException, hence the
    // caller-supplied guard.
    if (isConnected) {
      context.unbindService(this);
      iBinderService = null;
    }
  }
}
