/*
 * Keeps one static listener for all pay plugins. The adapter argument is not read, so any plugin's
 * result reaches whichever listener was set last, and that listener stays set after a result.
 */
package org.cocos2dx.plugin;

import android.util.Log;

import com.milerix.lib.AoneResultListener;

import java.util.Hashtable;

/**
 * Hands a pay plugin's result to the listener of the payment that started it.
 */
public class IAPWrapper {

	private static final String TAG = "IAPWrapper";

	private static AoneResultListener mListener = null;

	public static void setResultListener(AoneResultListener listener) {
		mListener = listener;
	}

	/**
	 * The message is handed on under "msg". With no payment started it is only logged.
	 */
	public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
		Log.d(TAG, "onPayResult " + code + " " + msg);
		if (mListener == null) {
			return;
		}
		Hashtable<String, String> content = new Hashtable<String, String>();
		content.put("msg", msg);
		// Delivered on the caller's thread; msg must not be null, because Hashtable rejects null
		// values.
		mListener.onResult(code, content);
	}
}
