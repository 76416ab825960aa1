/*
 * Outcome callback with three branches, where only success carries data, as a JSONObject the
 * receiver reads by key.
 */
package com.milerix.plugin;

import org.json.JSONObject;

/**
 * Told by the caller after the server accepted a receipt. obj carries "type" ("normal" for the
 * last purchase, "query" for a recovered one) and, for "query", "purchaseData".
 */
public interface AoneQueryReceiptStatusListener {
	void onSucceed(JSONObject obj);

	void onFailed();

	void onCanceled();
}
