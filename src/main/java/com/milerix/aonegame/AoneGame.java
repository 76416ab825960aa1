/*
 * A static entry point for a game SDK. It sets up analytics plugins, device and version info and
 * channel config, then sends login, payment, sharing and role-data calls to screens, network
 * requests and plugins, picking the branch from config values such as the login way and pay way.
 * All state is held in static fields shared across calls: the app info set by init, the login and
 * pay listeners kept for later callbacks, the last context given, and the current role's fields,
 * which getters expose. An init overload must run before login or pay; otherwise those calls
 * report SDK_NO_INIT to the listener. Unconsumed purchases are reconciled by queryPaynoStatus,
 * which passes each one to commitReceipt; that method saves a local record, sends the receipt to
 * the server, and removes the record once the server accepts it.
 */
package com.milerix.aonegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.milerix.aonegame.login.AoneLoginActivity;
import com.milerix.aonegame.login.AoneOveaseasActivity;
import com.milerix.aonegame.login.AoneThirdPartyLogin;
import com.milerix.aonegame.message.AppVersionInfo;
import com.milerix.aonegame.message.DeviceInfo;
import com.milerix.aonegame.model.AoneAppInfo;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneDevice;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.model.AonePayKeeper;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.model.AoneShareDialogModel;
import com.milerix.aonegame.model.AoneStartKeeper;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.net.AoneSocket;
import com.milerix.aonegame.pay.AoneNationalPayActivity;
import com.milerix.aonegame.pay.AoneOverseaPay;
import com.milerix.aonegame.pay.AonePayActivity;
import com.milerix.aonegame.pay.AonePayManager;
import com.milerix.aonegame.share.AoneGenereateModels;
import com.milerix.aonegame.share.AoneShareDialogAdapter;
import com.milerix.aonegame.utils.AoneAdvertisingIdClient;
import com.milerix.aonegame.utils.AoneQuickRegisterUtils;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneAfterQueryNoConsumeListener;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneProxy;
import com.milerix.plugin.AonePurchaseData;
import com.milerix.plugin.AoneQueryNoListener;
import com.milerix.plugin.AoneShareResultListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏SDK
 */
public class AoneGame {

	private static final int READ_PHONE_STATE_CODE = 1001;

	private static final int WRITE_EXTERNAL_STORAGE_CODE = 1002;

	private static final int READ_EXTERNAL_STORAGE_CODE = 1003;

	private static final String TAG = "AoneGame";

	/**
	 * Callback for enableLocalPay. It receives the parsed is_enable flag, and only when the query
	 * returns code 0.
	 */
	public interface QueryLocalpayRequest {
		void onResponse(boolean is_enable);
	}

	/**
	 * Set only by the guarded init(Context, AoneAppInfo). While it is null, login, quickLogin and
	 * pay fail with SDK_NO_INIT.
	 */
	private static AoneAppInfo mAppInfo;

	/**
	 * Filled once by setDeviceInfo during the first init. Later calls to setDeviceId do not
	 * refresh this snapshot.
	 */
	private static DeviceInfo mDeviceInfo = new DeviceInfo();

	/**
	 * app_lang starts as "zh-cn" in setVersionInfo and is overwritten by setLang. Both pay
	 * overloads reapply it through AoneUtils.setLang, and getLang reads it.
	 */
	private static AppVersionInfo mVersionInfo = new AppVersionInfo();

	/**
	 * Stored by each pay call and returned by getPayListener. A newer pay call replaces the
	 * listener of an earlier one.
	 */
	private static AonePayListener mPayListener;

	/**
	 * Kept for asynchronous login results. quickLogin's callbacks and onLoginSuccess read it.
	 * onResume re-runs login only while it is non-null.
	 */
	private static AoneLoginListener mLoginListener;

	private static String mUserId;

	/**
	 * Package-visible. quickLogin, setToken and onLoginSuccess write it.
	 */
	static String mToken;

	/**
	 * Filled from the quick-register response. mBindPassword is non-empty only when that response
	 * carried a password, which selects the first quickLogin branch.
	 */
	static String mBindAccount;

	static String mBindPassword;

	static String mUid;

	/**
	 * Guards init(Context, AoneAppInfo), so only the first call does any work. It is set right
	 * after the channel config request is sent, without waiting for the response.
	 */
	private static boolean mInited = false;

	private static boolean mChannelInited;

	private static String mLoginType = AoneConstants.LOGINTYPE_AONE; // 登录方式

	private static String mPayType = "";

	/**
	 * Assigned only by the four-argument init. Otherwise getChannelParams returns null.
	 */
	private static Hashtable<String, String> mChannelParams;

	/**
	 * The current role's fields. Both submitRoleData overloads fill all of them; setCpInfo
	 * replaces only the role id and group id.
	 */
	private static String cpRoleID = "";

	private static String cpGroupID = "";

	private static String cpRoleName = "";

	private static int cpLevel = 0;

	private static String cpGroupName = "";

	private static int cpRoleVip = 0;

	/**
	 * The last context given to init(Context) or login. Dialogs, package checks and the purchase
	 * record store use it, and the dialog code casts it to Activity.
	 */
	private static Context mContext;

	private static boolean isTestMode = false;

	/**
	 * Set by queryPaynoStatus and read inside commitReceipt's callback, so a later query replaces
	 * the listener of a pending one.
	 */
	private static AoneQueryNoListener mQueryNoListener;

	private static String test_deviceId;
	private static boolean isLocalPay;// 是否启用本地支付

	private static boolean mClick = false;

	/**
	 * Shared by initAnalytics and init(Context, AoneAppInfo), so AonePluginManager.init runs at
	 * most once whichever is called first.
	 */
	private static boolean isPluginInited = false;

	private static AoneThirdPartyLogin thirdPartyLogin;

	/**
	 * Cached by login. onQuickLoginSuccess reads it to decide whether to show the success toast.
	 */
	private static String loginWay;

	/**
	 * Reset by login and set by the first role action containing "login". submitRoleData then
	 * skips further login actions until login is called again.
	 */
	private static boolean mActionIsLogin = false;

