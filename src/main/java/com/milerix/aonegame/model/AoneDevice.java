/*
 * Reads device facts from system services when asked, storing only the device id. init must run
 * first: it keeps the application context that the service-based getters use and settles the
 * device id. Locale, model and OS come from static platform values and need no context. Unreadable
 * or refused values become "", and the network type becomes "none".
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.milerix.aonegame.utils.AoneAdvertisingIdClient;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts sent with every request. Every getter returns a non-null string: a null field
 * makes the request fail to encode.
 */
public class AoneDevice {

	private static final String DEVICE_PREFS = "aone_device";
	private static final String DEVICE_ID_KEY = "device_id";

	/**
	 * The application context, so keeping it in a static field does not hold an activity.
	 */
	private static Context mContext;

	/**
	 * Stays "" until init or setDeviceId sets it.
	 */
	private static String mDeviceId = "";

	/**
	 * The device id is the Android id, or else a random one kept in prefs, so it stays the same
	 * for the device.
	 */
	public static void init(Context context) {
		mContext = context.getApplicationContext();
		String androidId = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A non-empty Android id wins, and nothing is written to prefs.
		if (androidId != null && androidId.length() > 0) {
			mDeviceId = androidId;
			return;
		}
		SharedPreferences sp = mContext.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
		mDeviceId = sp.getString(DEVICE_ID_KEY, "");
		// First run with no Android id: a 32-hex-digit UUID without dashes is made and committed
		// at once, so later inits read the same value.
		if (mDeviceId.length() == 0) {
			mDeviceId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(DEVICE_ID_KEY, mDeviceId).commit();
		}
	}

	public static String getDeviceId() {
		return mDeviceId;
	}

	public static void setDeviceId(String deviceId) {
		// Overrides the id for this process only; it is not saved, so the next init replaces it.
		mDeviceId = deviceId;
	}

	/**
	 * e.g. "zh_CN"
	 */
	public static String getCountry() {
		return Locale.getDefault().toString();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getOS() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * "" when the app may not read it.
	 */
	public static String getIMEI() {
		// Also covers a null TelephonyManager, since its NullPointerException is a
		// RuntimeException, like the SecurityException raised without permission.
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * The Wi-Fi IPv4 address, "" off Wi-Fi.
	 */
	public static String getIp() {
		WifiInfo info = getWifiInfo();
		// An address of 0 means Wi-Fi has no IP, and is treated like no Wi-Fi.
		if (info == null || info.getIpAddress() == 0) {
			return "";
		}
		int ip = info.getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	public static String getMac() {
		WifiInfo info = getWifiInfo();
		if (info == null || info.getMacAddress() == null) {
			return "";
		}
		return info.getMacAddress();
	}

	/**
	 * The advertising id, "" until AoneAdvertisingIdClient has one.
	 */
	public static String getIdfa() {
		return AoneAdvertisingIdClient.getAdId();
	}

	/**
	 * "wifi" (lower case), "mobile", another connection's type name in lower case, or "none".
	 */
	public static String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected also counts as "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		// Locale.US keeps the lower-casing the same whatever the user's locale.
		return info.getTypeName().toLowerCase(Locale.US);
	}

	/**
	 * The SIM operator (MCC+MNC), "" without a SIM.
	 */
	public static String getOpertorCode() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager and a null operator both give "".
		String code = tm == null ? null : tm.getSimOperator();
		return code == null ? "" : code;
	}

	private static WifiInfo getWifiInfo() {
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}
}
