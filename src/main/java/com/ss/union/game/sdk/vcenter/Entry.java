/*
 * Holds the host-supplied context; IpcClient reads its package name to find the IPC service.
 */
package com.ss.union.game.sdk.vcenter;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public class Entry {

  /**
   * 宿主包传入的context
   */
  public static Context sHostContext;

}
