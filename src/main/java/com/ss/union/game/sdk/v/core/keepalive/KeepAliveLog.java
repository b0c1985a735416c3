/*
 * Sends keep-alive messages to LogHelper under one fixed tag.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import com.ss.union.game.sdk.util.LogHelper;

/**
 * 保活 日志
 */
public class KeepAliveLog {
  public static void log(String msg) {
    final String logTag = "KeepVAlive";
    LogHelper.log(logTag, msg);
  }
}
