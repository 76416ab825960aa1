/*
 * Logs every share plugin result and, when a listener has been set, passes the code and message to
 * it in a table under "msg"; unlike the login wrapper, the listener stays set for later results
 * and the adapter is not checked.
 */
package org.cocos2dx.plugin;

import android.util.Log;

import com.milerix.lib.AoneResultListener;

import java.util.Hashtable;

/**
 * Hands a share plugin's result to the listener of the share that started it.
 */
public class ShareWrapper {

	private static final String TAG = "ShareWrapper";

	/**
	 * Kept across results once set, so every later share result reaches it; while null, results
	 * are only logged.
	 */
	private static AoneResultListener mListener = null;

	public static void setResultListener(AoneResultListener listener) {
		mListener = listener;
	}

	/**
	 * The message is handed on under "msg". With no share started it is only logged.
	 */
	public static void onShareResult(InterfaceShare adapter, int code, String msg) {
		Log.d(TAG, "onShareResult " + code + " " + msg);
		if (mListener == null) {
			return;
		}
		Hashtable<String, String> content = new Hashtable<String, String>();
		content.put("msg", msg);
		mListener.onResult(code, content);
	}
}
