/*
 * The device's network state from ConnectivityManager: connected or not, the kind of network,
 * the access type string sent in headers, and the Wi-Fi MAC address.
 */
package com.ss.union.game.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /**
     * Shares its simple name with android.net.NetworkInfo, which is why the platform class is
     * written fully qualified below; type is a numeric code and name is the access type string.
     */
    public enum NetworkInfo {
        /**
         * NONE carries an empty name, so a disconnected device reports "" as its access type.
         */
        NONE(0, ""), MOBILE(1, "mobile"), MOBILE_2G(2, "2g"), MOBILE_3G(3, "3g"), WIFI(4, "wifi"),
        MOBILE_4G(5, "4g"), MOBILE_5G(6, "5g");

        private final int type;
        private final String name;

        NetworkInfo(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Any exception while getting the service or its active network, including a null context from
     * ContextHolder, returns null, which every caller here treats as no connection.
     */
    private static android.net.NetworkInfo activeInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) ContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        android.net.NetworkInfo info = activeInfo();
        // A network that exists but is not yet connected counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static NetworkInfo getNetworkInfo() {
        android.net.NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return NetworkInfo.NONE;
        }
        // Wi-Fi is decided by type before the subtype is read, because only cellular subtypes are
        // mapped below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkInfo.WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkInfo.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkInfo.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkInfo.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkInfo.MOBILE_5G;
            // Any connected non-Wi-Fi network whose subtype is not listed above, such as an
            // unknown one, returns MOBILE rather than NONE.
            default:
                return NetworkInfo.MOBILE;
        }
    }

    public static String getNetworkAccessType() {
        // Goes through getNetworkInfo, so an LTE subtype gives "4g" and no connection gives "".
        return getNetworkInfo().name;
    }

    public static String getAccessType() {
        return getNetworkAccessType();
    }

    /**
     * Returns null when the context, service or connection info cannot be obtained.
     */
    public static String getMacAddress() {
        try {
            WifiManager wm = (WifiManager) ContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
