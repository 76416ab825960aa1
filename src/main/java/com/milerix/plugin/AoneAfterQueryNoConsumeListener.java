/*
 * Outcome callback with success, failure and cancel branches and no data passed.
 */
package com.milerix.plugin;

/**
 * Told when a pay plugin has set up and looked up its unconsumed purchases.
 */
public interface AoneAfterQueryNoConsumeListener {
	void onSucceed();

	void onFailed();

	void onCanceled();
}
