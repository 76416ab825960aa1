/*
 * Adapts the Google Play billing helper (IabHelper) to the plugin payment interface.
 * initSDKAfterconfigDeveloperInfo creates a Timer and, on the main thread, builds the helper with
 * the public key from configDeveloperInfo. When setup succeeds, owned purchases are queried into
 * mInventory, which getQueryNoConsumeData turns into re-delivery data. payForProduct stores the
 * order fields and polls every 500 ms until setup succeeds, then launches the purchase flow. Its
 * outcome arrives through GooglePlayActivityEventListener and is reported through payResult to
 * IAPWrapper. The helper, setup flags, last purchase and receipt are static, so the static nested
 * listener shares them.
 */
package com.milerix.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.billing.util.IabHelper;
import com.google.billing.util.IabResult;
import com.google.billing.util.Inventory;
import com.google.billing.util.Purchase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBilling extends AoneInterfaceIAP {
	
	/**
	 * Passed to launchPurchaseFlow and handed to the helper in onActivityResult. Results with any
	 * other request code are not passed on.
	 */
	static final int RC_REQUEST = 10001; // arbitrary request code for the
											// purchase flow
	List<Hashtable<String,String>> TProductList = new ArrayList<Hashtable<String,String>>();
	List<String> productIdList = new ArrayList<String>();
	private boolean isQueryPay = false;
	private Inventory mInventory;
	//GooglePlayBilling实例对象
	private static GooglePlayBilling mAdapter;
	/**
	 * Called once the owned-purchase query succeeds and mInventory is set.
	 */
	private AoneAfterQueryNoConsumeListener mAfterQueryNoConsumeListener;
	
	//支付参数
	private String productId = "";
	private String mInnerOrder ="";
	private String mPaySdkName = "";
	private String mCpOrder ="";	
	
	//凭证
	private static String receipt = "";
	
	/** The helper object */
	protected static IabHelper mHelper;
	/** Our public key */
	private String licenseKey;

	private Timer timer = null;
	private ActivityEventListener mAvtListener;

	// TAG是用来打印LOG
	protected static String TAG = "GooglePlayBilling";
	// 是否是调试模式，控制台打印的是否是log模式
	private static boolean isDebug = true;
	private boolean isPurchaseSuccess = false;
	
	/**
	 * Set once a helper setup succeeds; the payForProduct poll waits for it.
	 */
	private static boolean isSetupSuccess = false;
	/**
	 * Set when setup fails. The poll reports the error once and then clears the flag.
	 */
	private static boolean isNoGoogleServer = false;
	
	/**
	 * Set by each setup so GooglePlayActivityEventListener examines exactly one following activity
	 * result.
	 */
	private static boolean isLoadPurchase = false;
	
	/**
	 * Lets only the first "query" receipt status start a consume; nothing in this class clears it.
	 */
	private boolean isQueryConsume = false;
	
	// 打印统一抽取成为一个公用方法
	protected static void LogE(String message, Exception e) {
		Log.e(TAG, message, e);
		e.printStackTrace();
	}

	// 将最终的log信息打印成为统一抽取成一个公用方法
	protected static void LogD(String message) {
		if (isDebug) {
			Log.d(TAG, message);
		}
	}
	
	/**
	 * Last successful purchase, consumed when the receipt status comes back as "normal" or when
	 * ConsumeProduct runs.
	 */
	private static Purchase mPurchaseInfo;

	//初始化方法
	public GooglePlayBilling(Context context) {
		mContext = context;
		// payResult is static and reports through mAdapter, so results are attributed to the most
		// recently constructed instance.
		mAdapter = this;
		mAvtListener = new GooglePlayActivityEventListener();
		// This registration lets activity results forwarded by AoneProxy reach the billing helper.
		PluginWrapper.getActivityEventListener().addListener(mAvtListener);
		mIconName = "aone_sdk_gpb";
	}
	
	@Override
	public void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo invoked!");
		LogD("cpInfo=" + cpInfo);
		// licenseKey is read only when setup runs, so this must be called before
		// initSDKAfterconfigDeveloperInfo or payForProduct.
		licenseKey = cpInfo.get("GooglePlay_PublicKey");
		
		setReceiptStatus(new AoneQueryReceiptStatusListener() {
			
			@Override
			public void onSucceed(JSONObject obj) {
				try {
					// An object without "type", or with another value, is ignored. "normal"
					// consumes the purchase just made, and "query" consumes the Purchase stored
					// under "purchaseData".
					if (obj.has("type")) {
						String type = obj.getString("type");
						if (type.equals("normal")) {
							// Consumption is started on the main thread, where all helper calls in
							// this class are made.
							PluginWrapper.runOnMainThread(new Runnable() {

								@Override
								public void run() {
									mHelper.consumeAsync(mPurchaseInfo, mConsumeFinishedListener);
								}
							});
						} else if (type.equals("query")){
							final Purchase purchaseData = (Purchase) obj.get("purchaseData");
							PluginWrapper.runOnMainThread(new Runnable() {
								
								@Override
								public void run() {
									Log.i(TAG, "query consumeAsync");
									if (isQueryConsume) {
										return;
									}
									isQueryConsume = true;
									mHelper.consumeAsync(purchaseData, mConsumeFinishedListener);
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed() {
				
			}
			
			@Override
			public void onCanceled() {
				
			}
		});
	}
	
	@Override
	public void initSDKAfterconfigDeveloperInfo(AoneAfterQueryNoConsumeListener listener) {
		Log.d(TAG, "google initSDKAfterconfigDeveloperInfo");
		
		this.mAfterQueryNoConsumeListener = listener;
		
		// payForProduct polls on this timer, running this setup first when there is none; the
		// polling sets it back to null when it ends.
		if (timer == null) {
			timer = new Timer();
		}		
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				initSDK(licenseKey);
			}
		});
		// Each setup arms forwarding of one activity result, the one the next purchase flow
		// returns.
		isLoadPurchase = true;
	}

	//Google链接的方法
	public void initSDK(String licenseKey) {
		LogD("Creating IAB helper.");
		// helper keeps this call's instance, so the setup callback can tell whether a later
		// initSDK has replaced mHelper.
		final IabHelper helper = mHelper = new IabHelper(mContext, licenseKey);
		mHelper.enableDebugLogging(false);
		LogD("Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				LogD("Setup finished.");
				LogD(result.toString());
				// A failed setup only raises isNoGoogleServer; a waiting payForProduct poll turns
				// that into an error dialog.
				if (!result.isSuccess()) {
					Log.e(TAG, "Google service is load fail~");
					isNoGoogleServer = true;
					return;
				}
				// Quit when a newer setup (another pay's init) has replaced this helper; that one queries.
				if (mHelper != helper)
					return;
				isSetupSuccess = true;
				LogD("Setup successful.");
				// We are ready to requestpuchasedproduct now
				requestpuchasedproduct();
			}
		});
	}

	//查询已购买商品，用于重进
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			LogD("---------------------------------onQueryInventoryFinished-------------------.");
			// On failure mInventory keeps its previous value and the listener is not called.
			if (result.isFailure()) {
				System.out.println("----------result.getMessage()--------:::"+(result.getMessage()));
				LogD("---------------------------------onQueryInventory failed-------------------.");
			} else {
				LogD("---------------------------------onQueryInventory success-------------------.");
				LogD(inventory.toString());
				isQueryPay = true;
				mInventory = inventory; //保存此时的Inventory
				// mInventory is set before the listener runs, so the listener may call
				// getQueryNoConsumeData.
				if (mAfterQueryNoConsumeListener != null) mAfterQueryNoConsumeListener.onSucceed();
			}
		}
	};

	/**
	 * Needs the helper created by initSDK. It is called after a successful setup, by rePay and by
	 * retryCommitReceipt.
	 */
	public void requestpuchasedproduct() {
		LogD("---------------------------------requestpuchasedproduct-------------------.");
		if (mHelper == null) {
			LogD("---------------------------------mHelper == null-------------------.");
		}
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}
	
	public void requestproduct() {
		mHelper.queryInventoryAsync(true, productIdList, mQueryFinishedListener);
	}
	
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			LogD("Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			LogD("Query inventory was successful.");

			productRequested(inventory);

		}
	};
	
	private void productRequested(Inventory inventory) {
		LogD("unsupport now");
	}
	
	@Override
	public void payForProduct(final Hashtable<String,String> cpInfo) {
		LogD("payForProduct invoked!");
		// 请求mProductId，mInnerOrder并购买
		productId = cpInfo.get("id");
		mInnerOrder = cpInfo.get("order");
		mCpOrder = cpInfo.get("cp_ext");
		mPaySdkName = cpInfo.get("sdkname");//目前没有用到
		
		System.out.println("payForProduct-----productId="+productId);		
		System.out.println("payForProduct-----mInnerOrder="+mInnerOrder);
		System.out.println("payForProduct-----mCpOrder="+mCpOrder);
		System.out.println("payForProduct-----mPaySdkName="+mPaySdkName);
		
		// Runs on the timer thread at each tick. After a successful setup it moves to the main
		// thread, stops the timer and launches the purchase. After a failed setup it stops the
		// timer and shows an error. Otherwise it waits for the next tick.
		TimerTask hideTask = new TimerTask() {

			@Override
			public void run() {
				if (isSetupSuccess) {
					PluginWrapper.runOnMainThread(new Runnable() {

						@Override
						public void run() {
							// The timer is stopped and set to null on the main thread, so the next
							// payForProduct runs setup again.
							timer.cancel();
							timer.purge();
							timer = null;
							try {
								// mInnerOrder is passed as the developer payload, which
								// getQueryNoConsumeData later reads back as innerOrder.
								mHelper.launchPurchaseFlow((Activity) mContext,
										productId, RC_REQUEST, mPurchaseFinishedListener, mInnerOrder);
							} catch (IllegalStateException e) {
								e.printStackTrace();
								// An IllegalStateException from the helper is shown as a toast of
								// the googleplay_pay_not_finish_tip string, looked up by name. No
								// payResult is sent on this path.
								String torastr = mContext.getString(mContext.getResources().getIdentifier(
										"googleplay_pay_not_finish_tip", "string",
										mContext.getPackageName()));
								Toast.makeText( mContext,
										torastr, Toast.LENGTH_LONG)
								.show();
								
							}							
						}
					});
				} else {
					if (isNoGoogleServer) {
						PluginWrapper.runOnMainThread(new Runnable() {

							@Override
							public void run() {
								timer.cancel();
								timer.purge();
								timer = null;
								// Cleared so a later pay attempts setup again instead of failing
								// at the first tick.
								isNoGoogleServer = false;
								complain("Google Service not set up!");
							}
						});
					}
					
				}
			}
		};
		
		if (timer == null) initSDKAfterconfigDeveloperInfo(mAfterQueryNoConsumeListener); // pay screens run no setup of their own
		if (timer != null) {
			// The first check comes after 500 ms, then one every 500 ms. For example, if setup
			// finishes at 1.2 s, the purchase launches on the third tick, at 1.5 s.
			timer.schedule(hideTask, 500, 500);
		}
		
	}
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Reports 0 on success, 2 when the helper answers -1005, and 1 for any other failure or
		// when mHelper is gone.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogD("Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				payResult(1, "error");
				return;
			}

			if (result.isFailure()) {
				// -1005: 用户取消
				if (result.getResponse() == -1005) {
					payResult(2, "user canceled");
				} else {
					payResult(1, "pay failed");
				}
				return;
			}

			LogD("Purchase successful.");
			isPurchaseSuccess = true;
			// The purchase is kept for later consumption and its receipt for getRecipt; it is not
			// consumed here.
			mPurchaseInfo = purchase;
			receipt = purchase.toReceipt();
			payResult(0, "Purchase Success");
		}
	};
	
	public void ConsumeProduct() {
		LogD("---------------------------ConsumeProduct.--------------------------------------");
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				mHelper.consumeAsync(mPurchaseInfo, mConsumeFinishedListener);
			}
		});
	}
	
	//消耗品消耗完成的回调
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// On success only the receipt is updated and no payResult is sent; a failure reports code
		// 5.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogD("Consume successful.");
			if (result.isSuccess()) {
				receipt = purchase.toReceipt();
				System.out.println("receipt:" + receipt);
			} else {
				payResult(5, "Comsumed failed");
			}
		}
	};
	// 消耗品消耗完成的回调
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener2 = new IabHelper.OnConsumeFinishedListener() {
		// Reports the consume outcome to the query listener: 0 with the receipt updated, or 5 on
		// failure.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogD("Consume successful.2");
			if (result.isSuccess()) {
				receipt = purchase.toReceipt();

				queryPayResult(0,
						"Query Consumed succeed");

			} else {
				queryPayResult(5,
						"Query Comsumed failed");
			}
		}
	};
	
	@SuppressLint("NewApi")
	private static final class GooglePlayActivityEventListener extends ActivityEventListener {

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The flag is cleared before the request code is checked. The first result after a
			// setup consumes it even if its code is not RC_REQUEST.
			if (isLoadPurchase) {
				isLoadPurchase = false;
				if (requestCode == RC_REQUEST) {
					LogD("Purchase finished.");
					LogD("onActivityResult(" + requestCode + "," + resultCode + "," + data);
					if (mHelper == null)
						return;          
					// Pass on the activity result to the helper for handling
					if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
						// not handled, so handle it ourselves (here's where you'd
						// perform any handling of activity results not related to in-app
						// billing...
						LogD("!mHelper.handleActivityResult(requestCode, resultCode, data).");
						// A result the helper did not handle is reported as a user cancel, code 2.
						payResult(2, "user canceled");
					} else {

						LogD("onActivityResult handled by IABUtil.");
					}
				}
			}
			
		}
	}

	/**
	 * Static so the static activity listener and the dialog callbacks can report results.
	 */
	private static void payResult(int reactCode, String msg) {
		IAPWrapper.onPayResult(mAdapter, reactCode, msg);
		LogD("GooglePlayBilling result : " + reactCode + " msg : " + msg);
	}

	private static void queryPayResult(int reactCode, String msg) {
		System.out.println("GooglePlayBilling query result : " + reactCode
				+ " msg : " + msg);
		// Query results go to the QueryPayWrapper singleton rather than to IAPWrapper.
		QueryPayWrapper.getInstance().onQueryPayResult(reactCode, msg);
	}
	
	@Override
	public void setDebugMode(boolean isDebug) {
		GooglePlayBilling.isDebug = isDebug;
	}
	
	private void complain(String message) {
		Log.e(TAG, "**** GooglePalyBilling Error: " + message);
		alert("Error: " + message);
	}

	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
		bld.setMessage(message);
		// The dialog cannot be cancelled, so OK is the only way out. OK reports code 2 after every
		// complain, both for setup failure and for query errors.
		bld.setCancelable(false);
		bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				payResult(2, "user canceled");
			}
		});

		LogD("Showing alert dialog: " + message);
		bld.create().show();

	}

	public boolean havePreparedProducts() {
		return TProductList.size() != 0;
	}

	public void getProducts() {
		// Reports the current TProductList with code 4.
		IAPWrapper.onRequestProduct(mAdapter, 4, TProductList);		
	}

	@Override
	public String getRecipt() {
		return receipt;
	}
	
	public void rePay() {
		LogD("---------------------------------rePay-------------------.");
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				requestpuchasedproduct();
			}
		});
	}

	@Override
	public ActivityEventListener getActivityEventListener() {
		return mAvtListener;
	}
	
	@Override
	public void retryCommitReceipt() {

		requestpuchasedproduct();
	}
	
	@Override
	public boolean canRequestProducts() {
		return false;
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	@Override
	public String getSDKVersion() {
		return "2.2.1";
	}

	@Override
	public List<AonePurchaseData> getQueryNoConsumeData() {
		List<AonePurchaseData> tmpList = new ArrayList<AonePurchaseData>();
		// Requires mInventory from a successful owned-purchase query. Each owned SKU that has a
		// purchase becomes one entry. For example, a purchase launched with order "A1" for product
		// "gem" yields innerOrder "A1" and productId "gem".
		for (String skuName : mInventory.getAllOwnedSkus()) {
			LogD("getQueryNoConsumeData pid:" + skuName);
			if (mInventory.hasPurchase(skuName)) {// 如果有某个商品
				LogD("inventory hasPurchase");
				AonePurchaseData consumeData = new AonePurchaseData();
				Purchase _purchaseInfo = mInventory.getPurchase(skuName);

				String _dev = _purchaseInfo.getDeveloperPayload();//发货透传，用作查询需要提交的订单号
				String _pid = _purchaseInfo.getSku();//商品id
				String _receipt = _purchaseInfo.toReceipt();
				
				consumeData.innerOrder = _dev;
				consumeData.productId = _pid;
				consumeData.receipt = _receipt;
				consumeData.purchaseData = _purchaseInfo;
				tmpList.add(consumeData);
			}
		}
		return tmpList;
	}
}
