/*
 * The subclass sets mProductId and mCpOrder, then prepareCallPaySdk either commits an order or
 * pays at once. commitOrderBeforePay asks the server asynchronously and, on code 0, goes on to
 * callPaySdk. callPaySdk builds the params and hands them to AonePluginManager.pay. Every failure
 * reaches AoneGame's pay listener with code 1. The static buildPayProductInfo is shared with
 * AoneBasePayActivity; besides building the params, it saves a purchase record and registers the
 * params with the pay plugin.
 */
package com.milerix.aonegame.pay;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AonePluginManager;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay steps shared by the pays that have no screen of their own: commit an order on the server
 * when the channel needs one before paying, then hand the product to the pay SDK. The result comes
 * back through the subclass's AoneIapResultListener.
 */
public class AoneBasePay {

	private static final String TAG = "AoneBasePay";

	protected Context mContext;
	protected int count;
	protected String mProductId;
	protected String mCpOrder;
	protected String sdkName;
	protected String mPaySdkName;
	/**
	 * The server order for the current pay. It is reset to fotumoOrder on each prepareCallPaySdk
	 * and replaced when a commit returns a non-empty order.
	 */
	protected String mInnerOrder = "";
	protected Hashtable<String, String> mPayProductInfo;
	protected boolean mCommitAfterPay;
	/**
	 * False makes buildPayProductInfo add the whole product catalogue.
	 */
	protected boolean mNeedProductId;
	// An inner order handed in by the game (setInnerOrder); used instead of committing one.
	protected static String fotumoOrder = "";

	/**
	 * Run once the channel config has arrived: loads the pay plugins and gives them the channel
	 * params, as the pay screens do, so a pay made before any role login has its receipt listener.
	 */
	public void init(Context context) {
		mContext = context;
		AonePluginManager.loadIapPlugins(context);
		AonePluginManager.initIapSdksParams(AoneChannelManager.getChannelParams());
	}

