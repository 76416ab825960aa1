/*
 * Runs the overseas payment flow as an activity that starts a pay plugin, waits for its result
 * through onResult, and reports success or failure to the game's pay listener. onCreate checks
 * that the chosen pay channel is enabled, then asks the base class to prepare the call, which
 * reaches the plugin through callPaySdk. On success the purchase is saved as a local record, sent
 * to the server either as a receipt or as an order commit, and removed once the server answers
 * with code 0. Touches outside the window and the back key are swallowed, so the activity ends
 * only through the flow.
 */
package com.milerix.aonegame.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneIapResultListener;
import com.milerix.plugin.AonePluginManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneOverseasPayActivity extends AoneBasePayActivity implements View.OnClickListener,
		AoneIapResultListener {
	private static final String TAG = AoneOverseasPayActivity.class.getSimpleName();

	/**
	 * Read only by the log line in onActivityResult.
	 */
	private String order = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the local pay screen is shown, nothing is started here.
		if (!AoneProductManager.displayLocalpay()) {
			if (sdkName == null || sdkName.length() <= 0) {
				sdkName = AonePluginManager.getDefaultPaySdkName();
			}
			if (!AonePayManager.isEnabledPayChannel(sdkName)) {
				System.out.println("=============AonePayManager.isEnabledPayChannel==========");
				System.out.println("sdkName==" + sdkName);
				AoneErrorInfo info = new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付sdk不在可选范围内");
				AoneGame.getPayListener().onPayFailed(info);
				finish();
				return;
			}

			// The second argument is true unless the plugin reports it needs no product id.
			prepareCallPaySdk(sdkName, !AonePluginManager.notNeedProductId(sdkName));
		}

	}

	@Override
	protected void callPaySdk() {
		super.callPaySdk();
		// Runs after the base class's own work, with the channel name and product info that
		// prepareCallPaySdk set up.
		AonePluginManager.pay(mPaySdkName, mPayProductInfo);
	}

	/**
	 * Lets onResume skip its first call, when the activity has just opened, and run its install
	 * check only when the user comes back from elsewhere.
	 */
	private boolean isFirst = true;

	private void commitOrderAfterPay(final String productId, final String order,
			final String payChannel, final String cpExt, final String receipt) {
		Log.d(TAG, "commit order after pay");
		System.out.println("order================" + order);
		// Removing before saving leaves one pending record per order, which stays stored if the
		// server does not answer with code 0.
		AoneProductManager.removeRecord(mContext, order);
		AoneProductManager.saveRecord(mContext, productId, order, payChannel, cpExt, receipt);
		AoneRequest.create().payCommitOrder(mContext, productId, order, payChannel, cpExt, receipt,
				new AoneRequest.RequestCallback2() {
					@Override
					public void onResponse(int code, Bundle result) {
						Log.d(TAG, "receive code:" + code);
						Log.d(TAG, "productId:" + productId);
						Log.d(TAG, "payChannel:" + payChannel);
						Log.d(TAG, "cpExt:" + cpExt);
						Log.d(TAG, "receive code:" + code);
						Log.d(TAG, "order:" + order);
						// Code 0 removes the pending record, sends a purchase analytics event, and
						// passes the server's bundle to the game; any other code only logs,
						// leaving the record in place.
						if (code == 0) {
							String currency = result.getString("currency");
							double price = result.getDouble("price");
							String itemName = result.getString("name");
							Log.d(TAG, "currency:" + currency);
							Log.d(TAG, "price:" + price);
							AoneProductManager.removeRecord(mContext, order);
							Hashtable<String, Object> tab = new Hashtable<String, Object>();
							tab.put("currency", currency);
							tab.put("price_double", price);
							tab.put("name", itemName);
							AoneGame.analytics("purchase", tab);
							AoneGame.getPayListener().onPaySucceed(result);
						} else {
							Log.d(TAG, "payCommitOrder failed ~,code:" + code);
						}
						// The activity closes on every server response, whatever the code.
						finish();
					}
				});
	}

	/**
	 * A null argument leaves the previous value unchanged.
	 */
	public static void setInnerOrder(String innerOrder) {
		if (innerOrder != null) {
			fotumoOrder = innerOrder;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResult(int status, String message) {
		System.out.println("AoneLocalPayActivity===msg==" + message);
		System.out.println("AoneLocalPayActivity===mCommitAfterPay==" + mCommitAfterPay);
		// 状态5时不回调结果，直接关闭
		if (status != 5) {
		switch (status) {
		case 0:
			if (mCommitAfterPay) {
				String tmpProductId = AonePluginManager.getProductId(mPaySdkName);
				// The plugin's own product id wins when it is non-empty; otherwise the id this
				// activity was opened with is used.
				String realProductId = (tmpProductId != null && tmpProductId.length() > 0) ? tmpProductId
						: mProductId;
				String receipt = AonePluginManager.getReceipt(mPaySdkName);
				if (receipt == null) {
					receipt = "";
				}
				System.out.println("onResult------receipt-----");
				System.out.println(receipt);
				// This branch sends the receipt to the server itself; the else branch uses
				// commitOrderAfterPay, which returns before the finish call at the end of this
				// method.
				if (AoneAonesdkManager.getAgainstFakePay()) { // 要回调服务端的话
					AoneProductManager.removeRecord(mContext, mInnerOrder);
					AoneProductManager.saveRecord(mContext, realProductId, mInnerOrder,
							mPaySdkName, mCpOrder, receipt);
					Log.d(TAG, "commitReceipt begin~");
					Log.d(TAG, "productId=" + realProductId);
					Log.d(TAG, "mInnerOrder=" + mInnerOrder);
					Log.d(TAG, "mPaySdkName=" + mPaySdkName);
					Log.d(TAG, "mCpOrder=" + mCpOrder);
					Log.d(TAG, "receipt=" + receipt);

					// receipt中的商品Id与当前商品Id不符时，不提交，直接关闭
					try {
						// A receipt that is not JSON makes the parse throw; that is caught and the
						// commit still goes ahead.
						JSONObject annoyedObj = new JSONObject(receipt);
						if (annoyedObj.has("purchase")) {
							Log.d("xyh", "has purchase...");
							JSONObject realDataObj = annoyedObj.getJSONObject("purchase");
							if (realDataObj.has("productId")) {
								// A mismatch closes the activity and returns before any commit or
								// listener callback, leaving the saved record in place.
								if (!((String) realDataObj.get("productId")).equals(realProductId)) {
									((Activity) mContext).finish();
									return;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The request runs after this method has returned, so the finish call at the
					// end of this method closes the activity before the server answers.
					AoneRequest.create().commitReceipt(realProductId, mInnerOrder, mPaySdkName,
							receipt, new AoneRequest.RequestCallback2() {
								@Override
								public void onResponse(int retCode, Bundle pPayLoad) {
									Bundle payLoad = pPayLoad;
									// On success the server's bundle is passed to the game as it
									// is, after a purchase analytics event that also carries its
									// product id.
									if (retCode == 0) {
										Log.d(TAG, "commitReceipt Success ~");

										AoneProductManager.removeRecord(mContext, mInnerOrder);

										String currency = payLoad.getString("currency");
										double price = payLoad.getDouble("price");
										String itemName = payLoad.getString("name");
										String custProductId = payLoad.getString("productId");
										Log.d(TAG, "currency:" + currency);
										Log.d(TAG, "price:" + price);
										Hashtable<String, Object> tab = new Hashtable<String, Object>();
										tab.put("currency", currency);
										tab.put("price_double", price);
										tab.put("name", itemName);
										tab.put("productId", custProductId);
										AoneGame.analytics("purchase", tab);

										// 直接使用payLoad作为商户的数据返回
										Log.d(TAG, "commitReceipt Success ~");
										AoneGame.getPayListener().onPaySucceed(payLoad);
									} else {
										Log.d(TAG, "commitReceipt failed ~,retCode:" + retCode);
									}

									((Activity) mContext).finish();

								}
							});
				} else {
					commitOrderAfterPay(realProductId, mInnerOrder, mPaySdkName, mCpOrder, receipt);
					return;
				}

			}
			break;
		// Each failure branch deletes the saved record for the inner order before telling the
		// listener.
		case 1: {
			AoneProductManager.removeRecord(mContext, mInnerOrder);
			AoneErrorInfo info = new AoneErrorInfo(1, "支付失败");
			AoneGame.getPayListener().onPayFailed(info);
		}
			break;
		case 2: {
			AoneProductManager.removeRecord(mContext, mInnerOrder);
			AoneErrorInfo info = new AoneErrorInfo(2, "支付取消");
			AoneGame.getPayListener().onPayFailed(info);
		}
			break;
		default: {
			AoneProductManager.removeRecord(mContext, mInnerOrder);
			AoneErrorInfo info = new AoneErrorInfo(1, "支付失败");
			AoneGame.getPayListener().onPayFailed(info);

		}
		}
		}

		// Reached for every status except success through commitOrderAfterPay and a product id
		// mismatch, including status 5, which closes without a callback.
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d("Pay activity", "onActivityResult, requestCode:" + requestCode + " , resultCode:"
				+ resultCode);
		// The plugin sees the result before the base class does.
		AonePluginManager.onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d("Pay activity", "onActivityResult, mPaySdkName:" + mPaySdkName + " , order:" + order);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFirst = true;
		System.out.println("localpayactivity---onDestroy");
		// Clears the enabled channel list so a later pay screen does not inherit it.
		AonePayManager.setEnabledPayChannels(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A down press outside the window is consumed, so it cannot dismiss the activity.
			if (isOutOfBounds(this, event)) {
				Log.d("AonePayActivity", "on touch outside dialog!!");
				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Counts a touch as outside when it lies more than the system's window touch slop beyond the
	 * decor view; with a width of 1080 and a slop of 16, x of 1100 is outside but 1090 is not.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("AoneLocalPayActivity onResume");
		if (isFirst) {
			isFirst = false;
		} else {
			System.out.println("AoneLocalPayActivity onResume2");
			// When the user returns and the named package is missing while that plugin's payment
			// has begun, the payment is reported as failed with code 1 and the activity closes.
			if (!isAppInstalled("com.skt.skaf.A000Z00040")
					&& AonePluginManager.isBeginPay("onestore")) {
				System.out.println("AoneLocalPayActivity onResume");
				AoneErrorInfo info = new AoneErrorInfo(1,
						"onestore app is not installed");
				AoneGame.getPayListener().onPayFailed(info);
				finish();
				return;
			}
		}

	}

	// 检查app是否已安装
	private boolean isAppInstalled(String packagename) {
		PackageManager pm = mContext.getPackageManager();
		// Only a NameNotFoundException from the lookup counts as not installed.
		boolean isAppInstalled = true;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			isAppInstalled = false;
		}
		return isAppInstalled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the user cannot leave while a payment is in progress; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
