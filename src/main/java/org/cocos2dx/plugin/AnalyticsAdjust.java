/*
 * Sends game analytics to the Adjust SDK and turns game event names into Adjust event tokens
 * through a JSON map built from developer config. configDeveloperInfo must run first to fill
 * mAdjustKeysJson. Until then the map is empty and logEvent tracks raw ids. logEvent,
 * submitRoleData and the purchase branch of the parameterised logEvent all read that shared map,
 * and each entry point treats purchase and login differently. submitRoleData and payResultCommit
 * post their work to the main thread through PluginWrapper.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsAdjust implements InterfaceAnalytics {

	protected static String TAG = "AnalyticsAdjust";
	private Context mContext = null;
	private Activity mAvt = null;

	private String mLoginKey = "";
	private String mPayKey = "";
	private String mAdjustKeys = "";
	/**
	 * Maps game event names to Adjust tokens. It starts empty, so lookups made before
	 * configuration simply miss.
	 */
	private JSONObject mAdjustKeysJson = new JSONObject();

	/**
	 * The context must be an Activity, or the cast throws ClassCastException. The no-argument
	 * constructor leaves both fields null.
	 */
	public AnalyticsAdjust(Context context) {
		mContext = context;
		mAvt = (Activity) context;
	}
	public AnalyticsAdjust() {
	}

	/**
	 * Static with a static tag, so the nested listener class can log through it too.
	 */
	protected static void LogI(String msg) {
		Log.i(TAG, msg);
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		// Hashtable.get returns null for a missing key, so these two fields can become null.
		mLoginKey = cpInfo.get("Adjust_Loginkey");
		mPayKey = cpInfo.get("Adjust_Paykey");
		// A missing Adjust_Key counts as empty, so ids are sent unmapped.
		mAdjustKeys = cpInfo.containsKey("Adjust_Key") ? cpInfo.get("Adjust_Key") : "";

		// The config value uses & between entries. Swapping it for a comma turns, for example,
		// {"a":"t1"&"b":"t2"} into {"a":"t1","b":"t2"}, which is a valid JSON object.
		if (mAdjustKeys.indexOf("&") != -1)
		{
			mAdjustKeys = mAdjustKeys.replace("&", ",");
			Log.d(TAG, "mAdjustKeys change:" + mAdjustKeys);
		}
		else {
			// Without an & the string is still parsed below, so a single-entry object still works.
			Log.e(TAG, "Error! no setting Adjust_Eventkeys!");
		}

		// If parsing fails, the exception is only printed and the map keeps its previous contents.
		try {
			mAdjustKeysJson = new JSONObject(mAdjustKeys);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logEvent(String eventId) {
		LogI("logEvent, event id is:" + eventId);
		try {
			String curEventId = eventId;
			// A mapped name other than purchase or login is replaced by its token. For example,
			// with {"levelUp":"t1"}, logEvent("levelUp") tracks t1. Unmapped names, purchase and
			// login are tracked as given.
			if (mAdjustKeysJson.has(eventId)) {

				if (eventId.equals("purchase")) {
					// purchase keeps its raw event id
				}
				else if (eventId.equals("login"))
				{
					// login keeps its raw event id
				}
				else
				{
					curEventId = mAdjustKeysJson.getString(eventId);
				}
			}
			AdjustEvent event = new AdjustEvent(curEventId);
			Adjust.trackEvent(event);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logEvent(String eventId, Hashtable<String, String> paramMap) {
		LogI("logEvent with params, event id is:" + eventId);
		System.out.print("paramMap---->");
		System.out.println(paramMap);

		// Null or empty params track nothing, and any event other than purchase is ignored here.
		if (paramMap != null && paramMap.size() > 0) {

			try {
				String curEventId = eventId;

				if (eventId.equals("purchase")) {
					String eventValue = paramMap.get("eventValue");
					String eventCurrency = paramMap.get("eventCurrency");
                    // Unlike the single-argument logEvent, purchase is translated through the map
                    // when an entry exists.
                    if (mAdjustKeysJson.has(eventId)){
                        curEventId = mAdjustKeysJson.getString(eventId);
                    }

					AdjustEvent event = new AdjustEvent(curEventId);
					// eventValue must parse as a double. A missing or non-numeric value throws,
					// is caught below, and nothing is tracked.
					event.setRevenue(Double.parseDouble(eventValue), eventCurrency);
					Adjust.trackEvent(event);
				}
			} catch (JSONException | NumberFormatException | NullPointerException e) {
				e.printStackTrace();
			}
		}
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
		return "4.8.10";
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

	public void submitRoleData(final JSONObject curInfo)
	{
		Log.i(TAG, "submitRoleData");
		// The JSON is read on the main thread, after this method has returned.
		PluginWrapper.runOnMainThread(new Runnable()
		{
			@Override
			public void run() {
				try
				{
					// A missing or non-numeric aoneRoleLevel skips the event. The parsed level is
					// not used.
					Integer.parseInt(curInfo.getString("aoneRoleLevel"));
					String userId = "";
					if (curInfo.has("userId"))
						userId = curInfo.getString("userId");
					// The loop stops at the first action key. login and createRole are tracked by
					// their mapped token, and other actions are ignored. getString throws
					// JSONException when the map lacks that action, so nothing is tracked in that
					// case.
					Iterator<String> it = curInfo.keys();
					while (it.hasNext()) {
						String k = it.next();
						if (k.equals("action"))
						{
							String action = curInfo.getString("action");
							if(action.equals("login"))
							{
								AdjustEvent event = new AdjustEvent(mAdjustKeysJson.getString(action));
								Adjust.trackEvent(event);
							}
							else if(action.equals("createRole"))
							{
								AdjustEvent event = new AdjustEvent(mAdjustKeysJson.getString(action));
								Adjust.trackEvent(event);
							}
							break;
						}
					}
				}
				catch(JSONException | NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public void payResultCommit(final JSONObject curInfo) {
		Log.i(TAG, "payResultCommit");
		PluginWrapper.runOnMainThread(new Runnable()
		{
			@Override
			public void run() {
				try
				{
					String order = "";
					if (curInfo.has("order")) {
						order = curInfo.getString("order");
					}
					double price = 0;
					if (curInfo.has("price")) {
						price = Double.parseDouble(curInfo.getString("price"));
					}
					String currency = "";
					if (curInfo.has("currency")) {
						currency = curInfo.getString("currency");
						}
					String payType = "";
					if (curInfo.has("payType")) {
						payType = curInfo.getString("payType");
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Activity lifecycle hooks for this plugin: pause defers to the base listener, and create only
	 * logs.
	 */
	public static class AdjustActivityEventListener extends ActivityEventListener {
		@Override
		public void onActivityPause() {
			super.onActivityPause();
		}

		@Override
		public void onActivityCreate(Bundle bundle) {
			LogI("onActivityCreate");
		}
	}
}