	/**
	 * 统计初始化
	 * 
	 * @param ctx
	 */
	public static void initAnalytics(Context ctx) {
		System.out.println("AoneGame==" + "initAnalytics");
		// When init already loaded the plugins, this returns before initAdId, so the advertising
		// id is initialised only if initAnalytics runs first.
		if (isPluginInited) {
			return;
		}
		AoneAdvertisingIdClient.initAdId(ctx);
		AonePluginManager.init(ctx);
		isPluginInited = true;
	}

	/**
	 * 加载统计插件
	 * 
	 * @param ctx
	 * @param appInfo
	 */
	public static void init(final Context ctx, AoneAppInfo appInfo) {
		System.out.println("AoneGame init");
		// Any call after the first returns here, so a different appInfo passed later is ignored.
		if (mInited) {
			return;
		}

		mAppInfo = appInfo;

		// AoneStartKeeper must be initialised before isFirstStart is read below.
		AoneStartKeeper.init(ctx);

		if (!isPluginInited) {
			isPluginInited = true;
			AonePluginManager.init(ctx);
		}
		AoneDevice.init(ctx);

		// Analytics SDK params must be set before the Install event below is sent through the
		// plugins.
		AonePluginManager.initAnalyticsSdksParams();

		// The Install event fires once per installation: saving false makes every later start skip
		// it.
		if (AoneStartKeeper.isFirstStart()) {
			analytics("Install");
			AoneStartKeeper.save(false);
		}

		// setVersionInfo runs Integer.parseInt on the app id, so an id such as "abc" throws
		// NumberFormatException here, before mInited is set.
		setDeviceInfo();
		setVersionInfo();
		// AoneOverseaPay is initialised inside the callback whatever retCode is returned. mInited
		// is set without waiting for this response.
		AoneRequest.create().queryChannelConfig(new AoneRequest.RequestCallback2() {

			@Override
			public void onResponse(int retCode, Bundle data) {
				AoneOverseaPay.getInstance().init(ctx);
			}
		});
		mInited = true;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void init(final Context context) {
		System.out.println("init______________________");
		// The context is stored before the app id and key are read from AoneAonesdkManager, which
		// must itself be initialised first.
		mContext = context;
		AoneAonesdkManager.init(context);
		String appId = AoneAonesdkManager.getAppId();
		System.out.println("appId===" + appId);
		init(context, appId, AoneAonesdkManager.getAppKey());
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param APPID
	 * @param APPKEY
	 */
	public static void init(Context context, String APPID, String APPKEY) {
		AoneAppInfo ai = new AoneAppInfo();
		// A new third-party login helper is created on every call of this overload, even when the
		// guarded init below returns early. thirdPartyLogin and thirdPartyLogin2 need an init that
		// passed through this overload.
		thirdPartyLogin = new AoneThirdPartyLogin();
		ai.setAppId(APPID);
		ai.setAppKey(APPKEY);

		// AoneQueryPayResult is set up before the core init, and share plugins are loaded after
		// it.
		AoneQueryPayResult.getInstance().init(context);
		init(context, ai);
		AonePluginManager.loadSharePlugins(context);
	}

	/**
	 * 初始化(设置接口地址)
	 * 
	 * @param context
	 * @param APPID
	 * @param APPKEY
	 * @param channelParams
	 */
	public static void init(Context context, String APPID, String APPKEY,
			Hashtable<String, String> channelParams) {
		// channelParams must not be null, because it is read right away. A missing or empty
		// "Api_Host" only logs an error and keeps the current socket host.
		AoneGame.mChannelParams = channelParams;
		Log.d(TAG, "AoneGame init begin!!!");
		String api_host = AoneGame.mChannelParams.get("Api_Host");
		Log.d(TAG, "api host:" + api_host);
		if (api_host != null && api_host.length() > 0) {
			AoneSocket.setHost(api_host);
		} else {
			Log.e(TAG, "Error! not set the api host!!!");
		}

		init(context, APPID, APPKEY);
		Log.d(TAG, "AoneGame init end!!!");
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param listener
	 */
	public static void login(Context context, AoneLoginListener listener) {
		mContext = context;
		// Clearing this lets the next role action containing "login" in submitRoleData be reported
		// again.
		mActionIsLogin = false;
		loginWay = AoneConfigManager.getLoginWay();
		// The loginWay config picks the flow. "0", "6" and "8" open AoneLoginActivity; "1" starts
		// third-party login; "2" starts quick login; "3", "4", "5" and "7" open
		// AoneOveaseasActivity. Any other value, including null, does nothing, and the listener is
		// never called.
		if ("0".equals(loginWay) || "6".equals(loginWay) || "8".equals(loginWay)) {// 0:普通注册  6:普通注册+快速注册
			Intent intent = new Intent();
			intent.putExtra("hasRegAndQReg", loginWay);
			// The init check comes before the listener is stored, so a failed call leaves the
			// earlier listener in place.
			if (mAppInfo == null) {
				listener.onLoginFailed(new AoneErrorInfo(
						AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG));
				return;
			}
			mLoginListener = listener;
			intent.setClass(context, AoneLoginActivity.class);
			context.startActivity(intent);
		} else if ("1".equals(loginWay)) {// 1:第三方平台登录
			// This branch does no mAppInfo check, and it passes mAppInfo to the helper as it is,
			// possibly null.
			thirdPartyLogin(context, listener);
		} else if ("2".equals(loginWay)) {// 2:快速注册
			quickLogin(context, listener);
		} else if ("3".equals(loginWay) || "4".equals(loginWay) || "5".equals(loginWay) || "7".equals(loginWay)) {
			Intent intent = new Intent();
			intent.putExtra("hasGoogle", loginWay);
			if (mAppInfo == null) {
				listener.onLoginFailed(new AoneErrorInfo(
						AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG));
				return;
			}
			mLoginListener = listener;
			intent.setClass(context, AoneOveaseasActivity.class);
			context.startActivity(intent);
		}
	}

	public static void thirdPartyLogin(Context context,
			AoneLoginListener loginListener) {
		thirdPartyLogin.thirdPatyLogin(mAppInfo, context, loginListener);
	}

	public static void thirdPartyLogin2(Context context,
			AoneLoginListener loginListener, String platform) {
		thirdPartyLogin.thirdPatyLogin(mAppInfo, context, loginListener,
				platform);
	}

	public static void quickLogin(final Context context, AoneLoginListener listener) {
		// On success the account is stored and mLoginListener receives the result through
		// AoneLoginManager. On any failure mLoginListener.onLoginFailed is called.
		if (mAppInfo == null) {
			listener.onLoginFailed(new AoneErrorInfo(
					AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG));
			return;
		}
		mLoginListener = listener;
		AoneUiUtils.showLoading(context);
		AoneRequest.create().quickRegister(new AoneRequest.RequestCallback2() {
			@Override
			public void onResponse(int retCode, Bundle data) {
				Log.d(TAG, "receive code:" + retCode);
				// On failure the loading indicator is dismissed and the listener gets onLoginFailed. A
				// non-empty password means a new account was registered and its credentials are
				// stored. An empty one falls back to quickLogin2.
				if (retCode != 0) {
					AoneUiUtils.showNetError(context, retCode);
					AoneUiUtils.dismissLoading(context);
					mLoginListener.onLoginFailed(new AoneErrorInfo(retCode, "login fail"));
				} else {
					mBindAccount = data.getString("aoneAccount");
					mBindPassword = data.getString("aonePassword");
					if (mBindPassword != null && mBindPassword.length() > 0) {
						mUid = data.getString("userId");
						mToken = data.getString("token");
						Log.d(TAG, "quick login aone account:" + mBindAccount);
						setToken(data.getString("token"));
						setLoginType(AoneConstants.LOGINTYPE_AONE);
						Map<String, String> qaccount_info = new HashMap<String, String>();
						qaccount_info.put("account", mBindAccount);
						qaccount_info.put("password", mBindPassword);
						// The generated account and password are handed to AoneQuickRegisterUtils
						// so the quick account can be shown or reused later.
						AoneQuickRegisterUtils.setQAccountInfo(qaccount_info);
						onQuickLoginSuccess(context, mUid, mToken, AoneConstants.LOGINTYPE_AONE);
						AoneUiUtils.dismissLoading(context);
					} else {
						AoneUiUtils.showLoading(context);
						// In this fallback, mUid and mToken are not updated. The user id and token
						// from the response go straight to onQuickLoginSuccess.
						AoneRequest.create().quickLogin2(
								new AoneRequest.RequestCallback2() {

									@Override
									public void onResponse(int retCode,
											Bundle data) {
										Log.d(TAG, "receive code:" + retCode);
										if (retCode != 0) {
											AoneUiUtils.showNetError(context,
													retCode);
											mLoginListener.onLoginFailed(new AoneErrorInfo(retCode, "login fail"));
										} else {
											mBindAccount = data
													.getString("aoneAccount");
											Log.d(TAG,
													"quick login aone account:"
															+ mBindAccount);
											Log.d(TAG,
													"quick login aone userId:" + data.getString("userId"));
											onQuickLoginSuccess(
													context,
													data.getString("userId"),
													data.getString("token"),
													AoneConstants.LOGINTYPE_AONE);
										}
										// The loading indicator is dismissed after both success
										// and failure of the fallback request.
										AoneUiUtils.dismissLoading(context);
									}

								});
					}
				}
			}
		});
	}

	static void onQuickLoginSuccess(Context context, String userId,
			String token, String loginType) {
		// mBindAccount serves as both arguments of saveTempAccount and as the user account.
		// Callers must set it first, as both quickLogin paths do.
		String username = mBindAccount;
		AoneLoginManager.saveTempAccount(username, username);
		AoneLoginManager.setLoginType(loginType);
		AoneLoginManager.setUserAccount(mBindAccount);
		AoneLoginManager.setLogined(true);
		AoneLoginManager.onLoginSuccess(context, userId, token);

		Hashtable<String, Object> datas = new Hashtable<String, Object>();
		datas.put("userId", userId);
		System.out.println("datas===" + datas);
		analytics("Quick login", datas);
		// The success toast is skipped when the login way is "3". The activity is finished only
		// when the context is the overseas login screen.
		if (!"3".equals(loginWay)) {
			AoneUiUtils.showLoginSuccess(context, mBindAccount);
		}
		if (context instanceof AoneOveaseasActivity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 获取App信息
	 * 
	 * @return
	 */
	public static AoneAppInfo getAppInfo() {
		return mAppInfo;
	}

	/**
	 * 设置设备信息
	 */
	private static void setDeviceInfo() {
		// A one-time snapshot taken during init. The fields are copied from AoneDevice at that
		// moment.
		mDeviceInfo.device_id = AoneDevice.getDeviceId();
		mDeviceInfo.locale = AoneDevice.getCountry(); // zh_CN
		mDeviceInfo.language = AoneDevice.getLanguage();
		mDeviceInfo.model = AoneDevice.getModel();
		mDeviceInfo.os = AoneDevice.getOS();
		mDeviceInfo.imei = AoneDevice.getIMEI();
		mDeviceInfo.ip = AoneDevice.getIp();
		mDeviceInfo.mac = AoneDevice.getMac();
		mDeviceInfo.idfa = AoneDevice.getIdfa();
	}

	public static void setDeviceId(String device_id) {
		AoneDevice.setDeviceId(device_id);
	}

	/**
	 * 获取设备信息
	 * 
	 * @return
	 */
	public static DeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}

	/**
	 * 设置version_info
	 */
	private static void setVersionInfo() {

		// The version fields are fixed at 1.1.1. For example, ad channel "x" and ad activity "y"
		// give ext "ad_channel=x&ad_active=y"; a null value formats as "null".
		mVersionInfo.app_id = Integer.parseInt(mAppInfo.getAppId());
		mVersionInfo.app_lang = "zh-cn";
		mVersionInfo.major_version = 1;
		mVersionInfo.minor_version = 1;
		mVersionInfo.revision_version = 1;
		mVersionInfo.channel = AoneAonesdkManager.getChannel();

		mVersionInfo.ext = String.format("ad_channel=%s&ad_active=%s",
				AoneAonesdkManager.getAdChannel(),
				AoneAonesdkManager.getAdActivity());
		Log.d(TAG, "channel:" + mVersionInfo.channel);
	}

	/**
	 * 获取版本信息
	 * 
	 * @return
	 */
	public static AppVersionInfo getVersionInfo() {
		return mVersionInfo;
	}

	/**
	 * 设置用户ID
	 * 
	 * @param id
	 */
	public static void setUserId(String id) {
		mUserId = id;
	}

	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	public static String getUserId() {
		return mUserId;
	}

	public static void setToken(String token) {
		mToken = token;
	}

	public static String getToken() {
		return mToken;
	}

	/**
	 * 获取通知回调
	 * 
	 * @return
	 */
	public static AoneLoginListener getLoginListener() {
		return mLoginListener;
	}

	public static void setLoginListener(AoneLoginListener listener) {
		mLoginListener = listener;
	}

	/**
	 * A listener must have been set first, because getLoginListener's result is dereferenced.
	 * onLoginSucceed receives null, not a login result.
	 */
	public static void onLoginSuccess(String userId, String token) {
		mUserId = userId;
		mToken = token;
		getLoginListener().onLoginSucceed(null);
	}

	public static void setChannelInited(boolean val) {
		mChannelInited = val;
	}

	public static boolean isChannelInited() {
		Log.d(TAG, "is inited:" + mChannelInited);
		return mChannelInited;
	}

	public static void setInnerOrder(String innerOrder) {
		AonePayActivity.setInnerOrder(innerOrder);
	}

	public static void submitRoleData(final String roleID,
			final String roleName, final int roleLevel,
			final String serverID, final String serverName, int roleVip) {
		// The role fields are stored before the request, so getters return the new values even if
		// the request fails. A failure is only logged; no analytics event is sent.
		cpRoleID = roleID;
		cpGroupID = serverID;
		cpRoleName = roleName;
		cpLevel = roleLevel;
		cpGroupName = serverName;
		cpRoleVip = roleVip;

		Log.d(TAG, "sendRoleDataLogin begin");
		AoneRequest.create().sendRoleDataLogin(new AoneRequest.RequestCallback2() {

			@Override
			public void onResponse(int retCode, Bundle data) {
				Log.d(TAG, "sendRoleDataLogin---retCode=" + retCode);
				if (retCode == 0) {// 0是接口请求成功码
					Log.d(TAG, "submit role data successed");
					Hashtable<String, Object> datas = new Hashtable<String, Object>();
					datas.put("roleId", roleID);
					analytics("submit role data", datas);
				}
			}
		});
	}

	private static void showCommitReceiptDialog(final String roleId) {
		// The dialog is built from resources looked up by name, and mContext must be an Activity.
		// The confirm button runs retryCommitReceipt and then dismisses; the other button only
		// dismisses.
		System.out.println("showCommitReceiptDialog");
		int aone_dialog_ID = AoneUiUtils.getResourceId(mContext, "style",
				"aone_dialog");
		int aone_showexit_ID = AoneUiUtils.getResourceId(mContext, "layout",
				"aone_showexit");

		final Dialog alert = new Dialog(mContext, aone_dialog_ID);
		final View dialogView = alert.getLayoutInflater().inflate(
				aone_showexit_ID, null);
		alert.setContentView(dialogView);
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);

		alert.show();

		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		((Activity) mContext).getWindowManager();

		alert.getWindow().setGravity(Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL);
		Button button_exit_true = (Button) dialogView
				.findViewById(AoneUiUtils.getResourceId(mContext, "id",
						"button_exit_true"));
		Button button_exit_false = (Button) dialogView
				.findViewById(AoneUiUtils.getResourceId(mContext, "id",
						"button_exit_false"));
		TextView text_exit_msg = (TextView) dialogView
				.findViewById(AoneUiUtils.getResourceId(mContext, "id",
						"text_exit_msg"));
		text_exit_msg.setText(mContext.getString(AoneUiUtils.getResourceId(
				mContext, "string", "aone_webpay_exit_msg")));
		button_exit_true.setText(mContext.getString(AoneUiUtils.getResourceId(
				mContext, "string", "aone_confirmexit")));
		button_exit_false.setText(mContext.getString(AoneUiUtils.getResourceId(
				mContext, "string", "aone_recharge")));
		button_exit_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryCommitReceipt(roleId);
				alert.dismiss();
			}
		});
		button_exit_false.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
	}

