package com.ss.union.game.sdk.v.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ss.union.game.sdk.v.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1431;
  public static final String VERSION_NAME = "1.4.3.1";
  public static final String GIT_COMMIT  ="null";
  public static final String GIT_BRANCH  ="null";
  public static final String CORE_VERSION  ="1.4.0";
  public static final String APPLOG_VERSION  ="6.3.0";
  public static final String PLUGIN_VERSION  ="1.1.1-alpha.0";
  public static final String EXTRA_INFO  ="null";
  public static final String LIB_VERSION_A  ="0.0.1.4";
  public static final String LIB_VERSION_B  ="0.0.1.3";

}
