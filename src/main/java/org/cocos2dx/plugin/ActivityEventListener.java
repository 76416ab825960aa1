/*
 * No-op base for lifecycle listeners; PluginWrapper.ActivityEventDispatcher in this package
 * extends it, and AoneSdkProxy's forwarders reach plugin subclasses through that dispatcher. An
 * event a subclass does not override goes no further.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks a plugin can register through
 * PluginWrapper.getActivityEventListener().addListener. Every method does nothing, so a plugin
 * overrides only the events it needs.
 */
public class ActivityEventListener {

	/**
	 * Fired by AoneSdkProxy.load only after every plugin is built, so a listener added in a
	 * constructor receives it.
	 */
	public void onActivityCreate(Bundle savedInstanceState) {
	}

	public void onActivityStart() {
	}

	public void onActivityResume() {
	}

	public void onActivityRestart() {
	}

	public void onActivityPause() {
	}

	public void onActivityStop() {
	}

	public void onActivityDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