	private static void retryCommitReceipt(String roleId) {
		// For each stored record whose cp_role_id matches and whose receipt is non-empty, the
		// check runs over the whole record store. Two matching records therefore run the check
		// twice.
		List<HashMap<String, String>> records = AoneProductManager
				.loadAllRecords(mContext);
		for (HashMap<String, String> record : records) {

			if (TextUtils.equals(record.get("cp_role_id"), roleId)) {
				String receipt = record.get("receipt");

				if (receipt != null && receipt.length() > 0) {
					boolean againstFakePay = AoneAonesdkManager
							.getAgainstFakePay();

					// The fake-pay setting picks which store-wide check runs: unsent receipts when
					// it is on, unsent records when it is off.
					if (againstFakePay) {
						AoneProductManager.checkUncommitReceipts(mContext);
					} else {
						AoneProductManager.checkUncommitRecords(mContext);
					}
				}
			}
		}
	}

	/**
	 * 创建角色
	 * 
	 * @param info
	 */
	public static void createRole(JSONObject info) {

		Log.d(TAG, "Aonegame createRole");
		// Runs only once a user id is set through setUserId or onLoginSuccess. The "get hero"
		// event fires the first time for each user id, after which AoneKeeper stores the flag "1"
		// so later calls skip it.
		if (mUserId != null && mUserId.length() > 0) {
			Log.d(TAG, "Aonegame createRole 2");
			boolean first_roleid = AoneKeeper.isFirstCreateRole(mContext,
					mUserId);
			Log.d(TAG, "Aonegame createRole 2 " + first_roleid);
			if (first_roleid) {
				Log.d(TAG, "Aonegame createRole 3");
				Hashtable<String, Object> datas = new Hashtable<String, Object>();
				datas.put("userId", mUserId);
				analytics("get hero", datas);

				AoneKeeper.saveFirstCreateRole(mContext, mUserId, "1");
			}
		}

	}

