/*
 * Single callback carrying a pay plugin's integer code and message text.
 */
package com.milerix.plugin;

/**
 * Result of a pay plugin: 0 success, 1 failure, 2 cancel, 5 consume failed / close.
 */
public interface AoneIapResultListener {
	void onResult(int code, String msg);
}
