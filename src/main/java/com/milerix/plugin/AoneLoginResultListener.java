/*
 * Single callback carrying a login plugin's integer code and message text.
 */
package com.milerix.plugin;

/**
 * Result of a user (login) plugin: 0 success, 5 cancel, other values failure.
 */
public interface AoneLoginResultListener {
	void onResult(int code, String msg);
}