	/**
	 * 提交角色数据
	 * 
	 * @param info
	 */
	public static void submitRoleData(JSONObject info) {
		Log.d(TAG, "submitRoleData");
		// Plugins get the role data before parsing, so they receive it even if a field below is
		// missing.
		AonePluginManager.setRoleData(info);
		try {
			// A missing key throws JSONException, and a non-numeric level or vip throws
			// NumberFormatException. Both are caught below, and no request is sent. Fields parsed
			// before the failing key keep their new values.
			cpRoleID = info.getString("aoneRoleId");
			cpGroupID = info.getString("aoneGroupId");
			cpRoleName = info.getString("aoneRoleName");
			cpLevel = Integer.parseInt(info.getString("aoneRoleLevel"));
			cpGroupName = info.getString("aoneGroupName");
			cpRoleVip = Integer.parseInt(info.getString("aoneRoleVip"));

			final String action = info.getString("action");
			// getString throws for a missing key rather than returning null, so in practice only
			// an empty action reaches this return.
			if (action == null || action.length() <= 0) {
				Log.e(TAG, "action is null");
				return;
			} else {
				// A match is by substring, so "login" or "relogin" passes once after each login()
				// call. Later login actions return here.
				if (mActionIsLogin && action.contains("login")) {
					Log.d(TAG,"submitRoleData2");
					return;
				} else if (action.contains("login")) {
					Log.d(TAG,"submitRoleData3");
					mActionIsLogin = true;
				}
			}
			Log.d(TAG, "sendRoleDataLogin cpInfo begin");
			// On code 0 the callback sends analytics. Only when the action is exactly "login" and
			// the pay way is "1" does it also initialise the IAP SDK params and reconcile
			// unconsumed purchases.
			AoneRequest.create().sendRoleDataLogin(new AoneRequest.RequestCallback2() {

				@Override
				public void onResponse(int retCode, Bundle data) {
					Log.d(TAG, "sendRoleDataLogin--cpInfo-retCode=" + retCode);
					if (retCode == 0) {// 0是接口请求成功码
						Log.d(TAG, "submit role data cpInfo successed");
						Hashtable<String, Object> datas = new Hashtable<String, Object>();
						datas.put("roleId", cpRoleID);
						datas.put("action", action);
						analytics("submit role data", datas);
						System.out.println("======cpInfo=======");
						if (action.equals("login")
								&& AoneConfigManager.getPayWay().equals("1")) {
							if ("onestore".equals(AoneConfigManager
									.getDefaultPaySdkName())) {
								// With onestore as the default pay SDK, the purchase setup runs
								// only if the package checked here is installed. Otherwise nothing
								// happens.
								if (isAppInstalled("com.skt.skaf.A000Z00040")) {
									Log.d(TAG,"submitRoleData init pay");
									AonePluginManager
											.initIapSdksParams(AoneChannelManager
													.getChannelParams());
									// Passing null means no listener is told when reconciliation
									// ends.
									queryPaynoStatus(null);
								}
							} else {
								
								AonePluginManager
										.initIapSdksParams(AoneChannelManager
												.getChannelParams());
								Log.d(TAG, "submitRoleData2 init pay");
								queryPaynoStatus(null);
							}
						}

					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static boolean isAppInstalled(String packageName) {
		PackageManager pm = mContext.getPackageManager();
		boolean installed = false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is absent, which is
			// turned into false.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	/**
	 * 设置角色ID和服务器ID
	 * 
	 * @param id
	 * @param serverId
	 */
	public static void setCpInfo(String id, String serverId) {
		// If either argument is null, the call is ignored and both stored values stay unchanged.
		if (id != null && serverId != null) {
			cpRoleID = id;
			cpGroupID = serverId;
		}
	}

	public static String getcpRoleID() {
		return cpRoleID;
	}

	public static String getcpGroupID() {
		return cpGroupID;
	}

	public static String getCpRoleName() {
		return cpRoleName;
	}

	public static int getCpLevel() {
		return cpLevel;
	}

	public static String getCpGroupName() {
		return cpGroupName;
	}

	public static int getCpRoleVip() {
		return cpRoleVip;
	}

	/**
	 * 支付
	 * 
	 * @param item
	 * @param order
	 * @param listener
	 */
	public static void pay(Context context, String item, String order,
			AonePayListener listener) {

		// The language stored by setLang is reapplied first. The "Inital P" event is sent before
		// the init check, so it is logged even when the call fails.
		AoneUtils.setLang(context, mVersionInfo.app_lang);// 设置默认语言

		analytics("Inital P");
		mPayListener = listener;

		Log.d(TAG, "queryIsEnabkeLocalPay begin ~");
		Intent intent = new Intent();
		if (mAppInfo == null) {
			listener.onPayFailed(new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT,
					AoneErrorCode.SDK_NO_INIT_MSG));
			return;
		}
		// A pay way of "0" opens the national pay screen with the product and order as extras. "1"
		// hands item and cp_ext to overseas pay. Any other value does nothing, and the listener is
		// not called.
		if (AoneConfigManager.getPayWay().equals("0")) {// 走国内支付
			// The pay status is saved through the stored mContext, not through the context passed
			// to this method.
			AonePayKeeper.savePayStatus(mContext, false);
			intent.setClass(context, AoneNationalPayActivity.class);
			intent.putExtra("productId", item);
			intent.putExtra("order", order);
			Log.d(TAG,"order:"+order);
			context.startActivity(intent);
		} else if (AoneConfigManager.getPayWay().equals("1")) {// 走国外支付
			Hashtable<String, String> datas = new Hashtable<String, String>();
			datas.put("item", item);
			datas.put("cp_ext", order);
			AoneOverseaPay.getInstance().pay(datas);
		}
	}

	public static void pay(Context context,
			Hashtable<String, String> payParams, AonePayListener listener) {

		// The params table is handed to AonePayManager. The national screen reads its keys "id",
		// "cp_ext" and "purchase_num", while overseas pay receives the whole table.
		if (mAppInfo == null) {
			listener.onPayFailed(new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT,
					AoneErrorCode.SDK_NO_INIT_MSG));
			return;
		}

		AoneUtils.setLang(context, mVersionInfo.app_lang);

		mPayListener = listener;

		AonePayManager.setPayParams(payParams);

		AoneUtils.setLang(context, mVersionInfo.app_lang);// 设置默认语言
		analytics("Inital P");
		mPayListener = listener;
		Intent intent = new Intent();
		if (mAppInfo == null) {
			listener.onPayFailed(new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT,
					AoneErrorCode.SDK_NO_INIT_MSG));
			return;
		}
		System.out.println("payway:" + AoneConfigManager.getPayWay());
		// The pay way is read from config on each comparison. A value other than "0" or "1" starts
		// nothing.
		if (AoneConfigManager.getPayWay().equals("0")) {// 走国内支付
			AonePayKeeper.savePayStatus(mContext, false);
			intent.setClass(context, AoneNationalPayActivity.class);
			intent.putExtra("productId", payParams.get("id"));
			intent.putExtra("order", payParams.get("cp_ext"));
			intent.putExtra("num", payParams.get("purchase_num"));
			context.startActivity(intent);
		} else if (AoneConfigManager.getPayWay().equals("1")) {// 走国外支付
			AoneOverseaPay.getInstance().pay(payParams);
		}
	}

	/**
	 * 分享
	 * 
	 * @param shareInfo
	 * @param listener
	 */
	public static void share(Hashtable<String, String> shareInfo,
			final AoneShareResultListener listener) {
		if (shareInfo == null) {
			// The listener must not be null, because even the null-input branch calls it.
			listener.onFailed(-1, "params must be not null");
		} else {
			AoneRequest request = new AoneRequest();
			request.share(shareInfo, new AoneShareResultListener() {

				@Override
				public void onSuccessed() {
					// The "FB Share" analytics event is sent on every successful share, whichever
					// option was chosen. onResult is ignored.
					analytics("FB Share");
					listener.onSuccessed();
				}

				@Override
				public void onFailed(int errorCode, String errorMsg) {
					listener.onFailed(errorCode, errorMsg);
				}

				@Override
				public void onCanceled() {
					listener.onCanceled();

				}

				@Override
				public void onResult(int errorCode, String errorMsg) {

				}
			});

		}
	}

	/**
	 * 根据分享SDK数量选择分享方式
	 * 
	 * @param context
	 * @param shareInfo
	 * @param listener
	 */
	public static void share(Context context,
			Hashtable<String, String> shareInfo,
			AoneShareResultListener listener) {
		// With no share SDK, only an error is logged and the listener is never called. With
		// exactly one, the caller's table is changed to use ShareFacebook. With more than one, a
		// picker dialog is shown.
		int shareSdkCount = AonePluginManager.getShareSdkCount();
		if (shareSdkCount <= 0) {
			Log.e("AoneGame", "Error! no share sdk");
			return;
		} else if (shareSdkCount == 1) {
			System.out.println("shareSdkCount == 1");
			shareInfo.put("option", "ShareFacebook");
			share(shareInfo, listener);
		} else if (shareSdkCount > 1) {
			System.out.println("shareSdkCount>1");
			showShareDialog(context, shareInfo, shareSdkCount, listener);
		}
	}

	/**
	 * 返回支付监听
	 * 
	 * @return
	 */
	public static AonePayListener getPayListener() {
		return mPayListener;
	}

	/**
	 * 返回产品列表
	 * 
	 * @return
	 */
	public static List<AoneProductInfo> getProducts() {
		return AoneProductManager.getNormalProducts();

	}

	/**
	 * 返回语言配置
	 * 
	 * @return
	 */
	public static String getLang() {
		// When app_lang is empty or null, the config language is used. Only "zh-cn" is rewritten,
		// to "zhcn"; "ko" is returned as "ko".
		String lang = mVersionInfo.app_lang;
		System.out.println("mVersionInfo.app_lang");
		System.out.println(lang);
		if (lang == null || lang.length() <= 0) {
			lang = AoneConfigManager.getLanguage();
			System.out.println("AoneConfigManager.getLanguage");
			System.out.println(lang);
		}

		if (lang.equals("zh-cn")) {
			return "zhcn";
		} else {
			return lang;
		}
	}

	/**
	 * 获取登录的方式
	 * 
	 * @return
	 */
	public static String getLoginType() {
		return mLoginType;
	}

	public static void setLoginType(String loginType) {
		mLoginType = loginType;
	}

	/**
	 * 获取付款的类型
	 * 
	 * @return
	 */
	public static String getPayType() {
		return mPayType;
	}

	public static void setPayType(String payType) {
		mPayType = payType;
	}

	public static Hashtable<String, String> getChannelParams() {
		return mChannelParams;
	}

	/**
	 * 设置语言
	 * 
	 * @param context
	 * @param lang
	 */
	public static void setLang(Context context, String lang) {
		// Stored in mVersionInfo so that later pay calls reapply the same language.
		mVersionInfo.app_lang = lang;
		AoneUtils.setLang(context, lang);

	}

	/**
	 * 设置开启的支付渠道
	 * 
	 * @param config
	 */
	public static void enablePayChannels(String config) {
		AonePayManager.setEnabledPayChannels(config);
	}

	/**
	 * 设置接口地址
	 * 
	 * @param host
	 */
	public static void setApiHost(String host) {
		AoneSocket.setHost(host);
	}

	public static void setChannel(String channel) {
		mVersionInfo.channel = channel;
	}

	/**
	 * 设置测试模式
	 * 
	 * @param enable
	 */
	public static void setTestMode(boolean enable) {
		isTestMode = enable;
	}

	/**
	 * 获取测试模式
	 * 
	 * @return
	 */
	public static boolean getTestMode() {

		return isTestMode;
	}

	/**
	 * 获取测试的设备ID
	 * 
	 * @return
	 */
	public static String getTestDeviceId() {
		// A new id is made and stored on each call, for example "aone_" followed by the current
		// millisecond time, so two calls differ.
		test_deviceId = "aone_" + System.currentTimeMillis();
		return test_deviceId;
	}

	public static void setIsLocalPay(boolean islocalpay) {
		isLocalPay = islocalpay;
	}

	public static boolean isWifi() {
		String netWorkType = AoneDevice.getNetworkType();
		Log.d("AoneGame", "netWorkType:" + netWorkType);
		// The comparison ignores case. A null network type returns false.
		if ("wifi".equalsIgnoreCase(netWorkType)) {
			return true;
		} else {
			return false;
		}
	}

	public static void enableLocalPay(final QueryLocalpayRequest requestCallback) {

		// 查询是否启用localpay
		AoneRequest.create().queryisEnableLocalPay(
				new AoneRequest.RequestCallback2() {

					@Override
					public void onResponse(int retCode, Bundle data) {
						// The callback runs only on code 0, so callers get no answer on failure.
						// parseBoolean gives true only for "true" in any case; a missing value
						// gives false.
						if (retCode == 0) {
							boolean islocalpay = Boolean.parseBoolean(data
									.getString("is_enable"));
							requestCallback.onResponse(islocalpay);
						}
					}

				});
	}

	public static void analytics(String event) {
		// An empty table is sent so that plugins always receive a non-null data map.
		analytics(event, new Hashtable<String, Object>());
	}

	public static void analytics(String event, Hashtable<String, Object> datas) {
		List<String> list = AonePluginManager.getAnalyticsSdkNames();
		// Each registered analytics SDK receives the same event name and the same data table.
		for (String sdkName : list) {
			AonePluginManager.analytics(sdkName, event, datas);
		}
	}

	/**
	 * activity life
	 */
	public static void onCreate(Bundle savedInstanceState) {
		AoneProxy.onCreate(savedInstanceState);
	}

	public static void onStart() {
		AoneProxy.onStart();
	}

	public static void onResume() {
		// For login ways "3", "4" and "5", resuming while logged out and with a stored listener
		// starts login again with the stored context. Way "7" is not included.
		if ("3".equals(AoneConfigManager.getLoginWay()) && !AoneLoginManager.isLogined() && mLoginListener != null) {
			System.out.println("AoneGame onResume login()");
			login(mContext, mLoginListener);
		} else if ("4".equals(AoneConfigManager.getLoginWay()) &&  !AoneLoginManager.isLogined() && mLoginListener != null) {
			System.out.println("AoneGame onResume login()2");
			login(mContext, mLoginListener);
		} else if ("5".equals(AoneConfigManager.getLoginWay()) &&  !AoneLoginManager.isLogined() && mLoginListener != null) {
			System.out.println("AoneGame onResume login()2");
			login(mContext, mLoginListener);
		}
		AoneProxy.onResume();
	}

	public static void onRestart() {
		AoneProxy.onRestart();
	}

	public static void onPause() {
		AoneProxy.onPause();
	}

	public static void onStop() {
		AoneProxy.onStop();
	}

	public static void onDestroy() {
		AoneProxy.onDestroy();
	}

	public static void onSaveInstanceState(Bundle outState) {
		AoneProxy.onSaveInstanceState(outState);
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.d(TAG, "AoneGame onActivityResult");
		AoneProxy.onActivityResult(requestCode, resultCode, data);
	}

	public static void onNewIntent(Intent intent) {
		AoneProxy.onNewIntent(intent);
	}

	/**
	 * 第三方登录点击状态
	 * 
	 * @param click
	 */
	public static void setThirdLoginClicked(boolean click) {
		mClick = click;
	}

	public static boolean isThirdLoginClicked() {
		return mClick;
	}

	public static void setActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Unlike onActivityResult, this goes to AonePluginManager and not to AoneProxy.
		AonePluginManager.setActivityResult(requestCode, resultCode, data);
	}

	public static String getSDKVersion(String sdkName) {
		return AonePluginManager.getSDKVersion(sdkName);
	}

	private static void showShareDialog(final Context context,
			final Hashtable<String, String> shareInfo, int shareSdkCount,
			final AoneShareResultListener listener) {
		// setLang also overwrites mVersionInfo.app_lang, so later pay calls and getLang use "ko".
		setLang(context, "ko");
		final Dialog shareDialog = new AlertDialog.Builder(context).create();
		shareDialog.show();

		// 加载弹出的布局
		View share_dialog_view = View.inflate(context,
				AoneUiUtils.getResLayoutId(context, "aone_share_dialog"), null);

		GridView grid = (GridView) share_dialog_view
				.findViewById(AoneUiUtils.getResId(context, "aone_share_gridview"));

		List<AoneShareDialogModel> data = AoneGenereateModels.getModels(context);
		AoneShareDialogAdapter adapter = new AoneShareDialogAdapter(
				shareDialog.getContext(), data);

		// 消除GridView点击时的默认底色
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The grid has one column per share SDK. The click handler maps positions 0 to 3 to
		// Facebook, Messenger, Line and Kakao.
		grid.setNumColumns(shareSdkCount);
		grid.setAdapter(adapter);
		/***
		 * 获取弹出框的属性，用于改变大小，以及位置
		 */
		shareDialog.setCanceledOnTouchOutside(false);
		// The content view and attributes are set after show(). The width is set to the full
		// display width, and the slide-in animation style is applied.
		shareDialog.getWindow().setContentView(share_dialog_view);
		// 获取当前Activity所在的窗体
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

		// 获取对话框当前的参数值
		android.view.WindowManager.LayoutParams params = shareDialog.getWindow()
				.getAttributes();
		// 宽度全屏
		params.width = display.getWidth();
		// 设置窗体进出动画
		params.windowAnimations = AoneUiUtils.getResStyleId(context,
				"aone_share_dialog_BottomInAndOutStyle");
		shareDialog.getWindow().setAttributes(params);

		DisplayMetrics dm = new DisplayMetrics();

		// 根据点击不同分享图标做不同的分享处理
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// startShare defaults to "false". A position above 3 leaves it false and keeps the
				// earlier option, yet share is still called below.
				shareInfo.put("startShare", "false");
				switch (position) {

				// fb分享
				case 0:
					shareInfo.put("option", "ShareFacebook");
					shareInfo.put("startShare", "true");
					// Facebook asks for confirmation first: confirm runs the share, and cancel
					// reports onCanceled. The return skips the common share call below.
					new AlertDialog.Builder(context)
							.setTitle("")
							.setMessage(
									context.getText(AoneUiUtils
											.getResStringId(context,
													"aone_facebook_share_twice_tips")))
							.setPositiveButton(
									context.getText(AoneUiUtils.getResStringId(
											context, "aone_confirm")),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											share(shareInfo, listener);
											shareDialog.dismiss();
										}
									})
							.setNegativeButton(
									context.getText(AoneUiUtils.getResStringId(
											context, "aone_cancel")),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											listener.onCanceled();
											shareDialog.dismiss();
										}
									}).show();
					return;
				// messenger分享
				case 1:
					shareInfo.put("option", "ShareMessenger");
					shareInfo.put("startShare", "true");
					break;
				// line
				case 2:
					shareInfo.put("option", "ShareLine");
					shareInfo.put("startShare", "true");
					break;
				// kakaotalk
				case 3:
					shareInfo.put("option", "ShareKakao");
					shareInfo.put("startShare", "true");
					break;
				default:
					break;
				}

