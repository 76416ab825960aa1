/*
 * Posts the result to the main looper through this package's PluginWrapper, so plugin.onResult
 * runs later on the main thread, even when called from it; onRequestProduct drops its arguments.
 */
package com.milerix.plugin;

import java.util.Hashtable;
import java.util.List;

/**
 * Hands a pay plugin's result to the plugin's own result listener, on the main thread.
 */
public class IAPWrapper {

	public static void onPayResult(final AoneInterfaceIAP plugin, final int code, final String msg) {
		// The parameters are final so the anonymous Runnable can capture them for the later run.
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				plugin.onResult(code, msg);
			}
		});
	}

	/**
	 * No caller listens for the product list.
	 */
	public static void onRequestProduct(AoneInterfaceIAP plugin, int code,
			List<Hashtable<String, String>> products) {
	}
}
