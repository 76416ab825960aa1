package com.milerix.lib;

import java.util.Hashtable;

/**
 * Answer of an AoneClient or AoneSdkProxy call: a status (0 success) and its content.
 */
public interface AoneResultListener {
	void onResult(int status, Hashtable<String, String> content);
}
