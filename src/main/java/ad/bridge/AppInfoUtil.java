/*
 * Reads the app's own version from the package manager, and builds an MmyAppInfo from a Bundle's
 * AppName, VersionName and VersionCode keys.
 */
package ad.bridge;

import android.content.Context;
import android.os.Bundle;

import com.playgame.buyout.chapterad.bean.MmyAppInfo;

public class AppInfoUtil {

    /**
     * Any failure in the lookup yields 0 here and the empty string in getVersionName.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static MmyAppInfo parseAppInfo(Bundle bundle) {
        MmyAppInfo appInfo = new MmyAppInfo();
        appInfo.setAppName(bundle.getString("AppName"));
        appInfo.setVersionName(bundle.getString("VersionName"));
        // getInt gives 0 when the key is absent, and getString gives null.
        appInfo.setVersionCode(bundle.getInt("VersionCode"));
        return appInfo;
    }
}
