/*
 * Routes a sign-in plugin's result to a one-shot listener: setResultListener records which adapter
 * and listener are waiting, and onActionResult delivers only a result from that same adapter,
 * clearing both before calling out.
 */
package org.cocos2dx.plugin;

import android.util.Log;

import com.milerix.lib.AoneResultListener;

import java.util.Hashtable;

/**
 * Hands a sign-in plugin's result to the listener of the login that started it.
 */
public class UserWrapper {

	private static final String TAG = "UserWrapper";

	private static InterfaceUser mAdapter = null;
	private static AoneResultListener mListener = null;

	/**
	 * The next result of adapter goes to listener, once.
	 */
	public static void setResultListener(InterfaceUser adapter, AoneResultListener listener) {
		mAdapter = adapter;
		mListener = listener;
	}

	/**
	 * Results of another plugin, or with no login waiting (such as the plugins' init results), are
	 * only logged. The message is handed on under "msg".
	 */
	public static void onActionResult(InterfaceUser adapter, int code, String msg) {
		Log.d(TAG, "onActionResult " + code + " " + msg);
		// Compared by identity, so a result from another instance of the same plugin class is
		// ignored.
		if (mListener == null || adapter != mAdapter) {
			return;
		}
		// Cleared before onResult runs, so a listener that starts a new login from inside onResult
		// keeps the new adapter and listener set.
		AoneResultListener listener = mListener;
		mListener = null;
		mAdapter = null;
		Hashtable<String, String> content = new Hashtable<String, String>();
		content.put("msg", msg);
		listener.onResult(code, content);
	}
}
