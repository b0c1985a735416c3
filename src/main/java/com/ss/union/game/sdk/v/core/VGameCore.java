/*
 * Exposes the SDK's public entry points as static methods that forward to the SDK's own managers
 * and singletons. These cover initialization and its status, real-name and value-added services,
 * debug services, crash tags and custom reports, protocol pages and AppLog A/B listeners. The
 * class holds no state of its own, so each call's behaviour depends on the object it delegates to.
 */
package com.ss.union.game.sdk.v.core;

import android.content.Context;
import android.os.Handler;

import com.ss.union.game.sdk.core.applog.AppLogAbConfigGetListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.init.provider.InitManager;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.realName.LGRealNameManager;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.valueAdded.IValueAddedService;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceImpl;
import com.ss.union.game.sdk.crash.CrashReporter;
import com.ss.union.game.sdk.protocol.ProtocolManager;
import com.ss.union.game.sdk.debug.DebugServiceImpl;
import com.ss.union.game.sdk.settings.DebugSwitchManager;

/**
 * VGame 对外接口
 */
public class VGameCore {

  /**
   * 初始化SDK
   *
   * @param context  上下文
   * @param callback 初始化回调
   */
  public static void init(Context context, LGSdkInitCallback callback) {
    // Completion is reported through the callback rather than a return value, so callers poll
    // isSdkInitSuccess or wait for the callback before using other services.
    InitManager.init(context, callback);
  }

  /**
   * 判断SDK是否初始化成功
   *
   * @return true初始化成功
   */
  public static boolean isSdkInitSuccess() {
    return InitManager.isInitialized();
  }

  public static LGRealNameManager getRealNameManager() {
    return RealNameManager.getInstance();
  }

  /**
   * 获取增值功能服务接口
   *
   * @return 增值功能服务
   */
  public static IValueAddedService getAddedService() {
    return ValueAddedServiceImpl.getInstance();
  }

  /**
   * 获取Debug相关服务
   *
   * @return Debug相关服务
   */
  public static IDebugService getDebugService() {
    return DebugServiceImpl.getInstance();
  }

  /**
   * 添加APM标签
   *
   * @param key   key
   * @param value value
   */
  public static void addApmTags(String key, String value) {
    CrashReporter.addTag(key, value);
  }

  /**
   * 打开身份认证协议
   */
  public static void openIdentifyProtocol() {
    // The three protocol openers each pass null as the only argument to their ProtocolManager
    // call.
    ProtocolManager.openIdentifyProtocol(null);
  }

  /**
   * 打开隐私协议
   */
  public static void openPrivacyProtocol() {
    ProtocolManager.openPrivacyProtocol(null);
  }

  /**
   * 打开用户协议
   */
  public static void openUserProtocol() {
    ProtocolManager.openUserProtocol(null);
  }

  /**
   * 开关打开时触发一次测试crash
   */
  public static void triggerCrash() {
    // Nothing happens unless the debug crash switch is on, so in normal builds this call does
    // nothing.
    if (DebugSwitchManager.triggerCrashSwitch) {
      // new Handler() binds to the calling thread's Looper, so this must be called from a thread
      // that has one, such as the main thread; otherwise the constructor throws.
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          // Throwing inside the posted Runnable crashes on a later loop pass, outside the caller's
          // stack, so no try/catch around triggerCrash can catch it.
          throw new NullPointerException("test crash");
        }
      });
    }
  }

  /**
   * 主动上报自定义异常
   *
   * @param title   异常标题
   * @param content 异常详情
   */
  public static void reportException(String title, String content) {
    CrashReporter.reportCustomCrash(title, content);
  }

  /**
   * 注册AppLog AB配置监听器
   *
   * @param listener AB配置监听器
   */
  public static void registerAbConfigGetListener(AppLogAbConfigGetListener listener) {
    AppLogManager.getInstance().addAbConfigListener(listener);
  }
}
