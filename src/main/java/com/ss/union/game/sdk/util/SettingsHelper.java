/*
 * Opens system settings screens.
 */
package com.ss.union.game.sdk.util;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsHelper {
    public static class AppSettings {
        /**
         * Opens this app's details page in the system settings; the result comes back to fragment.
         */
        public static void startAppSettings(Fragment fragment, int requestCode) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
