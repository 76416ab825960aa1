/*
 * Static holder for the host activity and the one lifecycle dispatcher that AoneSdkProxy forwards
 * into. init must run before plugins are built, because it clears every listener. Each event then
 * reaches the listeners in the order they were added. There is no way to remove a single listener:
 * one stays until the next init.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the host activity for the plugins, runs their work on the main thread and hands the
 * activity's lifecycle to every listener they added.
 */
public class PluginWrapper {

	/**
	 * Null until init runs, and kept until the next init replaces it.
	 */
	private static Context mContext = null;

	private static final ActivityEventDispatcher mActivityEventListener = new ActivityEventDispatcher();

	/**
	 * Called with the host activity before any plugin is created. Listeners of plugins made for an
	 * earlier activity are dropped.
	 */
	public static void init(Context context) {
		mContext = context;
		// Clearing here, before new plugins are built, means a listener added during construction
		// survives and the old activity's plugins stop getting events.
		mActivityEventListener.removeAll();
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Always posts, also from the main thread, so work runs in the order it was handed in.
	 */
	public static void runOnMainThread(Runnable r) {
		// A new Handler per call; each call posts r to the main looper's queue.
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static ActivityEventDispatcher getActivityEventListener() {
		return mActivityEventListener;
	}

	/**
	 * Hands each lifecycle event to every added listener, in the order they were added.
	 */
	public static class ActivityEventDispatcher extends ActivityEventListener {

		/**
		 * CopyOnWriteArrayList iterates over a snapshot, so a listener added during an event gets
		 * events from the next one on, and adding from any thread does not break an iteration in
		 * progress.
		 */
		private final List<ActivityEventListener> mListeners = new CopyOnWriteArrayList<ActivityEventListener>();

		public void addListener(ActivityEventListener listener) {
			mListeners.add(listener);
		}

		/**
		 * Package-private, so within this package only code such as init can clear the listeners.
		 */
		void removeAll() {
			mListeners.clear();
		}

		@Override
		public void onActivityCreate(Bundle savedInstanceState) {
			for (ActivityEventListener l : mListeners) {
				l.onActivityCreate(savedInstanceState);
			}
		}

		@Override
		public void onActivityStart() {
			for (ActivityEventListener l : mListeners) {
				l.onActivityStart();
			}
		}

		@Override
		public void onActivityResume() {
			for (ActivityEventListener l : mListeners) {
				l.onActivityResume();
			}
		}

		@Override
		public void onActivityRestart() {
			for (ActivityEventListener l : mListeners) {
				l.onActivityRestart();
			}
		}

		@Override
		public void onActivityPause() {
			for (ActivityEventListener l : mListeners) {
				l.onActivityPause();
			}
		}

		@Override
		public void onActivityStop() {
			for (ActivityEventListener l : mListeners) {
				l.onActivityStop();
			}
		}

		@Override
		public void onActivityDestroy() {
			for (ActivityEventListener l : mListeners) {
				l.onActivityDestroy();
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			for (ActivityEventListener l : mListeners) {
				l.onSaveInstanceState(outState);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			for (ActivityEventListener l : mListeners) {
				l.onActivityResult(requestCode, resultCode, data);
			}
		}

		@Override
		public void onNewIntent(Intent intent) {
			for (ActivityEventListener l : mListeners) {
				l.onNewIntent(intent);
			}
		}
	}
}
