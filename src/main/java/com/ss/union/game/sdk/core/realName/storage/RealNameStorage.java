/*
 * Stores the device-level real-name result in a named SharedPrefs file. DeviceStore reads and
 * writes two flags, completion and adulthood, and both default to false. clear wipes the whole
 * file, so both flags read false again afterwards.
 */
package com.ss.union.game.sdk.core.realName.storage;

import com.ss.union.game.sdk.util.SharedPrefs;

public class RealNameStorage {
    private static SharedPrefs getPreferences() {
        return SharedPrefs.get("lg_game_real_name");
    }

    public static void clear() {
        SharedPrefs prefs = getPreferences();
        if (prefs != null) {
            prefs.clear();
        }
    }

    public static class DeviceStore {
        private static final String KEY_HAS_DONE = "sp_key_real_name_device_has_done";
        private static final String KEY_IS_ADULT = "sp_key_real_name_device_is_adult";

        public static void setHasDone(boolean hasDone) {
            RealNameStorage.getPreferences().putBoolean(KEY_HAS_DONE, hasDone);
        }
        /**
         * Returns false when never written, so a device not yet verified reads as not done.
         */
        public static boolean hasDone() {
            return RealNameStorage.getPreferences().getBoolean(KEY_HAS_DONE, false);
        }
        public static void setAdult(boolean isAdult) {
            RealNameStorage.getPreferences().putBoolean(KEY_IS_ADULT, isAdult);
        }
        /**
         * Also false by default, so an unknown device reads as a minor.
         */
        public static boolean isAdult() {
            return RealNameStorage.getPreferences().getBoolean(KEY_IS_ADULT, false);
        }
    }
}