				System.out.println("shareInfo:" + shareInfo);
				share(shareInfo, listener);
				shareDialog.dismiss();
			}

		});

		((Button) share_dialog_view.findViewById(AoneUiUtils.getResId(context,
				"aone_share_cancel"))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});

	}

	public static boolean isLandscape(Context activity) {
		int orientation = activity.getResources().getConfiguration().orientation;
		// Any value other than landscape or portrait, such as undefined, counts as portrait and
		// returns false.
		if (orientation != Configuration.ORIENTATION_LANDSCAPE
				&& orientation != Configuration.ORIENTATION_PORTRAIT) {
			orientation = Configuration.ORIENTATION_PORTRAIT;// default
		}
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void queryPaynoStatus2() {
		// 查询本地订单状态，查询成功后删除本地记录
		List<HashMap<String, String>> records = AoneProductManager
				.loadAllRecords(mContext);
		String appId = AoneAonesdkManager.getAppId();
		for (final HashMap<String, String> record : records) {
			System.out.println(record);
			final String order = record.get("order");
			final String productId = record.get("id");
			final String payChannel = record.get("channel");
			final String receipt = record.get("receipt");
			AoneRequest.create().queryPaynoStatus(appId, order,
					new AoneRequest.RequestCallback2() {
						@Override
						public void onResponse(int retCode, Bundle data) {
							System.out.println("AoneGame queryPaynoStatus:"
									+ data);
							if (retCode == 0) {
								AoneProductManager.removeRecord(mContext,
										order);
								data.getString("payno_status").equals("fail");
							} else {
								System.out
										.println("queryPaynoStatus==============" + retCode);
							}
						}
					});

		}
	}

	private static void commitReceipt(final String productId,
			final String innerOrder, final String payChannel,
			final String receipt, final Object purchaseData) {

		// The record is saved before the request, so a request that never returns leaves it in the
		// store for the retry and status queries.
		AoneProductManager.saveRecord(mContext, productId, innerOrder,
				payChannel, "test", receipt);

		System.out
				.println("Aonegame commitReceipt  productId=========="
						+ productId);
		System.out
				.println("Aonegame commitReceipt  innerOrder=========="
						+ innerOrder);
		System.out
				.println("Aonegame commitReceipt  payChannel=========="
						+ payChannel);
		System.out
				.println("Aonegame commitReceipt  receipt=========="
						+ receipt);

		AoneRequest.create().commitReceipt(productId, innerOrder, payChannel,
				receipt, new AoneRequest.RequestCallback2() {

					@Override
					public void onResponse(int retCode, Bundle data) {
						System.out
								.println("Aonegame commitReceipt  retCode=========="
										+ retCode);
						// On success the record is removed and the server's currency, price, name
						// and product id go into the "purchase" event. The purchase data is then
						// passed to that channel's receipt listener with type "query" to consume
						// it.
						if (retCode == 0) {
							AoneProductManager.removeRecord(mContext,
									innerOrder);

							String currency = data.getString("currency");
							double price = data.getDouble("price");
							String name = data.getString("name");
							String productId = data.getString("productId");
							Log.d(TAG, "currency:" + currency);
							Log.d(TAG, "price:" + price);

							Hashtable<String, Object> datas = new Hashtable<String, Object>();
							datas.put("currency", currency);
							datas.put("price_double", price);
							datas.put("name", name);
							datas.put("productId", productId);
							analytics("purchase", datas);

							// 执行inapp的消费流程
							try {
								final JSONObject extra = new JSONObject();
								extra.put("type", "query");
								extra.put("purchaseData", purchaseData);

								// The stored query listener goes to the plugin manager before
								// consumption, so the channel plugin can report completion to it.
								AonePluginManager
										.setQueryNoListener(mQueryNoListener);

								AonePluginManager
										.getReceiptListener(payChannel)
										.onSucceed(extra);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if (retCode == 1702) {
							if (mQueryNoListener != null) {
								mQueryNoListener.finish();
							}
							// 没有receipt时删除本地记录
							if (receipt == null || receipt.length() == 0) {
								AoneProductManager.removeRecord(mContext,
										innerOrder);
							}
						}
					}
				});

	}

	/**
	 * 查询未消费的订单并提交receipt
	 */
	public static void queryPaynoStatus(final AoneQueryNoListener listener) {

		// Stored statically so that commitReceipt's callbacks can reach it.
		mQueryNoListener = listener;

		AonePluginManager
				.initPaySDKAfterconfigDeveloperInfo(new AoneAfterQueryNoConsumeListener() {
					@Override
					public void onSucceed() {

						// 挽单
						List<AonePurchaseData> queryNoList = AonePluginManager
								.getQueryNoConsumeData((String) AoneConfigManager
										.getIapSdkNames().get(0));

						Log.d(TAG, "queryNoConsumeData:" + queryNoList);
						// One commitReceipt is sent for each unconsumed purchase, inside the loop
						// and without waiting for earlier responses.
						for (AonePurchaseData data : queryNoList) {
							final String receipt = data.receipt;
							final String innerOrder = data.innerOrder;
							final String productId = data.productId;
							final Object purchaseData = data.purchaseData;
							commitReceipt(
									productId,
									innerOrder,
									(String) AoneConfigManager.getIapSdkNames().get(0),
									receipt, purchaseData);
						}
					}

					@Override
					public void onFailed() {

					}

					@Override
					public void onCanceled() {
						// Cancellation finishes the listener when one is present. onFailed above
						// does nothing, so in that case the listener is never finished.
						if (listener != null) {
							listener.finish();
						}
					}
				});

	}

	public static Context getLoginContext() {
		// This is the context last given to init(Context) or login, not necessarily the current
		// activity.
		return mContext;
	}

	public static String getVersion() {
		return "1.0.0";
	}

}
