/*
 * Base activity for the pay screens. onCreate makes the window full screen and sets up the pay
 * plugins. It then reads the extras and fails at once when no pay SDK is loaded; otherwise it
 * builds the product params. With local pay on, it starts paying right away. prepareCallPaySdk and
 * commitOrderBeforePay mirror AoneBasePay, but they finish the activity on failure and keep an
 * order already held. callPaySdk here only rebuilds the params and leaves the pay call to the
 * subclass.
 */
package com.milerix.aonegame.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneQueryPayKeeper;

import java.util.Hashtable;

/**
 * Base of the pay screens. Reads the intent extras (productId, order, sdkName, num), loads the pay
 * plugins with this activity as their result listener and builds the product params. The
 * subclass must implement AoneIapResultListener.
 */
public class AoneBasePayActivity extends Activity {

	private static final String TAG = "AoneBasePayActivity";

	protected Context mContext;
	protected int count;
	protected String mProductId;
	protected String mCpOrder;
	protected String sdkName;
	protected String mPaySdkName;
	protected String mInnerOrder = "";
	/**
	 * Stays 1 when the num extra is absent or empty.
	 */
	protected int num = 1;
	/**
	 * Set from the commit reply, where a missing key gives 0.
	 */
	protected long payResponseDiscount = 0;
	/**
	 * Starts empty, not null, so subclasses can read it even when the product is unknown.
	 */
	protected Hashtable<String, String> mPayProductInfo = new Hashtable<String, String>();
	/**
	 * An optional price override; null keeps the product amount.
	 */
	protected String real_price_str;
	protected boolean mCommitAfterPay;
	protected boolean mNeedProductId;
	// An inner order handed in by the game through the subclasses' setInnerOrder.
	protected static String fotumoOrder = "";
	/**
	 * Static, so every instance sees the same infos until they are replaced.
	 */
	private static Hashtable<String, Object> mPayInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = this;

		// Only the exact value "zh-cn" is rewritten, to "zhcn".
		if ("zh-cn".equals(AoneGame.getLang())) {
			AoneGame.setLang(this, "zhcn");
		}
		AonePluginManager.loadIapPlugins(this);
		AonePluginManager.initIapSdksParams(AoneChannelManager.getChannelParams());
		AonePluginManager.setIapSdksContext(this);
		AoneQueryPayKeeper.initPay(mContext);
		AoneProductManager.setIsOpenPay(true);

		Intent intent = getIntent();
		mProductId = intent.getStringExtra("productId");
		mCpOrder = intent.getStringExtra("order");
		sdkName = intent.getStringExtra("sdkName");
		// Set to "" so later length checks need no null test.
		if (sdkName == null) {
			sdkName = "";
		}
		// The extra is a String (purchase_num) or absent.
		String numExtra = intent.getStringExtra("num");
		if (numExtra != null && numExtra.length() > 0) {
			num = Integer.parseInt(numExtra);
		}

		count = AonePluginManager.getIapSdkCount();
		// With no pay SDK, the listener gets PAY_FAILED and the screen closes before any params
		// are built.
		if (count <= 0) {
			AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "未设置支付sdk！"));
			finish();
			return;
		}
		// Runs before an SDK is chosen, while mNeedProductId is false and mPaySdkName is null. So
		// this first build includes product_list and is registered with no plugin.
		initPayProduct();
		// The subclasses pay only when local pay is off; with it on, the given or default SDK pays.
		if (AoneProductManager.displayLocalpay()) {
			// An empty sdkName falls back to the default SDK; the product id is needed unless the
			// plugin says it is not.
			String name = sdkName.length() > 0 ? sdkName : AonePluginManager.getDefaultPaySdkName();
			prepareCallPaySdk(name, !AonePluginManager.notNeedProductId(name));
		}
	}

	/**
	 * Commits an order first unless one is already held (the domestic screen commits before it
	 * shows) or the SDK commits after paying; then pays.
	 */
	public void prepareCallPaySdk(String sdkName, boolean needProductId) {
		if (mProductId == null || mProductId.length() == 0) {
			AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(1, "no product id"));
			finish();
			return;
		}
		AoneGame.setPayType(sdkName);
		// An order already held, such as one from an earlier commit, takes priority over
		// fotumoOrder.
		if (mInnerOrder.length() == 0) {
			mInnerOrder = fotumoOrder;
		}
		mPaySdkName = sdkName;
		mNeedProductId = needProductId;
		mCommitAfterPay = AonePluginManager.commitAfterPay(sdkName);
		// Commits only when no order is held and the server must see one first; otherwise it pays
		// with what is held.
		if (mInnerOrder.length() == 0 && (AoneAonesdkManager.getAgainstFakePay() || !mCommitAfterPay)) {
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
						if (retCode != 0) {
							if (retCode == 2011) {
								AoneUiUtils.showLongToast(mContext,
										AoneUiUtils.getResString(mContext, "aone_generation_charge_hint"));
							}
							AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(1, "pay failed:" + retCode));
							// The screen closes after the failure has been reported.
							finish();
							return;
						}
						String order = info.getString("order");
						payResponseDiscount = info.getLong("discount");
						if (order != null && order.length() > 0) {
							mInnerOrder = order;
						}
						callPaySdk();
					}
				});
	}

	/**
	 * Builds the params only; the subclass pays after calling this.
	 */
	protected void callPaySdk() {
		// Rebuilt so the params carry the committed order and any real price.
		initPayProduct();
	}

	/**
	 * An unknown product keeps the params as they are: the server refuses its order, which the
	 * screens report, or the pay SDK fails it.
	 */
	protected void initPayProduct() {
		AoneProductInfo pInfo = AoneProductManager.getProductInfoById(mProductId);
		if (pInfo == null) {
			return;
		}
		// Uses the shared static builder, with real_price_str as the price override.
		mPayProductInfo = AoneBasePay.buildPayProductInfo(mContext, pInfo, mNeedProductId, mInnerOrder,
				real_price_str, mCpOrder, mPaySdkName);
	}

	public void setPayInfos(Hashtable<String, Object> payInfos) {
		mPayInfos = payInfos;
	}

	public Hashtable<String, Object> getPayInfos() {
		return mPayInfos;
	}
}
