/*
 * Fixed build metadata for the ad module; AdInitializer passes VERSION_CODE to the ad bridge
 * during init.
 */
package com.ss.union.game.sdk.v.ad;

public final class AdConstants {
  public static final boolean IS_DEBUG = false;
  public static final String PACKAGE_NAME = "com.ss.union.game.sdk.v.ad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1431;
  public static final String VERSION_NAME = "1.4.3.1";
}
