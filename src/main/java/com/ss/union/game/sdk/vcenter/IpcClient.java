/*
 * Binds to an IPC service exported by the host package and forwards account calls (fetch account
 * info, bind, login, switch) to it through SdkIpcBridge. A singleton holds the binder, a bound
 * flag and a queue of pending tasks. When a call arrives before the connection exists, a bind
 * request is made and the call is wrapped in a task; onServiceConnected replays these tasks once
 * the binder arrives. A disconnect or binder death clears the flag and the binder, so the next
 * call binds again. Failures are reported through each callback's own result or error method
 * rather than thrown.
 */
package com.ss.union.game.sdk.vcenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ss.union.game.sdk.internal.vcenter.VCenterLog.AccountLog;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.PerfTimer;
import com.ss.union.game.sdk.vcenter.ipc3.ResponseJson;
import com.ss.union.game.sdk.vcenter.ipc.cmd.UniversalCmdHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 辅助绑定宿主包 v+ 的 IPC 服务
 */
public class IpcClient {

  private static IpcClient INSTANCE = new IpcClient();
  private static final String EXTRA_PACKAGE_NAME = "game_pn";

  private SdkIpcBridge service;
  private boolean bound = false;
  /**
   * CopyOnWriteArrayList lets callers append while the connection callback removes entries,
   * without any external locking.
   */
  private List<Runnable> pendingTasks = new CopyOnWriteArrayList<>();
  private final IpcServiceConnection connection = new IpcServiceConnection();

  public static IpcClient getInstance() {
    return INSTANCE;
  }

  private IpcClient() {

  }

  /**
   * The first call records whether the bind request was accepted. Later calls return that cached
   * value without retrying, even after a disconnect.
   */
  public boolean initBinding() {
    if (checked) {
      return available;
    }
    checked = true;
    available = bindIpcService(ContextHolder.getContext());
    return available;
  }

  private volatile boolean checked = false;

  private volatile boolean available = false;

  /***
   * 未绑定时触发绑定宿主包的 IPC 服务
   * @param context
   * @return true：已绑定或绑定请求成功；false：无法调用V+ IPC服务
   */
  private boolean bindIpcService(Context context) {
    // true only means the service was already bound or the bind request was accepted. The binder
    // itself arrives later, in onServiceConnected.
    boolean ret = true;
    if (!bound) {
      // The timer measures only the bindService call, not the wait until the connection is
      // established.
      PerfTimer.get("IPC耗时").start();
      ret = bindService(context);
      AccountLog.logDebug("绑定IPC service结果：" + ret);
      PerfTimer.get("IPC耗时").logElapsed("绑定耗时是：");
    }
    return ret;
  }

  /**
   * Returns the result of Context.bindService. It is false when the system refuses the bind, and
   * any exception, such as a SecurityException, also yields false.
   */
  public boolean bindService(Context context) {
    try {
      ComponentName componentName = new ComponentName(getHostPackageName(), getServiceClassName());
      Intent intent = new Intent();

      // The extra and the type are set before the component, so the service receives the caller's
      // package name.
      attachPackageExtra(intent);

      intent.setComponent(componentName);
      return context.bindService(intent,
          connection, Context.BIND_AUTO_CREATE);
    } catch (Throwable e) {
    }
    return false;
  }

  private void attachPackageExtra(Intent intent) {
    // 带入包名
    intent.putExtra(EXTRA_PACKAGE_NAME, ContextHolder.getContext().getPackageName());
    // type 为包名加当前时间戳的后四位
    String dummy = String.valueOf(System.currentTimeMillis());
    // substring keeps leading zeros. For example, a millis string ending in "0427" gives the type
    // "<package>_0427".
    String last4 = dummy.substring(dummy.length() - 4);
    intent.setType(ContextHolder.getContext().getPackageName() + "_" + last4);
  }

  private static String getServiceClassName() {
    return "com.bd.ad.v.game.center.gamesdk.SdkIPCBridgeService";
  }

