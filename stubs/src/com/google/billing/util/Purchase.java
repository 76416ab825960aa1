// Stand-in for Purchase of Google's in-app billing v3 helper (com.google.billing.util), which
// cannot be had as a package: one purchase as the store reports it (its purchase JSON and
// signature), plus the project's toReceipt().
package com.google.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Only the SKU, payload and token are read; the helper's Purchase also reads order id,
		// time and state.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	/**
	 * The receipt sent to the game server: {"purchase": the store's purchase JSON, "signature": its
	 * signature}.
	 */
	public String toReceipt() {
		try {
			JSONObject receipt = new JSONObject();
			receipt.put("purchase", new JSONObject(mOriginalJson));
			receipt.put("signature", mSignature);
			return receipt.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
