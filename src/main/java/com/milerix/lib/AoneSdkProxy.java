/*
 * Reads a JSON asset naming plugins, builds each one by reflection in org.cocos2dx.plugin, and
 * keeps it with its init_params in two parallel static lists. load must run first: it points
 * PluginWrapper at the activity, clears its listeners and fires the create event. init then reads
 * those lists to configure each plugin and asks for the channel config. The lifecycle forwarders
 * pass the activity's callbacks to PluginWrapper's dispatcher, so only listeners the plugins added
 * receive them. Calling init before load configures nothing but still runs the query.
 */
package com.milerix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.net.AoneRequest;

import org.cocos2dx.plugin.InterfaceAds;
import org.cocos2dx.plugin.InterfaceAnalytics;
import org.cocos2dx.plugin.InterfaceIAP;
import org.cocos2dx.plugin.InterfaceShare;
import org.cocos2dx.plugin.InterfaceUser;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the plugins listed in assets/uuSdkConfig.json, configures them and hands them the host
 * activity's lifecycle.
 */
public class AoneSdkProxy {

	private static final String TAG = "AoneSdkProxy";

	private static final String PLUGIN_PACKAGE = "org.cocos2dx.plugin.";

	/**
	 * Parallel to mInitParams: index i of both lists belongs to the same sdks entry, because both
	 * are appended together, and only after construction and the parameter copy have succeeded.
	 */
	private static final List<Object> mPlugins = new ArrayList<Object>();
	private static final List<Hashtable<String, String>> mInitParams = new ArrayList<Hashtable<String, String>>();

	/**
	 * Creates org.cocos2dx.plugin.<name>(Context) for each entry of "sdks", in file order, then
	 * hands them the create event. A plugin that can't be read or made is logged and left out.
	 * The third argument is not read.
	 */
	public static void load(Activity activity, Bundle savedInstanceState, Object reserved) {
		// Sets the context and drops listeners left from an earlier activity; it must come before
		// plugin construction, or any listener a constructor adds would be cleared.
		PluginWrapper.init(activity);
		// Clearing makes a repeated load replace the earlier plugins rather than append to them.
		mPlugins.clear();
		mInitParams.clear();
		try {
			InputStream ins = activity.getAssets().open("uuSdkConfig.json");
			byte[] buffer = new byte[ins.available()];
			ins.read(buffer);
			ins.close();
			JSONArray sdks = new JSONObject(new String(buffer, "utf-8")).getJSONArray("sdks");
			for (int i = 0; i < sdks.length(); i++) {
				JSONObject sdk = sdks.getJSONObject(i);
				// name is read outside the inner try, so an entry without it ends the whole loop:
				// plugins before it stay loaded and later ones are skipped.
				String name = sdk.getString("name");
				try {
					// The class needs a constructor taking Context; for example, name "IAPFoo"
					// loads org.cocos2dx.plugin.IAPFoo and passes it the activity.
					Object plugin = Class.forName(PLUGIN_PACKAGE + name)
							.getDeclaredConstructor(Context.class).newInstance(activity);
					Hashtable<String, String> params = new Hashtable<String, String>();
					// init_params is optional, and without it the plugin gets an empty table;
					// Android's getString turns number or boolean values into text.
					JSONObject initParams = sdk.optJSONObject("init_params");
					if (initParams != null) {
						Iterator<String> keys = initParams.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							params.put(key, initParams.getString(key));
						}
					}
					mPlugins.add(plugin);
					mInitParams.add(params);
				} catch (Exception e) {
					Log.e(TAG, "plugin " + name + " not loaded", e);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "uuSdkConfig.json not read", e);
		}
		// Fired after construction, so plugins that registered while being built get the create
		// event; it also fires when nothing loaded.
		PluginWrapper.getActivityEventListener().onActivityCreate(savedInstanceState);
	}

	/**
	 * Hands each plugin its init_params. The Aone pay plugin starts AoneGame.init on the main
	 * thread; the channel config is then asked for once more behind it, and its status answers:
	 * 0 once AoneGame has the config.
	 */
	public static void init(final AoneResultListener listener) {
		// configDeveloperInfo goes to the first interface that matches, in the order IAP, User,
		// Ads, Analytics, Share. A plugin implementing two of them is configured only through the
		// first, and a plugin implementing none gets nothing.
		for (int i = 0; i < mPlugins.size(); i++) {
			Object plugin = mPlugins.get(i);
			Hashtable<String, String> params = mInitParams.get(i);
			if (plugin instanceof InterfaceIAP) {
				((InterfaceIAP) plugin).configDeveloperInfo(params);
			} else if (plugin instanceof InterfaceUser) {
				((InterfaceUser) plugin).configDeveloperInfo(params);
			} else if (plugin instanceof InterfaceAds) {
				((InterfaceAds) plugin).configDeveloperInfo(params);
			} else if (plugin instanceof InterfaceAnalytics) {
				((InterfaceAnalytics) plugin).configDeveloperInfo(params);
			} else if (plugin instanceof InterfaceShare) {
				((InterfaceShare) plugin).configDeveloperInfo(params);
			}
		}
		// Posted to the main looper, so the query starts only after the current message, which is
		// after every plugin has been configured.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				AoneRequest.create().queryChannelConfig(new AoneRequest.RequestCallback2() {
					@Override
					public void onResponse(int code, Bundle data) {
						Log.d(TAG, "init status " + code);
						Hashtable<String, String> content = new Hashtable<String, String>();
						// Prepending "" keeps the Hashtable value non-null: an absent message
						// becomes the text "null" instead of making put throw.
						content.put("msg", "" + data.getString("message"));
						// Runs once per response, on whatever thread AoneRequest calls onResponse
						// from.
						listener.onResult(code, content);
					}
				});
			}
		});
	}

	/**
	 * The plugins in load order.
	 */
	static List<Object> getPlugins() {
		// Returns the live list, not a copy, so a change made through it by a caller in this
		// package is seen by init.
		return mPlugins;
	}

	/**
	 * Each forwarder below passes the activity's callback unchanged to the dispatcher, which hands
	 * it to every listener added since the last load.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
	}

	public static void onNewIntent(Intent intent) {
		PluginWrapper.getActivityEventListener().onNewIntent(intent);
	}

	public static void onSaveInstanceState(Bundle outState) {
		PluginWrapper.getActivityEventListener().onSaveInstanceState(outState);
	}

	public static void onStart() {
		PluginWrapper.getActivityEventListener().onActivityStart();
	}

	public static void onRestart() {
		PluginWrapper.getActivityEventListener().onActivityRestart();
	}

	public static void onResume() {
		PluginWrapper.getActivityEventListener().onActivityResume();
	}

	public static void onPause() {
		PluginWrapper.getActivityEventListener().onActivityPause();
	}

	public static void onStop() {
		PluginWrapper.getActivityEventListener().onActivityStop();
	}

	public static void onDestroy() {
		PluginWrapper.getActivityEventListener().onActivityDestroy();
	}

	/**
	 * No plugin listens for configuration changes.
	 */
	public static void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * No plugin asks for runtime permissions.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