	/**
	 * Commits an order first when againstFakePay is on or the SDK does not commit after paying;
	 * otherwise pays at once.
	 */
	protected void prepareCallPaySdk(String sdkName, boolean needProductId) {
		// Checked first, so with no product id neither the server nor the SDK is called.
		if (mProductId == null || mProductId.length() == 0) {
			AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(1, "no product id"));
			return;
		}
		AoneGame.setPayType(sdkName);
		mInnerOrder = fotumoOrder;
		mPaySdkName = sdkName;
		mNeedProductId = needProductId;
		mCommitAfterPay = AonePluginManager.commitAfterPay(sdkName);
		// Unlike AoneBasePayActivity, a held order does not skip the commit here. Example: with
		// againstFakePay off and an SDK that commits after paying, it pays at once with
		// fotumoOrder, possibly "". With againstFakePay on, it always commits first.
		if (AoneAonesdkManager.getAgainstFakePay() || !mCommitAfterPay) {
			commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);
		} else {
			callPaySdk();
		}
	}

	protected void commitOrderBeforePay(String productId, String payChannel, String cpExt) {
		Log.d(TAG, "commit order before pay");
		AoneRequest.create().payCommitOrder(mContext, productId, "", payChannel, cpExt, "",
				new AoneRequest.RequestCallback2() {
					@Override
					public void onResponse(int retCode, Bundle info) {
						Log.d(TAG, "commitOrderBeforePay receive code:" + retCode);
						// Any nonzero code fails the pay; code 2011 also shows a long toast first.
						if (retCode != 0) {
							if (retCode == 2011) {
								AoneUiUtils.showLongToast(mContext,
										AoneUiUtils.getResString(mContext, "aone_generation_charge_hint"));
							}
							AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(1, "pay failed:" + retCode));
							return;
						}
						String order = info.getString("order");
						// A missing or empty order keeps the earlier inner order, and the pay
						// still goes on.
						if (order != null && order.length() > 0) {
							mInnerOrder = order;
						}
						callPaySdk();
					}
				});
	}

	protected void callPaySdk() {
		// Rebuilt with the final order, so the saved record and the plugin params both carry it.
		mPayProductInfo = buildPayProduct(mInnerOrder);
		if (mPayProductInfo == null) {
			AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(1, "支付失败"));
			return;
		}
		AonePluginManager.pay(mPaySdkName, mPayProductInfo);
	}

	/**
	 * Called by pay before this pay's order is committed: builds the params with no order, so no
	 * purchase record is saved. An unknown product leaves mPayProductInfo null; the server refuses
	 * its order, or callPaySdk reports it.
	 */
	protected void initPayProduct() {
		mPayProductInfo = buildPayProduct("");
	}

	private Hashtable<String, String> buildPayProduct(String innerOrder) {
		// An unknown product id gives null, which callPaySdk reports as a failure.
		AoneProductInfo pInfo = AoneProductManager.getProductInfoById(mProductId);
		if (pInfo == null) {
			return null;
		}
		return buildPayProductInfo(mContext, pInfo, mNeedProductId, innerOrder, null, mCpOrder, mPaySdkName);
	}

	/**
	 * Params keys: order, price, price_usd, desc, name, cp_ext, id, coin, currency, discount,
	 * cp_role_id, and product_list (all products as JSON) for SDKs that need no product id.
	 */
	static Hashtable<String, String> buildPayProductInfo(Context context, AoneProductInfo pInfo,
			boolean needProductId, String innerOrder, String realPrice, String cpOrder, String paySdkName) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// Only SDKs that need no product id get the full catalogue, as one JSON array string under
		// product_list.
		if (!needProductId) {
			JSONArray productsInfo = new JSONArray();
			List<AoneProductInfo> products = AoneProductManager.getAllProductInfos();
			for (AoneProductInfo product : products) {
				JSONObject pInfoJSON = new JSONObject();
				try {
					pInfoJSON.put("id", product.id);
					pInfoJSON.put("name", product.name);
					pInfoJSON.put("describe", product.describe);
					pInfoJSON.put("currency", product.currency);
					pInfoJSON.put("amount", product.amount);
					pInfoJSON.put("amount_usd", product.amount_usd);
					pInfoJSON.put("coin", product.coin);
					pInfoJSON.put("type", product.type);
					pInfoJSON.put("discount", product.discount);
					productsInfo.put(pInfoJSON);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			params.put("product_list", productsInfo.toString());
		}
		// Nulls become "" because Hashtable refuses null values.
		params.put("order", innerOrder == null ? "" : innerOrder);
		// A non-empty realPrice overrides the product amount; callPaySdk here always passes null.
		if (realPrice != null && realPrice.length() > 0) {
			params.put("price", realPrice);
		} else {
			params.put("price", pInfo.amount + "");
		}
		params.put("price_usd", pInfo.amount_usd + "");
		params.put("desc", pInfo.describe == null ? "" : pInfo.describe);
		params.put("name", pInfo.name == null ? "" : pInfo.name);
		params.put("cp_ext", cpOrder == null ? "" : cpOrder);
		params.put("id", pInfo.id);
		params.put("coin", pInfo.coin + "");
		params.put("currency", pInfo.currency == null ? "" : pInfo.currency);
		params.put("discount", pInfo.discount == null ? "" : pInfo.discount);
		params.put("cp_role_id", AoneGame.getcpRoleID() == null ? "" : AoneGame.getcpRoleID());

		// Runs on every build, with the same order and cp order that went into the params.
		AoneProductManager.saveRecord(context, pInfo.id, innerOrder, paySdkName, cpOrder, "");
		// With no SDK name, the params are returned but not registered with any plugin.
		if (paySdkName != null && paySdkName.length() > 0) {
			AonePluginManager.setPayProductInfo(paySdkName, params);
		}
		return params;
	}
}
