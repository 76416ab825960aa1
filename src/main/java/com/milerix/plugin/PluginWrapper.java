/*
 * Static state shared by this package's plugins. It holds one ActivityEventDispatcher for the
 * whole process, a helper that posts work to the main looper, and a list of pay icon names that
 * only grows. The dispatcher extends this package's ActivityEventListener and relays each event to
 * the listeners added to it. It is separate from org.cocos2dx.plugin.PluginWrapper's dispatcher,
 * so a listener added here gets only the events forwarded to this one.
 */
package com.milerix.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the SDK plugins: the one dispatcher that fans activity events out to every
 * registered plugin listener, the main-thread runner, and the pay-type icon names.
 */
public class PluginWrapper {
	private static Context sContext;
	private static final ActivityEventDispatcher sActivityEventListener = new ActivityEventDispatcher();
	/**
	 * Appended in call order with duplicates kept; setting the same name twice lists it twice.
	 */
	private static final List<String> mPayIconNames = new ArrayList<String>();

	public static void init(Context context) {
		sContext = context;
	}

	public static ActivityEventDispatcher getActivityEventListener() {
		return sActivityEventListener;
	}

	/**
	 * Posts r to the main looper; callers use it from timer threads.
	 */
	public static void runOnMainThread(Runnable r) {
		// Always posts, even from the main thread, so r runs after the current message finishes
		// rather than at once.
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void setmPayIconName(String iconName) {
		mPayIconNames.add(iconName);
	}

	public static List<String> getmPayIconNames() {
		// Returns the live list, so callers see later additions and can change it for everyone.
		return mPayIconNames;
	}

	/**
	 * Passes each activity event to every registered listener, in order of registration.
	 */
	public static class ActivityEventDispatcher extends ActivityEventListener {
		/**
		 * Listeners are kept in the order they were added; a listener added twice receives every
		 * event twice.
		 */
		private final List<ActivityEventListener> mListeners = new ArrayList<ActivityEventListener>();

		public void addListener(ActivityEventListener listener) {
			mListeners.add(listener);
		}

		public void removeListener(ActivityEventListener listener) {
			// List.remove drops only the first equal entry, so a listener added twice needs two
			// removals.
			mListeners.remove(listener);
		}

		public void removeAll() {
			mListeners.clear();
		}

		private List<ActivityEventListener> listeners() {
			// Each event iterates over a copy, so a listener may add or remove listeners during an
			// event without a ConcurrentModificationException; the change applies from the next
			// event.
			return new ArrayList<ActivityEventListener>(mListeners);
		}

		@Override
		public void onActivityCreate(Bundle savedInstanceState) {
			for (ActivityEventListener l : listeners()) {
				l.onActivityCreate(savedInstanceState);
			}
		}

		@Override
		public void onActivityStart() {
			for (ActivityEventListener l : listeners()) {
				l.onActivityStart();
			}
		}

		@Override
		public void onActivityResume() {
			for (ActivityEventListener l : listeners()) {
				l.onActivityResume();
			}
		}

		@Override
		public void onActivityRestart() {
			for (ActivityEventListener l : listeners()) {
				l.onActivityRestart();
			}
		}

		@Override
		public void onActivityPause() {
			for (ActivityEventListener l : listeners()) {
				l.onActivityPause();
			}
		}

		@Override
		public void onActivityStop() {
			for (ActivityEventListener l : listeners()) {
				l.onActivityStop();
			}
		}

		@Override
		public void onActivityDestroy() {
			for (ActivityEventListener l : listeners()) {
				l.onActivityDestroy();
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			for (ActivityEventListener l : listeners()) {
				l.onSaveInstanceState(outState);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			for (ActivityEventListener l : listeners()) {
				l.onActivityResult(requestCode, resultCode, data);
			}
		}

		@Override
		public void onNewIntent(Intent intent) {
			for (ActivityEventListener l : listeners()) {
				l.onNewIntent(intent);
			}
		}
	}
}
