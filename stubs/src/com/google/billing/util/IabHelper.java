// Stand-in for IabHelper of Google's in-app billing v3 helper (com.google.billing.util), which
// needs the Play Store's billing service and cannot be had as a package. It keeps the store's side
// itself: the user's owned, not yet consumed purchases live in memory, shared by every helper as
// they would be on the device. A purchase answers as the purchase screen would, through the
// calling activity's onActivityResult, which the app must pass on to handleActivityResult. The
// user does not pay (the purchase comes back cancelled by the user) unless a test's own call to
// setPaidForTest(true) says so.
package com.google.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static boolean sPaid = false;
	private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();
	private static long sOrderSeq = 0;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mSetupDone = false;
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Whether the user pays in the purchase screens that follow (a test's own call).
	 */
	public static synchronized void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mSetupDone = true;
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				synchronized (IabHelper.class) {
					for (Purchase p : sOwned.values()) {
						inv.addPurchase(p);
					}
				}
				flagEndAsync();
				listener.onQueryInventoryFinished(
						new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	/**
	 * Opens the purchase screen for sku. Its answer reaches act.onActivityResult(requestCode, ...).
	 * Throws IllegalStateException before setup or while another operation runs.
	 */
	public void launchPurchaseFlow(final Activity act, String sku, final int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		final int resultCode;
		final Intent data = new Intent();
		synchronized (IabHelper.class) {
			if (sOwned.containsKey(sku)) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED,
						"Unable to buy item"), null);
				return;
			}
			if (sPaid) {
				String json = newPurchaseJson(sku, extraData);
				String signature = "";
				try {
					sOwned.put(sku, new Purchase(json, signature));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				resultCode = Activity.RESULT_OK;
				data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
				data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, json);
				data.putExtra(RESPONSE_INAPP_SIGNATURE, signature);
			} else {
				resultCode = Activity.RESULT_CANCELED;
			}
		}
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deliverActivityResult(act, requestCode, resultCode, data);
			}
		});
	}

	private String newPurchaseJson(String sku, String developerPayload) {
		try {
			JSONObject o = new JSONObject();
			o.put("orderId", "GPA.0000-0000-0000-" + (++sOrderSeq));
			o.put("packageName", mContext.getPackageName());
			o.put("productId", sku);
			o.put("purchaseTime", System.currentTimeMillis());
			o.put("purchaseState", 0);
			o.put("developerPayload", developerPayload == null ? "" : developerPayload);
			o.put("purchaseToken", UUID.randomUUID().toString());
			return o.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * What the system does when the purchase screen finishes: the launching activity's
	 * onActivityResult runs on the main thread.
	 */
	private static void deliverActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		try {
			Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			m.setAccessible(true);
			m.invoke(act, requestCode, resultCode, data);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Finishes a purchase started by launchPurchaseFlow. Returns false for any other request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		} else if (data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) != BILLING_RESPONSE_RESULT_OK) {
			int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		} else {
			try {
				Purchase purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
						data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"Failed to parse purchase data."), null);
			}
		}
		return true;
	}

	/**
	 * Consumes an owned purchase, so the store no longer lists it and it can be bought again.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		flagStartAsync("consume");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				synchronized (IabHelper.class) {
					Purchase owned = sOwned.get(purchase.getSku());
					if (owned != null && owned.getToken().equals(purchase.getToken())) {
						sOwned.remove(purchase.getSku());
						result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
					} else {
						result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
								"Error consuming sku " + purchase.getSku());
					}
				}
				flagEndAsync();
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private void flagStartAsync(String operation) {
		if (mAsyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation(" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	private void flagEndAsync() {
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}
}
