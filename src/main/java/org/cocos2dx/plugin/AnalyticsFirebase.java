/*
 * Logs game events, role level-ups and purchases to Firebase Analytics. The constructor stores the
 * Activity and the FirebaseAnalytics instance in static fields, so all instances share them and
 * the latest construction wins. Each logging method queues its work on the main thread through
 * PluginWrapper and builds a Bundle of string values there. The other interface calls are empty.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsFirebase implements InterfaceAnalytics {

	/**
	 * Central point for logging events to Firebase Analytics
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;
	private static Activity mAvt = null;
	private String TAG = "AnalyticsFirebase";

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public AnalyticsFirebase(Context context) {
		mAvt = (Activity) context;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(mAvt);
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
	}

	public void submitRoleData(final JSONObject curInfo) {
		Log.i(TAG, "submitRoleData");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					// aoneRoleLevel is required. If it is absent, getString throws and nothing is
					// logged, whatever the action is.
					String level = curInfo.getString("aoneRoleLevel");
					// Only the first action key matters. roleUp logs level_up with the level as a
					// string, and other actions log nothing.
					Iterator<String> it = curInfo.keys();
					while (it.hasNext()) {
						String k = it.next();
						if (k.equals("action")) {
							String action = curInfo.getString("action");
							if (action.equals("roleUp")) {
								Bundle bundle = new Bundle();
								bundle.putString("level", level);
								mFirebaseAnalytics.logEvent("level_up",bundle);
							}
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void payResultCommit(final JSONObject curInfo) {
		Log.i(TAG, "payResultCommit");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Missing fields are sent as empty strings, and price stays a string rather
					// than a number. The purchase event therefore carries all four keys even when
					// some are absent.
					String order = "";
					if (curInfo.has("order")) {
						order = curInfo.getString("order");
					}
					String price = "";
					if (curInfo.has("price")) {
						price = curInfo.getString("price");
					}
					String currency = "";
					if (curInfo.has("currency")) {
						currency = curInfo.getString("currency");
					}
					String payType = "";
					if (curInfo.has("payType")) {
						payType = curInfo.getString("payType");
					}
					Bundle bundle = new Bundle();
					bundle.putString("price", price);
					bundle.putString("payType", payType);
					bundle.putString("order", order);
					bundle.putString("currency", currency);
					mFirebaseAnalytics.logEvent("purchase", bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void logEvent(String eventName) {
		Log.i(TAG, "logEvent, event id is:" + eventName);
		// Spaces are stripped from the name, so "level up" is logged as "levelup". The event
		// carries no parameters.
		final String event = eventName.replace(" ", "");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				mFirebaseAnalytics.logEvent(event, null);
			}
		});
	}


	@Override
	public void logEvent(String eventName, final Hashtable<String, String> params) {
		Log.i(TAG, "logEvent with params, event id is:" + eventName);
		// Spaces are stripped here as well, e.g. "level up" becomes "levelup".
		final String event = eventName.replace(" ", "");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				// params must not be null, because its keys are enumerated later on the main
				// thread. Each entry is copied as a string parameter under its own key.
				for (Enumeration<String> e = params.keys(); e.hasMoreElements(); ) {
					String key = e.nextElement();
					String value = params.get(key);
					bundle.putString(key, value);
					Log.i(TAG, "logEvent key is:" + key + " value is:" + value);
				}

				mFirebaseAnalytics.logEvent(event, bundle);
			}
		});
	}

	@Override
	public void startSession(String appKey) {

	}

	@Override
	public void stopSession() {

	}

	@Override
	public void setSessionContinueMillis(int millis) {

	}

	@Override
	public void logError(String errorId, String message) {

	}

	@Override
	public void logPageStart(String pageName) {

	}

	@Override
	public void logPageEnd(String pageName) {

	}

	@Override
	public void setDebugMode(boolean debug) {
	}

	@Override
	public String getSDKVersion() {
		return "";
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	@Override
	public void logTimedEventBegin(String eventId) {

	}

	@Override
	public void logTimedEventEnd(String eventId) {

	}

	@Override
	public void logTimedKVEventBegin(String eventId,
									 Hashtable<String, String> paramMap) {

	}

	@Override
	public void logTimedKVEventEnd(String eventId) {

	}

	@Override
	public void setCaptureUncaughtException(boolean enabled) {

	}

	@Override
	public String getConfigParams(String params) {
		return null;
	}

}