  /**
   * The package comes from Entry.sHostContext when the host has set it; otherwise a fixed fallback
   * package name is used.
   */
  private static String getHostPackageName() {
    try {
      Context context = Entry.sHostContext;
      if (context != null) {
        return context.getPackageName();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "com.playgame.havefun";
  }

  private class IpcServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // bound is set before the drain, so each replayed task finds the connection ready and calls
      // the service directly instead of queueing itself again.
      bound = true;
      IpcClient.this.service = SdkIpcBridge.Stub.asInterface(service);
      linkDeathRecipient(service);

      // sdk绑定宿主服务成功了，调用远程方法添加一个 通用回调
      try {
        // Registers the shared command handler with the remote side. A failure is only logged and
        // does not stop the pending tasks from running.
        UniversalCmdInterface cmdInterface = UniversalCmdHandler.getInstance();
        IpcClient.this.service.addUniversalCmdInterface(cmdInterface);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }

      // Drains the tasks in arrival order. Each task re-enters its public method, which now finds
      // bound true.
      while (!pendingTasks.isEmpty()) {
        pendingTasks.remove(0).run();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      resetConnection();
    }
  }

  /**
   * If the host process dies, the death callback clears the connection, so later calls try to bind
   * again instead of using a dead binder.
   */
  private void linkDeathRecipient(IBinder binder) {
    try {
      binder.linkToDeath(new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
          AccountLog.logDebug("监听摸摸鱼app 挂了，binderDied = true");
          resetConnection();
        }
      }, 0);
    } catch (Throwable e) {
      e.printStackTrace();
      AccountLog.logDebug("监听摸摸鱼app=binder 失败：" + e.getMessage());
    }
  }

  private boolean isBound() {
    return bound;
  }

  /**
   * Once bound is false, the next account call goes back through bindIpcService. initBinding still
   * returns its cached result.
   */
  private void resetConnection() {
    bound = false;
    this.service = null;
  }

  /**
   * 远程获取 V 账号信息 远程方法来自宿主包
   *
   * @param callback 接收账号信息
   */
  public void fetchVAccountInfo(RemoteJsonApi callback) {
    // There are three outcomes. If the bind request is refused, the callback gets a -1 response at
    // once. If it is accepted, the call waits in pendingTasks. If the service is already bound, it
    // is called directly, and any remote failure becomes a -1 response carrying the exception
    // message.
    if (!isBound()) {
      if (!bindIpcService(ContextHolder.getContext())) {
        try {
          callback.onResult(ResponseJson
              .buildResponse(-1, "ipc失败", "bindService失败"));
        } catch (Throwable e1) {
          e1.printStackTrace();
        }
        return;
      }
      pendingTasks.add(new FetchAccountTask(this, callback));
      return;
    }
    try {
      service.fetchVAccountInfo(callback);
    } catch (Throwable e) {
      e.printStackTrace();
      logIpcError("fetchVAccountInfo", "", e);
      try {
        callback.onResult(ResponseJson
            .buildResponse(-1, "ipc失败" + e.getMessage(),
                e.getMessage()));
      } catch (Throwable e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * 远程调用bind 接口
   * 游戏触发绑定
   * 远程方法来自宿主包
   *
   * @param p
   * @param callback 接收绑定结果
   */
  public void bindAccount(String p, BindAccountCallback callback) {
    // Same flow as fetchVAccountInfo, but failures go to onAuthorizationFail with IPC_ERROR_CODE,
    // and a pending call is queued as a BindAccountTask.
    if (!isBound()) {
      if (!bindIpcService(ContextHolder.getContext())) {
        try {
          callback.onAuthorizationFail(ErrorCodes.IPC_ERROR_CODE, "bindService失败", "ipc 异常了");
        } catch (Throwable e1) {
          e1.printStackTrace();
        }
        return;
      }
      pendingTasks.add(new BindAccountTask(this, callback, p));
      return;
    }
    try {
      service.bindAccount(p, callback);
    } catch (Throwable e) {
      e.printStackTrace();
      logIpcError("bindAccount", p, e);
      try {
        callback.onAuthorizationFail(
            ErrorCodes.IPC_ERROR_CODE, e.getMessage(), "ipc 异常了");
      } catch (Throwable e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * 调用远程登录接口
   * 游戏触发登入
   * 远程方法来自宿主包
   *
   * @param p
   * @param callback 接收登入结果
   */
  public void login(String p, LoginCallback callback) {
    // Same flow as bindAccount; a call that has to wait for the connection is queued as a
    // LoginTask.
    if (!isBound()) {
      if (!bindIpcService(ContextHolder.getContext())) {
        try {
          callback.onAuthorizationFail(ErrorCodes.IPC_ERROR_CODE, "bindService失败", "ipc 异常了");
        } catch (Throwable e1) {
          e1.printStackTrace();
        }
        return;
      }
      pendingTasks.add(new LoginTask(this, callback, p));
      return;
    }
    try {
      service.login(p, callback);
    } catch (Throwable e) {
      e.printStackTrace();
      logIpcError("login", p, e);
      try {
        callback.onAuthorizationFail(ErrorCodes.IPC_ERROR_CODE, e.getMessage(), "ipc 异常了");
      } catch (Throwable e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * Same flow as bindAccount; a call that has to wait for the connection is queued as a
   * SwitchAccountTask.
   */
  public void switchAccount(String p, SwitchAccountCallback callback) {
    if (!isBound()) {
      if (!bindIpcService(ContextHolder.getContext())) {
        try {
          callback.onAuthorizationFail(ErrorCodes.IPC_ERROR_CODE, "bindService失败", "ipc 异常了");
        } catch (Throwable e1) {
          e1.printStackTrace();
        }
        return;
      }
      pendingTasks.add(new SwitchAccountTask(this, callback, p));
      return;
    }
    try {
      service.switchAccount(p, callback);
    } catch (Throwable e) {
      e.printStackTrace();
      logIpcError("switchAccount", p, e);
      try {
        callback.onAuthorizationFail(ErrorCodes.IPC_ERROR_CODE, e.getMessage(), "ipc 异常了");
      } catch (Throwable e1) {
        e1.printStackTrace();
      }
    }
  }


  private void logIpcError(String method, String p, Throwable e) {
    AccountLog
        .logDebug("ipc 执行方法" + method + ",params = " + p + ",异常信息="
            + e.getMessage());
  }

  /**
   * This is an inner, non-static class, so subclasses in separate files supply the enclosing
   * IpcClient with outer.super(target). The target is a plain field, and invoke is skipped only
   * when that target is null.
   */
  abstract class ActionRunnable<T> implements Runnable {

    private T target;

    public ActionRunnable(T target) {
      this.target = target;
    }

    @Override
    public void run() {
      T referent = this.target;
      if (referent == null) {
        AccountLog.logDebug("action没有被执行，activityRef == null || callbackRef == null，return");
        return;
      }
      invoke(referent);
    }

    abstract void invoke(T t);
  }

}
