/*
 * Connects the cocos2dx IAP plugin interface to the AoneGame payment SDK. The constructor saves
 * the Activity and this instance in static fields, registers a listener that passes Activity
 * lifecycle events to AoneGame, and reads hasPurchaseNum from a bundled JSON config.
 * configDeveloperInfo initializes the SDK on the main thread. payForProduct stores the product
 * table in the static curProductInfo, and the static pay() then starts the SDK purchase on the
 * main thread. The purchase outcome goes to IAPWrapper as code 0 for success, 1 for failure or 2
 * for a cancel. submitRoleData checks the role fields and then hands the JSON unchanged to the
 * SDK.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AonePayListener;
import com.milerix.lib.AoneClient;

import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPAonegame implements InterfaceIAP {
	private static final String TAG = "IAPAonegame";

	/**
	 * Static so that the static pay() and its callbacks can reach the Activity; each new instance
	 * overwrites it.
	 */
	static Activity activity = null;
	// 支付结果回调
	public static InterfaceIAP mAdapter = null;

	/**
	 * getPrice returns this value, and the success callback logs it.
	 */
	static String price = "0.0";
	/**
	 * Taken from the "currency" entry of the success bundle, so it stays null until a payment
	 * succeeds.
	 */
	static String currency;
	/**
	 * Holds the caller's own table from the latest payForProduct call, so the purchase_num entry
	 * added there is visible to the caller too.
	 */
	static Hashtable<String, String> curProductInfo;
	// 判断是否是使用Aone支付
	public static boolean isPaying;
 	
	/**
	 * Only the exact string "false" makes payForProduct add purchase_num=1; for example, a config
	 * value of "true" leaves the caller's purchase_num untouched.
	 */
	private String hasPurchaseNum = "false";

	/**
	 * Becomes true only when the posted init runnable runs on the main thread, not when
	 * configDeveloperInfo returns.
	 */
	private boolean isInited = false;

	private String appId = "";
	private String appKey = "";

	/**
	 * The context must be an Activity or the cast throws. activity is assigned before getParams
	 * because getParams opens the assets through it.
	 */
	public IAPAonegame(Context context) {
		activity = (Activity) context;
		mAdapter = this;
		PluginWrapper.getActivityEventListener().addListener(new OnegameActivityEventListener());
		
		getParams();
	}
	
	private class OnegameActivityEventListener extends ActivityEventListener {

		@Override
		public void onActivityCreate(Bundle savedInstanceState) {
			Log.d(TAG, "onCreate");
			AoneGame.onCreate(savedInstanceState);
		}

		@Override
		public void onActivityDestroy() {
			AoneGame.onDestroy();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.d(TAG, "onActivityResult");
			AoneGame.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onActivityResume() {
			super.onActivityResume();
			Log.d(TAG, "onResume");
			AoneGame.onResume();
		}

		@Override
		public void onActivityPause() {
			super.onActivityPause();
			Log.d(TAG, "onPause");
			AoneGame.onPause();
		}
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		Log.d(TAG, "configDeveloperInfo " + TAG);
		// Once init has run, later calls do nothing, so the SDK is initialized once.
		if (isInited)
			return;

		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
					AoneGame.init(activity);
					isInited = true;
					System.out.print("---------------init ok");
			}
		});
	}

	@Override
	public void payForProduct(Hashtable<String, String> arg0) {
		curProductInfo = arg0;
		// default to a single unit when the config has no purchase count
		if (curProductInfo != null && hasPurchaseNum.equals("false")) {
		curProductInfo.put("purchase_num", "1");
		}
		
		// A null product table is reported as code 1 and no purchase is started.
		if (curProductInfo == null) {
			payResult(1, "商品信息错误");
		} else {
			String productId = arg0.get("id");
			String cp_ext = arg0.get("cp_ext");
			System.out.println(TAG + "---payInfo=" + arg0);
			System.out.println(TAG + "---productId=" + productId);

			// pay() reads the product from the static curProductInfo that was set above.
			pay();
		}
	}

	/**
	 * Reports through the static mAdapter, so it goes to the most recently constructed instance.
	 */
	private static void payResult(int code, String msg) {
		IAPWrapper.onPayResult(mAdapter, code, msg);
	}

	@Override
	public boolean canRequestProducts() {
		return false;
	}

	/**
	 * Opens uuSdkConfig.json from the assets and looks for the "sdks" entry whose name equals TAG,
	 * then reads init_params.hasPurchaseNum. If several entries match, the last one wins. A
	 * missing file, invalid JSON or missing key is printed and leaves hasPurchaseNum at "false".
	 */
	private void getParams() {// 获取参数
		try {
			InputStream ins = activity.getAssets().open("uuSdkConfig.json");
			int size = ins.available();

			byte[] buffer = new byte[size];
			ins.read(buffer);
			String content = new String(buffer, "utf-8");
			ins.close();

			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject.has("sdks")) {
				JSONArray jsonArray = jsonObject.getJSONArray("sdks");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject curJson = jsonArray.getJSONObject(i);
					if (curJson.has("name")
							&& curJson.getString("name").equals(TAG)) {
						JSONObject initParams = curJson
								.getJSONObject("init_params");
						hasPurchaseNum = initParams.getString("hasPurchaseNum");
						System.out.println("hasPurchaseNum:" + hasPurchaseNum);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	@Override
	public String getSDKVersion() {
		return AoneGame.getVersion();
	}

	@Override
	public void setDebugMode(boolean arg0) {
	}

	public static void pay() {

		// Stays true until one of the three SDK callbacks below clears it.
		isPaying = true;

		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {

				// If the SDK has no user id yet, the id from AoneClient is set as a string before
				// paying.
				if (AoneGame.getUserId() == null
						|| AoneGame.getUserId().length() <= 0) {
					AoneGame.setUserId(new StringBuilder().append(
							AoneClient.UserID()).toString());
				}

				AoneGame.pay(activity, curProductInfo, new AonePayListener() {
					@Override
					public void onPaySucceed(Bundle bundle) {
						// 支付成功时执行该回调
						isPaying = false;
						currency = bundle.getString("currency");
						Log.d(TAG, "currency=" + currency);
						Log.d(TAG, "price=" + price);
						IAPWrapper.onPayResult(mAdapter, 0, "Pay Successed !");
					}

					@Override
					public void onPayFailed(AoneErrorInfo errorInfo) {
						// 支付失败时执行该回调
						isPaying = false;
						Log.d(TAG, " errorInfo.getCode():"
								+ errorInfo.getCode());
						Log.d(TAG, " errorInfo.getMessage():"
								+ errorInfo.getMessage());
						IAPWrapper.onPayResult(mAdapter, 1, "Pay Failed !");
					}

					@Override
					public void onPayCanceled() {
						// 用户取消支付时执行该回调
						isPaying = false;
						IAPWrapper.onPayResult(mAdapter, 2, "Pay Canceled !");
					}

				});
			}
		});
	}

	/* Reads aoneRoleId, aoneRoleName, aoneRoleLevel, aoneGroupId, aoneGroupName,
	 aoneRoleVip and aoneUserId; a non-empty aoneUserId is set as the SDK user id. */
	public void submitRoleData(final JSONObject curInfo) {
		// The parsed values are used only to check the fields. The original curInfo object is what
		// gets submitted.
		try {
		
		Log.d(TAG, "submitRoleData before");
			
		Log.d(TAG, "submitRoleData cpInfo==" + curInfo);
		
			// A missing key other than the optional aoneUserId throws JSONException, which is
			// caught below, and nothing is submitted.
			// A non-numeric level or VIP value throws NumberFormatException, which is not caught
			// here.
			String aoneRoleId = curInfo.getString("aoneRoleId");
			String aoneRoleName = curInfo.getString("aoneRoleName");
			int aoneRoleLevel = Integer.parseInt(curInfo.getString("aoneRoleLevel"));
			String aoneGroupId = curInfo.getString("aoneGroupId");
			String aoneGroupName = curInfo.getString("aoneGroupName");
			int aoneRoleVip = Integer.parseInt(curInfo.getString("aoneRoleVip"));
			String userId = curInfo.optString("aoneUserId");
			// optString gives an empty string for a missing key, so the length check skips
			// setUserId in that case.
			if (userId != null && userId.length() > 0) {
				AoneGame.setUserId(userId);
			}
		
				 // This runs only after every required field has parsed, so a JSONException above
				 // means nothing is posted.
				 PluginWrapper.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						AoneGame.submitRoleData(curInfo);
					}
				});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCurrency() {
		return currency;
	}

	public String getPrice() {
		return price;
	}

}
