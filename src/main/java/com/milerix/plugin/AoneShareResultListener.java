/*
 * Share outcome callback offering separate per-outcome methods as well as one coded result.
 */
package com.milerix.plugin;

public interface AoneShareResultListener {
	void onSuccessed();

	void onFailed(int code, String msg);

	void onCanceled();

	void onResult(int code, String msg);
}
