/*
 * Persists anti-addiction state for the signed-in account and for the device in one shared
 * preference store, through two mirrored nested classes with separate key sets. Each class saves
 * and loads an AntiAddictionInfo field by field. Each also reports remaining play time, which it
 * forces to zero once a per-day trigger flag exists. That flag's key joins the stored id with the
 * date of the stored server time, so triggerAntiAddiction and getRemainTime must agree on both
 * values. Triggering wipes the shared store, then writes back only the calling class's fields plus
 * the flag.
 */
package com.ss.union.game.sdk.antiaddiction.storage;

import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.util.TimeUtils;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;

public class AntiAddictionStorage {

    /**
     * Both nested stores read and write this same named store, so a clear from either one also
     * affects the other's keys.
     */
    private static SharedPrefs getStorage() {
        SharedPrefs sharedPrefs = SharedPrefs.get("lg_game_anti_addiction");
        return sharedPrefs;
    }

    public static class AccountStore {
        private static final String keyAccountId = "sp_key_anti_addiction_account_id";
        private static final String keyRemainTime = "sp_key_anti_addiction_account_remain_time";
        private static final String keyIsHoliday = "sp_key_anti_addiction_account_is_holiday";
        private static final String keyIsInMinorLimit = "sp_key_anti_addiction_account_is_in_minor_limit";
        private static final String keyServerTime = "sp_key_anti_addiction_account_server_time";


        /**
         * Builds the same key that triggerAntiAddiction writes: the stored id, an underscore, then
         * the formatted date of getServerTime() times 1000, which turns seconds into milliseconds.
         * With no id saved, the key starts with just the underscore.
         */
        private static boolean hasTriggeredToday(){
            // 判断今天是否触发过防沉迷
            long serverTime = getServerTime();
            String key = getStorage().getString(keyAccountId, "") + "_" + TimeUtils.formatDate(serverTime * 1000);// key格式：accountId + "_" + 服务器时间对应的日期
            return getStorage().getBoolean(key, false);
        }

        /**
         * Each field falls back to the value a fresh AntiAddictionInfo already holds, so keys that
         * were never saved or were cleared leave the bean's defaults in place.
         */
        public static AntiAddictionInfo loadAccount() {
            AntiAddictionInfo account = new AntiAddictionInfo();
            final SharedPrefs sp = getStorage();
            account.accountId = sp.getString(keyAccountId, account.accountId);
            account.remainTime = sp.getInt(keyRemainTime, account.remainTime);
            account.isHoliday = sp.getBoolean(keyIsHoliday, account.isHoliday);
            account.isInMinorLimit = sp.getBoolean(keyIsInMinorLimit, account.isInMinorLimit);
            account.serverTime = sp.getLong(keyServerTime, account.serverTime);
            return account;
        }

        public static boolean isHoliday() {
            final SharedPrefs sp = getStorage();
            return sp.getBoolean(keyIsHoliday, false);
        }

        /**
         * 获取用户的剩余时间，今天已触发防沉迷时为 0
         */
        public static int getRemainTime() {
            // -1 is read as a sentinel for a missing value. Trace: a stored 300 with no flag for
            // today returns 300, and a missing key gives -1 and then 0. Any stored value becomes 0
            // once today's flag is set.
            final SharedPrefs sp = getStorage();
            int remainTime = sp.getInt(keyRemainTime, -1);

            if (hasTriggeredToday()){
                remainTime = 0;
                Logger.e("hasTriggerAnti remainTime set 0");
            }else {
                if (remainTime < 0){ // 未经过初始化，或被清除过
                    remainTime = 0;
                }
            }

            return remainTime;
        }

        /**
         * 防沉迷服务器时间（秒），未保存时取系统时间
         * @return 秒
         */
        public static long getServerTime() {
            // Stored values are in seconds. Zero, negative or missing values fall back to the
            // device clock, e.g. currentTimeMillis 1500000 becomes 1500.
            final SharedPrefs sp = getStorage();
            long serverTime = sp.getLong(keyServerTime, -1);
            if (serverTime <= 0) {
                serverTime = System.currentTimeMillis() / 1000;
            }
            return serverTime;
        }

        /**
         * 触发防沉迷：清空存储后恢复当前用户信息，并记录今天已触发
         */
        public static void triggerAntiAddiction() {
            // Loading must happen before the clear, and saving right after it. The key below is
            // built only after saveAccount, so getString and getServerTime see the restored id and
            // server time rather than an empty id and the device clock. Flags for other dates and
            // DeviceStore's keys are not written back.
            AntiAddictionInfo info = loadAccount();
            getStorage().clear(true);
            saveAccount(info);

            // 触发防沉迷
            String key = getStorage().getString(keyAccountId, "") + "_" + TimeUtils.formatDate(getServerTime() * 1000);// key格式：accountId + "_" + 服务器时间对应的日期
            getStorage().putBoolean(key, true);
        }

