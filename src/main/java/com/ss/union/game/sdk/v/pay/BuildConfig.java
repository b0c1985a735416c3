package com.ss.union.game.sdk.v.pay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ss.union.game.sdk.v.pay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1431;
  public static final String VERSION_NAME = "1.4.3.1";
}
