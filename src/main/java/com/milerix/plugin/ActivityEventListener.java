/*
 * No-op base for lifecycle listeners in this package; this package's
 * PluginWrapper.ActivityEventDispatcher extends it to fan events out. Any event a subclass does
 * not override is ignored.
 */
package com.milerix.plugin;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity lifecycle events for plugins. Every method does nothing; a plugin overrides what it
 * needs.
 */
public class ActivityEventListener {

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
