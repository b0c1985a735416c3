/*
 * Builds and keeps the single JSON header that EventLogger attaches to each log post. init fills
 * package and OS version, then device and network fields (only when VGameCore reports a successful
 * SDK init), then SDK fields and the signing certificate hash. It marks the header ready only when
 * bd_did, install_id and device_brand are all non-empty. bd_did and install_id come only from
 * setBdDid, setInstallId or putHeaderParam, so they must be set before init can succeed. The
 * setters write into the same object that getHeader returns.
 */
package com.ss.union.game.sdk.d.d.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.EnvUtils;
import com.ss.union.game.sdk.util.HashUtils;
import com.ss.union.game.sdk.util.RomUtils;
import com.ss.union.game.sdk.util.NetworkUtils;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.util.StringUtils;
import com.ss.union.game.sdk.v.core.VGameCore;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderManager {
	private static final String VERSION_CODE = "version_code";
	private static final String TIMEZONE = "timezone";
	private static final String ACCESS = "access";
	private static final String OS = "os";
	private static final String OS_VERSION = "os_version";
	private static final String OS_API = "os_api";
	private static final String ROM = "rom";
	private static final String DEVICE_MODEL = "device_model";
	private static final String LANGUAGE = "language";
	private static final String RESOLUTION = "resolution";
	private static final String BUILD_SERIAL = "build_serial";
	private static final String DISPLAY_DENSITY = "display_density";
	private static final String DENSITY_DPI = "density_dpi";
	private static final String MC_KEY = "mc";
	private static final String CARRIER = "carrier";
	private static final String SIG_HASH = "sig_hash";
	private static final String OPEN_ID = "open_id";
	private static final String IS_ADULT = "is_adult";
	private static final String ACCOUNT_TYPE = "account_type";
	private static final String DEVICE_BRAND = "device_brand";
	private static final String UDID = "udid";
	private static final String OPENUDID = "openudid";
	private static final String CLIENT_UDID = "clientudid";
	private static final String INSTALL_ID = "install_id";
	private static final String BD_DID = "bd_did";
	private static final String OAID = "oaid";
	@Deprecated
	private static final String AID = "aid";
	private static final String LOCAL_APP_ID = "local_app_id";
	private static final String SDK_VERSION = "sdk_version";
	private static final String SDK_VERSION_NAME = "sdk_version_name";
	private static final String SDK_TYPE = "sdk_type";
	private static final String AD_SDK_VERSION = "ad_sdk_version";
	private static final String DY_VERSION = "dy_version";
	private static final String TT_VERSION = "tt_version";
	private static final String APPLOG_VERSION = "applog_version";
	private static final String ONLINE_APPID = "online_appid";
	private static final String PACKAGE = "package";
	private static final String CHANNEL = "channel";
	private static final String DISPLAY_NAME = "display_name";
	private static final String APP_VERSION = "app_version";
	private static HeaderManager INSTANCE = new HeaderManager();
	/**
	 * This one object is changed in place for the whole life of the singleton, so values set later
	 * also appear in a header callers already hold.
	 */
	private volatile JSONObject header = new JSONObject();
	/**
	 * Written only by init, from isHeaderReady. EventLogger reads it to decide whether to call
	 * init again.
	 */
	private volatile boolean ready = false;

	private int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	// Falls back to the cached value when the current one is empty; caches a changed non-empty value.
	private String resolveCachedValue(String currentValue, String key) {
		String cached = HeaderCache.getCachedValue(key);
		if (TextUtils.isEmpty(currentValue) && !TextUtils.isEmpty(cached)) {
			return cached;
		}
		if (!TextUtils.isEmpty(currentValue) && !TextUtils.equals(currentValue, cached)) {
			HeaderCache.setCachedValue(key, currentValue);
		}
		// Null becomes "". For example, null with nothing cached returns ""; "" with "x" cached
		// returns "x"; "y" with "x" cached stores "y" and returns it.
		return currentValue != null ? currentValue : "";
	}

	/**
	 * optString returns "" for a missing key, so a key that was never put counts as empty.
	 */
	private boolean isHeaderReady() {
		return !TextUtils.isEmpty(header.optString(BD_DID))
				&& !TextUtils.isEmpty(header.optString(INSTALL_ID))
				&& !TextUtils.isEmpty(header.optString(DEVICE_BRAND));
	}

	/**
	 * init is the only caller and passes header. A lookup exception returns false, which stops
	 * init before any device or SDK field is added; keys put before the failure stay in the
	 * object.
	 */
	private boolean fillAppInfo(JSONObject json, Context context) {
		try {
			String packageName = context.getPackageName();
			json.put(PACKAGE, packageName);
			json.put(OS, "Android");
			json.put(OS_VERSION, Build.VERSION.RELEASE);
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			json.put(APP_VERSION, packageInfo.versionName);
			json.put(VERSION_CODE, packageInfo.versionCode);
			json.put(DISPLAY_NAME, AppNameUtils.getDisplayName());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Independent try blocks let one failing lookup, such as a telephony call without permission,
	 * leave the other fields in place. Most optional values are added only when non-empty.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	@SuppressWarnings("deprecation")
	private void fillDeviceInfo() {
		Context context = ContextHolder.getContext();
		try {
			header.put(OS_API, Build.VERSION.SDK_INT);
			header.put(DEVICE_MODEL, Build.MODEL);
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			header.put(DISPLAY_DENSITY, getDisplayDensity(context));
			header.put(DENSITY_DPI, displayMetrics.densityDpi);
			// Height comes first, so a portrait screen 1080 wide and 2400 tall gives "2400x1080".
			header.put(RESOLUTION, displayMetrics.heightPixels + "x" + displayMetrics.widthPixels);
			// device_brand is one of the readiness keys, so readiness depends on this block
			// running, which in turn needs the SDK init check in init to pass.
			header.put(DEVICE_BRAND, Build.BRAND.toLowerCase());
			header.put(BUILD_SERIAL, Build.SERIAL);
		} catch (Exception ignored) {
		}

		try {
			Locale locale = context.getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			if (!StringUtils.isEmpty(language)) {
				header.put(LANGUAGE, language);
			}
			String macAddr = NetworkUtils.getMacAddress();
			macAddr = resolveCachedValue(macAddr, HeaderCache.MAC_ADDR_KEY);
			if (!StringUtils.isEmpty(macAddr)) {
				header.put(MC_KEY, macAddr);
			}

			// getRawOffset is in milliseconds and ignores daylight saving. Integer division
			// truncates toward zero, so +5:30 gives 5 and -3:30 gives -3, and the result is then
			// clamped to the range -12 to 12.
			int tz = TimeZone.getDefault().getRawOffset() / 3600000;
			if (tz < -12) {
				tz = -12;
			}
			if (tz > 12) {
				tz = 12;
			}
			header.put(TIMEZONE, tz);
			String access = NetworkUtils.getAccessType();
			if (access != null) {
				header.put(ACCESS, access);
			}
		} catch (Exception ignored) {
		}

		String imei = null;
		try {
			@SuppressLint("WrongConstant") TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null manager makes the next call throw; the catch logs it and leaves imei null, so
			// no udid is added.
			assert tm != null;
			imei = tm.getDeviceId();
		} catch (Exception e) {
			EventLog.i("failed to get imei: " + e.getMessage());
		}

		String carrier = null;
		try {
			@SuppressLint("WrongConstant") TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			assert tm != null;
			carrier = tm.getNetworkOperatorName();
		} catch (Exception e) {
			EventLog.w("failed to getNetworkOperatorName: ", e);
		}

		// rom is the incremental build string, with a prefix added when RomUtils.isMiui is true.
		StringBuilder buildRom = new StringBuilder();
		try {
			if (RomUtils.isMiui()) {
				buildRom.append("MIUI-");
			}
			buildRom.append(Build.VERSION.INCREMENTAL);
		} catch (Throwable ignored) {
		}

		String openUdid = UdidProvider.getOpenUdid(context);
		String clientUdid = UdidProvider.getClientUdid(context);
		try {
			if (!StringUtils.isEmpty(imei)) {
				header.put(UDID, imei);
			}
			if (!StringUtils.isEmpty(carrier)) {
				header.put(CARRIER, carrier);
			}
			if (!StringUtils.isEmpty(clientUdid)) {
				header.put(CLIENT_UDID, clientUdid);
			}
			if (!StringUtils.isEmpty(openUdid)) {
				header.put(OPENUDID, openUdid);
			}
			String brand = Build.BRAND;
			if (!StringUtils.isEmpty(brand)) {
				header.put("brand", brand);
			}
			if (buildRom.length() > 0) {
				String rom = buildRom.toString();
				header.put(ROM, rom);
			}
		} catch (JSONException e) {
			EventLog.w("prepareUDID exception: ", e);
		}
	}

	/**
	 * Buckets densityDpi by the lower bounds 160, 240, 320, 480 and 640. For example, 420 dpi is
	 * below 480 and gives "xhdpi", while exactly 480 gives "xxhdpi".
	 */
	private String getDisplayDensity(Context context) {
		int density = context.getResources().getDisplayMetrics().densityDpi;
		if (density < 160) {
			return "ldpi";
		} else if (density < 240) {
			return "mdpi";
		} else if (density < 320) {
			return "hdpi";
		} else if (density < 480) {
			return "xhdpi";
		} else if (density < 640) {
			return "xxhdpi";
		} else {
			return "xxxhdpi";
		}
	}

	@SuppressWarnings("deprecation")
	private void fillSignatureHash(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (packageInfo == null) {
				return;
			}
			Signature[] signatures = packageInfo.signatures;
			if (signatures == null || signatures.length < 1) {
				return;
			}
			Signature signature = signatures[0];
			if (signature == null) {
				return;
			}
			String sig = HashUtils.hashBytes(signature.toByteArray());
			if (sig != null) {
				header.put(SIG_HASH, sig);
			}
		} catch (Exception e) {
			EventLog.w("failed to get package signature: ", e);
		}
	}

	/**
	 * Rewrites the SDK identity fields on every init call and skips the signature hash when
	 * EnvUtils reports an emulator.
	 */
	private void initAppInfo() {
		Context context = ContextHolder.getContext();
		try {
			header.put(LOCAL_APP_ID, AppIdManager.getAppId());
			header.put(SDK_TYPE, "lg_sdk");
			header.put(CHANNEL, SdkSettings.AppInfoConfig.getChannel());
			header.put(SDK_VERSION, 1431);
			header.put(SDK_VERSION_NAME, "1.4.3.1");
			header.put(AD_SDK_VERSION, "null");
			header.put(DY_VERSION, "0.0.1.3");
			header.put(APPLOG_VERSION, "6.3.0");
		} catch (JSONException e) {
			EventLog.e("initAppInfo fail:", e);
		}

		if (!EnvUtils.isEmulator(context)) {
			fillSignatureHash(context);
		}
	}

	public static HeaderManager getInstance() {
		return INSTANCE;
	}

	public JSONObject getHeader() {
		return header;
	}

	/**
	 * Uses the value fillDeviceInfo stored, and asks UdidProvider only when the header lacks it,
	 * for example before init or when device info was skipped.
	 */
	public String getOpenUdid(Context context) {
		String openUdid = header.optString(OPENUDID);
		if (!TextUtils.isEmpty(openUdid)) {
			return openUdid;
		}
		return UdidProvider.getOpenUdid(context);
	}

	/**
	 * Safe to call again: each call refills the fields and returns the new readiness. If
	 * fillAppInfo fails, init returns early without touching ready, so an earlier true stays true.
	 */
	public boolean init() {
		Context context = ContextHolder.getContext();
		if (!fillAppInfo(header, context)) {
			EventLog.w("header初始化，请求必要的版本号信息失败", null);
			return false;
		}

		// If the SDK init check fails, device_brand is never set, so ready stays false and
		// EventLogger retries init on its next post.
		if (VGameCore.isSdkInitSuccess()) {
			fillDeviceInfo();
		}
		initAppInfo();
		onHeaderReady();
		ready = isHeaderReady();
		if (!ready) {
			EventLog.w("header初始化，请求必要参数did｜iid失败", null);
		} else {
			EventLog.i("header初始化成功");
		}
		return ready;
	}

	public boolean isInitialized() {
		return ready;
	}

	/**
	 * Can overwrite any key, including the readiness keys. With Android's JSONObject, a null value
	 * removes the key.
	 */
	public void putHeaderParam(String key, String value) {
		try {
			header.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores 1 or 0 instead of a boolean; setAccount writes the same key.
	 */
	public void setAdult(boolean isAdult) {
		try {
			header.put(IS_ADULT, isAdult ? 1 : 0);
		} catch (Exception ignored) {
		}
	}

	/**
	 * ready is not recomputed here, so a new bd_did or install_id affects readiness only at the
	 * next init call.
	 */
	public void setBdDid(String bdDid) {
		try {
			header.put(BD_DID, bdDid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setInstallId(String iid) {
		try {
			header.put(INSTALL_ID, iid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setOaid(String oaid) {
		try {
			header.put(OAID, oaid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setOnlineAppId(String appId) {
		try {
			header.put(ONLINE_APPID, appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setAccount(String openId, String accountType, boolean isAdult) {
		try {
			header.put(OPEN_ID, openId);
			header.put(ACCOUNT_TYPE, accountType);
			header.put(IS_ADULT, isAdult ? 1 : 0);
		} catch (Exception ignored) {
		}
	}

	private void onHeaderReady() {
	}

	/**
	 * Persists header values in the PREF_NAME preferences. A missing key reads as "", which
	 * resolveCachedValue treats as having no cached value.
	 */
	private static class HeaderCache {
		private static final String PREF_NAME = "lg_event_header_stats";
		private static final String MAC_ADDR_KEY = "mac_addr";

		private static String getCachedValue(String key) {
			return SharedPrefs.get(PREF_NAME).getString(key, "");
		}

		private static void setCachedValue(String key, String value) {
			SharedPrefs.get(PREF_NAME).putString(key, value);
		}
	}
}