        /**
         * A null account writes nothing. Otherwise all five keys are overwritten, including
         * remainTime, which getRemainTime still reports as 0 while today's flag exists.
         */
        public static void saveAccount(AntiAddictionInfo account) {
            if (account != null) {
                final SharedPrefs sp = getStorage();
                sp.putString(keyAccountId, account.accountId);
                sp.putInt(keyRemainTime, account.remainTime);
                sp.putBoolean(keyIsHoliday, account.isHoliday);
                sp.putBoolean(keyIsInMinorLimit, account.isInMinorLimit);
                sp.putLong(keyServerTime, account.serverTime);
            }
        }
    }

    /**
     * Mirrors AccountStore with device-prefixed keys, keeping the device id in the bean's
     * accountId field.
     */
    public static class DeviceStore {
        private static final String keyDeviceId = "sp_key_anti_addiction_device_id";
        private static final String keyRemainTime = "sp_key_anti_addiction_device_remain_time";
        private static final String keyIsHoliday = "sp_key_anti_addiction_device_is_holiday";
        private static final String keyIsInMinorLimit = "sp_key_anti_addiction_device_is_in_minor_limit";
        private static final String keyServerTime = "sp_key_anti_addiction_device_server_time";


        private static boolean hasTriggeredToday(){
            // 判断今天是否触发过防沉迷
            long serverTime = getServerTime();
            String key = getStorage().getString(keyDeviceId, "") + "_" + TimeUtils.formatDate(serverTime * 1000);// key格式：deviceId + "_" + 服务器时间对应的日期
            return getStorage().getBoolean(key, false);
        }

        /**
         * Uses the same defaulting as loadAccount: the device id comes back in accountId, and
         * missing keys keep the bean's defaults.
         */
        public static AntiAddictionInfo loadDevice() {
            AntiAddictionInfo device = new AntiAddictionInfo();
            final SharedPrefs sp = getStorage();
            device.accountId = sp.getString(keyDeviceId, device.accountId);
            device.remainTime = sp.getInt(keyRemainTime, device.remainTime);
            device.isHoliday = sp.getBoolean(keyIsHoliday, device.isHoliday);
            device.isInMinorLimit = sp.getBoolean(keyIsInMinorLimit, device.isInMinorLimit);
            device.serverTime = sp.getLong(keyServerTime, device.serverTime);
            return device;
        }

        public static boolean isHoliday() {
            final SharedPrefs sp = getStorage();
            return sp.getBoolean(keyIsHoliday, false);
        }

        /**
         * 获取设备的剩余时间，今天已触发防沉迷时为 0
         */
        public static int getRemainTime() {
            // Uses the same sentinel handling as AccountStore.getRemainTime, keyed on device
            // values: a missing value gives 0, and today's device flag forces 0.
            final SharedPrefs sp = getStorage();
            int remainTime = sp.getInt(keyRemainTime, -1);

            if (hasTriggeredToday()){
                remainTime = 0;
                Logger.e("hasTriggerAnti remainTime set 0");
            }else {
                if (remainTime < 0){ // 未经过初始化，或被清除过
                    remainTime = 0;
                }
            }

            return remainTime;
        }

        /**
         * 防沉迷服务器时间（秒），未保存时取系统时间
         * @return 秒
         */
        public static long getServerTime() {
            // Uses the same seconds-based fallback as AccountStore.getServerTime, reading only the
            // device's stored server time.
            final SharedPrefs sp = getStorage();
            long serverTime = sp.getLong(keyServerTime, -1);
            if (serverTime <= 0) {
                serverTime = System.currentTimeMillis() / 1000;
            }
            return serverTime;
        }

        /**
         * 触发防沉迷：清空存储后恢复当前设备信息，并记录今天已触发
         */
        public static void triggerAntiAddiction() {
            // Follows the same order as AccountStore.triggerAntiAddiction: device fields are
            // restored first so the flag key uses the saved device id and server time.
            // AccountStore's keys are dropped by the clear and not restored.
            AntiAddictionInfo info = loadDevice();
            getStorage().clear(true);
            saveDevice(info);

            // 触发防沉迷
            String key = getStorage().getString(keyDeviceId, "") + "_" + TimeUtils.formatDate(getServerTime() * 1000);// key格式：deviceId + "_" + 服务器时间对应的日期
            getStorage().putBoolean(key, true);
        }

        /**
         * A null device writes nothing. The bean's accountId is stored under the device-id key.
         */
        public static void saveDevice(AntiAddictionInfo device) {
            if (device != null) {
                final SharedPrefs sp = getStorage();
                sp.putString(keyDeviceId, device.accountId);
                sp.putInt(keyRemainTime, device.remainTime);
                sp.putBoolean(keyIsHoliday, device.isHoliday);
                sp.putBoolean(keyIsInMinorLimit, device.isInMinorLimit);
                sp.putLong(keyServerTime, device.serverTime);
            }
        }
    }


}
