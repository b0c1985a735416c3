/*
 * Holds fixed build constants for this release build: debug off, package name, build type, an
 * empty flavor, and the version code and name.
 */
package ad.bridge;

public final class AdBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.playgame.buyout.chapterad";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 1431;
  public static final String versionName = "1.4.3.1";
}
