/*
 * Holds the two fixed companion package names and the checks that compare a package name against
 * them. A helper scans an APK's zip entries for 32-bit ARM native library folders.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 工具类
 */
class KeepAliveUtils {

  private final static String PACKAGE_NAME = "com.playgame.havefun";
  private final static String PACKAGE_NAME_64 = "com.playgame.havefun64";

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public static boolean isArm64Only(File packageFile) {
    try {
      // Any entry name containing "lib/armeabi" returns false, which also covers armeabi-v7a; an
      // APK with no such entries, even one with no native libs, returns true, and any read error
      // returns false.
      try (ZipFile zipFile = new ZipFile(packageFile)) {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
          ZipEntry zipEntry = entries.nextElement();
          final String name = zipEntry.getName();
          if (name.contains("lib/armeabi") || name.contains("lib/armeabi-v7a")) {
            return false;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  public static boolean isMainPackage(String packageName) {
    // Null or empty names never match.
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    return PACKAGE_NAME.equals(packageName);
  }

  public static boolean isPackage64(String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    return PACKAGE_NAME_64.equals(packageName);
  }

  public static String getMainPackageName() {
    return PACKAGE_NAME;
  }

  public static String getPackageName64() {
    return PACKAGE_NAME_64;
  }

}
