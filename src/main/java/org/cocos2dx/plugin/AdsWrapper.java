/*
 * Keeps one static listener shared by every ad plugin. The adapter argument is not read, so
 * results from any ad plugin go to whichever listener was set last.
 */
package org.cocos2dx.plugin;

import android.util.Log;

import com.milerix.lib.AoneResultListener;

import java.util.Hashtable;

/**
 * Hands an ad plugin's results to the listener of the showAds call that started it. One ad
 * reports several codes in turn, so the listener stays until the next showAds.
 */
public class AdsWrapper {

	private static final String TAG = "AdsWrapper";

	private static AoneResultListener mListener = null;

	public static void setResultListener(AoneResultListener listener) {
		// Passing null stops delivery until a new listener is set.
		mListener = listener;
	}

	/**
	 * The message is handed on under "msg". With no ad shown it is only logged.
	 */
	public static void onAdsResult(InterfaceAds adapter, int code, String msg) {
		Log.d(TAG, "onAdsResult " + code + " " + msg);
		if (mListener == null) {
			return;
		}
		Hashtable<String, String> content = new Hashtable<String, String>();
		content.put("msg", msg);
		// Runs on the caller's thread; msg must not be null, since Hashtable rejects null values.
		mListener.onResult(code, content);
	}
}
