/*
 * Static bridge from the game to the Aone SDK and to the plugins held by AoneSdkProxy. Each call
 * answers its AoneResultListener with a status and a string table. Logins go through AoneGame or
 * AoneRequest and end in loginSucceeded, which routes the SDK's answer back through a login
 * listener. Pay, ads, analytics and role data reach plugins found by scanning
 * AoneSdkProxy.getPlugins() for a matching type. The current Activity comes from
 * PluginWrapper.getContext(), and platform binds are remembered per user id in SharedPreferences.
 */
package com.milerix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;

import org.cocos2dx.plugin.AdsWrapper;
import org.cocos2dx.plugin.AnalyticsAdjust;
import org.cocos2dx.plugin.AnalyticsFirebase;
import org.cocos2dx.plugin.IAPAonegame;
import org.cocos2dx.plugin.IAPWrapper;
import org.cocos2dx.plugin.InterfaceAds;
import org.cocos2dx.plugin.InterfaceAnalytics;
import org.cocos2dx.plugin.InterfaceIAP;
import org.cocos2dx.plugin.InterfaceUser;
import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.UserWrapper;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * The game's calls into the Aone SDK and the plugins AoneSdkProxy loaded. Answers go to the
 * AoneResultListener of each call: status 0 is success.
 */
public class AoneClient {

	private static final String TAG = "AoneClient";

	/** Status of a finished logout. */
	private static final int LOGOUT_STATUS = 4;

	/** Per user id, the platforms the account is bound to. */
	private static final String BIND_PREFS = "aone_client_binds";

	/**
	 * The first 24 characters are letters and the last 8 are digits, 32 in all; randomCode depends
	 * on this split.
	 */
	private static final String CODE_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

	/**
	 * Static, so the choice holds for every later aoneQuickRegister until it is changed.
	 */
	private static boolean mUseUserLogin = false;

	private static Activity activity() {
		// The plugin context must be an Activity, or this cast throws ClassCastException.
		return (Activity) PluginWrapper.getContext();
	}

	public static void SelectLang(String lang) {
		AoneGame.setLang(activity(), lang);
	}

	/**
	 * true: aoneQuickRegister opens the SDK's login screen; false: it logs in the device's guest
	 * account with no screen.
	 */
	public static void setUseUserLogin(boolean useUserLogin) {
		mUseUserLogin = useUserLogin;
	}

	public static void aoneQuickRegister(AoneResultListener listener) {
		// Hands the current activity to AoneLoginManager before either login path starts.
		AoneLoginManager.init(activity());
		if (mUseUserLogin) {
			AoneGame.login(activity(), loginListener(listener));
		} else {
			AoneGame.quickLogin(activity(), loginListener(listener));
		}
	}

	/**
	 * Gives the current account a new account name and password on the server and answers them
	 * under "account" and "password", so the account can be logged in on another device.
	 */
	public static void aoneCreateInheritance(String s, final AoneResultListener listener) {
		Log.d(TAG, "aoneCreateInheritance " + s);
		// The new credentials are made on the device and sent with bindAccount2; the listener
		// receives them only after the server answers 0.
		final String account = randomCode(10);
		final String password = randomCode(8);
		AoneRequest.create().bindAccount2(account, password, new AoneRequest.RequestCallback2() {
			@Override
			public void onResponse(int code, Bundle data) {
				// On failure, the server's code is passed on as the status, with its message under
				// "msg".
				if (code != 0) {
					listener.onResult(code, message(data));
					return;
				}
				Hashtable<String, String> content = new Hashtable<String, String>();
				content.put("account", account);
				content.put("password", password);
				listener.onResult(0, content);
			}
		});
	}

	public static void aoneInheritanceLogin(final String account, String password, final AoneResultListener listener) {
		AoneLoginManager.init(activity());
		AoneRequest.create().login2(account, password, new AoneRequest.RequestCallback2() {
			@Override
			public void onResponse(int code, Bundle data) {
				if (code != 0) {
					listener.onResult(code, message(data));
					return;
				}
				// The login is stored with LOGINTYPE_AONE and the account name that was typed in.
				loginSucceeded(data.getString("userId"), data.getString("token"),
						AoneConstants.LOGINTYPE_AONE, account, listener);
			}
		});
	}

	/**
	 * Signs in through the User plugin of the platform ("twitter" is UserTwitter, "google"
	 * UserGoogleplay). Logged in, the current account is bound to that sign-in unless the sign-in
	 * already has an account, which is then logged in; logged out, the sign-in's account is
	 * logged in.
	 */
	public static void aoneThirdPartyLogin(final String platform, final AoneResultListener listener) {
		// Matched by class-name prefix, ignoring case; "google" matches any simple name starting
		// with "usergoogle".
		final InterfaceUser plugin = userPlugin(platform);
		if (plugin == null) {
			Hashtable<String, String> content = new Hashtable<String, String>();
			content.put("msg", "no sign-in plugin for " + platform);
			listener.onResult(AoneErrorCode.LOGIN_FAIL, content);
			return;
		}
		AoneLoginManager.init(activity());
		// Set before plugin.login() below, so the plugin's answer always finds this listener.
		UserWrapper.setResultListener(plugin, new AoneResultListener() {
			@Override
			public void onResult(int status, Hashtable<String, String> content) {
				if (status != 0) {
					listener.onResult(status, content);
					return;
				}
				// Read after a successful sign-in: the session id is sent as the token, and
				// getUId() is what oauthBind receives as uid.
				final String token = plugin.getSessionID();
				final String uid = plugin.getUId();
				// When nobody is logged in, the sign-in's account is logged in directly, without
				// asking oauthInfo.
				if (UserID() == 0) {
					oauthLogin(platform, token, listener);
					return;
				}
				AoneRequest.create().oauthInfo(platform, token, new AoneRequest.RequestCallback2() {
					@Override
					public void onResponse(int code, Bundle data) {
						if (code != 0) {
							listener.onResult(code, message(data));
						} else if (data.getBoolean("is_register_oauth")) {
							oauthLogin(platform, token, listener);
						} else {
							oauthBind(uid, platform, token, listener);
						}
					}
				});
			}
		});
		plugin.login();
	}

	private static void oauthLogin(final String platform, String token, final AoneResultListener listener) {
		AoneRequest.create().oauthLogin(platform, token, new AoneRequest.RequestCallback2() {
			@Override
			public void onResponse(int code, Bundle data) {
				if (code != 0) {
					listener.onResult(code, message(data));
					return;
				}
				// The bind is saved under the id the server returns, which is the key
				// aoneQueryBindOtherAccount reads once that user is logged in.
				saveBind(data.getString("userId"), platform);
				loginSucceeded(data.getString("userId"), data.getString("token"), platform, "", listener);
			}
		});
	}

	private static void oauthBind(String uid, final String platform, String token, final AoneResultListener listener) {
		AoneRequest.create().oauthBind(uid, platform, token, new AoneRequest.RequestCallback2() {
			@Override
			public void onResponse(int code, Bundle data) {
				if (code != 0) {
					listener.onResult(code, message(data));
					return;
				}
				saveBind(data.getString("userId"), platform);
				// The account name comes from the server's userAccount; oauthLogin stores an empty
				// one instead.
				loginSucceeded(data.getString("userId"), data.getString("token"), platform,
						data.getString("userAccount"), listener);
			}
		});
	}

	/**
	 * 0 when the current account was bound to the platform on this device, 1 otherwise.
	 */
	public static int aoneQueryBindOtherAccount(String platform) {
		// The key is the user id as text, so it is "0" when nobody is logged in.
		Set<String> binds = activity().getSharedPreferences(BIND_PREFS, Context.MODE_PRIVATE)
				.getStringSet("" + UserID(), new HashSet<String>());
		return binds.contains(platform) ? 0 : 1;
	}

	/**
	 * Clears the login and answers status 4.
	 */
	public static void Logout(AoneResultListener listener) {
		AoneLoginManager.cancelLogin();
		AoneLoginManager.setLogined(false);
		// Every InterfaceUser plugin is logged out, not only the one used to sign in.
		for (Object plugin : AoneSdkProxy.getPlugins()) {
			if (plugin instanceof InterfaceUser) {
				((InterfaceUser) plugin).logout();
			}
		}
		listener.onResult(LOGOUT_STATUS, new Hashtable<String, String>());
	}

	/**
	 * The logged-in user id, 0 when nobody is logged in.
	 */
	public static long UserID() {
		String userId = AoneGame.getUserId();
		if (userId == null || userId.length() == 0) {
			return 0;
		}
		// Throws NumberFormatException if the SDK's user id is not a decimal number.
		return Long.parseLong(userId);
	}

	public static String GetToken() {
		String token = AoneGame.getToken();
		return token == null ? "" : token;
	}

	/**
	 * The ad plugin's codes go to listener: 1 shown, 0 reward earned, 2 closed, others errors.
	 */
	public static void showAds(Hashtable<String, String> info, int pos, AoneResultListener listener) {
		// One listener serves all ads. Only the first InterfaceAds plugin shows the ad, and with
		// no such plugin nothing happens and the listener is never answered.
		AdsWrapper.setResultListener(listener);
		for (Object plugin : AoneSdkProxy.getPlugins()) {
			if (plugin instanceof InterfaceAds) {
				((InterfaceAds) plugin).showAds(info, pos);
				return;
			}
		}
	}

	public static void LogEvent(String event) {
		for (Object plugin : AoneSdkProxy.getPlugins()) {
			// Sent to every analytics plugin, unlike ads and pay, which use only the first match.
			if (plugin instanceof InterfaceAnalytics) {
				((InterfaceAnalytics) plugin).logEvent(event);
			}
		}
	}

	/**
	 * Hands the role to the plugins that take role data; the Aone pay plugin sends it on to the
	 * server. eventType is the action ("login", "createRole", "roleUp", "logout"). isLogin and
	 * time are not read.
	 */
	public static void SubmitRoleData(String roleId, String roleName, int roleLevel, String serverId,
			String serverName, int roleVip, boolean isLogin, String eventType, long time) {
		// An empty id is sent while nobody is logged in, not "0".
		String userId = UserID() == 0 ? "" : "" + UserID();
		JSONObject info = new JSONObject();
		try {
			info.put("aoneRoleId", roleId);
			info.put("aoneRoleName", roleName);
			// Numbers are sent as strings; level 12 goes out as "12".
			info.put("aoneRoleLevel", "" + roleLevel);
			info.put("aoneGroupId", serverId);
			info.put("aoneGroupName", serverName);
			info.put("aoneRoleVip", "" + roleVip);
			info.put("aoneUserId", userId);
			info.put("userId", userId);
			info.put("action", eventType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (Object plugin : AoneSdkProxy.getPlugins()) {
			// Dispatch is by concrete class, so analytics plugins of other classes never get role
			// data.
			if (plugin instanceof IAPAonegame) {
				((IAPAonegame) plugin).submitRoleData(info);
			} else if (plugin instanceof AnalyticsAdjust) {
				((AnalyticsAdjust) plugin).submitRoleData(info);
			} else if (plugin instanceof AnalyticsFirebase) {
				((AnalyticsFirebase) plugin).submitRoleData(info);
			}
		}
	}

	/**
	 * Pays through the pay plugin: 0 paid, 1 failed, 2 canceled. A payment is also handed to the
	 * analytics plugins that take pay results.
	 */
	public static void Pay(String productId, int num, final String ext, final AoneResultListener listener) {
		// Pay always uses the first InterfaceIAP plugin in the list.
		final InterfaceIAP iap = iapPlugin();
		// The wrapper's listener is replaced on every Pay, so only the listener of the latest call
		// is answered.
		IAPWrapper.setResultListener(new AoneResultListener() {
			@Override
			public void onResult(int status, Hashtable<String, String> content) {
				// Price and currency are read from the IAPAonegame plugin after a successful
				// payment; other IAP plugin types report nothing to analytics.
				if (status == 0 && iap instanceof IAPAonegame) {
					payResultCommit(ext, ((IAPAonegame) iap).getPrice(), ((IAPAonegame) iap).getCurrency());
				}
				listener.onResult(status, content);
			}
		});
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("id", productId);
		// ext travels as cp_ext and is also what payResultCommit reports as the order.
		info.put("cp_ext", ext);
		info.put("purchase_num", "" + num);
		iap.payForProduct(info);
	}

	private static void payResultCommit(String order, String price, String currency) {
		JSONObject info = new JSONObject();
		try {
			info.put("order", order);
			info.put("price", price);
			info.put("currency", currency);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (Object plugin : AoneSdkProxy.getPlugins()) {
			if (plugin instanceof AnalyticsAdjust) {
				((AnalyticsAdjust) plugin).payResultCommit(info);
			} else if (plugin instanceof AnalyticsFirebase) {
				((AnalyticsFirebase) plugin).payResultCommit(info);
			}
		}
	}

	/**
	 * A channel param from the server's channel config, null when it has none of that name.
	 */
	public static String getChannelParam(String key) {
		return AoneChannelManager.getChannelParams().get(key);
	}

	private static InterfaceUser userPlugin(String platform) {
		for (Object plugin : AoneSdkProxy.getPlugins()) {
			// The first plugin in list order whose name starts with the prefix wins; "user" +
			// "google" matches "UserGoogleplay".
			if (plugin instanceof InterfaceUser && plugin.getClass().getSimpleName().toLowerCase()
					.startsWith("user" + platform.toLowerCase())) {
				return (InterfaceUser) plugin;
			}
		}
		return null;
	}

	private static InterfaceIAP iapPlugin() {
		for (Object plugin : AoneSdkProxy.getPlugins()) {
			if (plugin instanceof InterfaceIAP) {
				return (InterfaceIAP) plugin;
			}
		}
		return null;
	}

	/**
	 * Success 0, failure the error's code, cancel AoneErrorCode.USER_CANCEL.
	 */
	private static AoneLoginListener loginListener(final AoneResultListener listener) {
		return new AoneLoginListener() {
			@Override
			public void onLoginSucceed(Bundle extra) {
				// Success carries an empty table; the game reads the user through UserID() and
				// GetToken().
				listener.onResult(0, new Hashtable<String, String>());
			}

			@Override
			public void onLoginFailed(AoneErrorInfo errorInfo) {
				Hashtable<String, String> content = new Hashtable<String, String>();
				// Concatenating with "" turns a null message into the text "null", since a
				// Hashtable cannot hold null values.
				content.put("msg", "" + errorInfo.getMessage());
				listener.onResult(errorInfo.getCode(), content);
			}

			@Override
			public void onLoginCanceled() {
				Hashtable<String, String> content = new Hashtable<String, String>();
				content.put("msg", AoneErrorCode.USER_CANCEL_MSG);
				listener.onResult(AoneErrorCode.USER_CANCEL, content);
			}
		};
	}

	/**
	 * Stores the login as the SDK's login screens do; the SDK then answers listener.
	 */
	private static void loginSucceeded(String userId, String token, String loginType, String account,
			AoneResultListener listener) {
		AoneLoginManager.setLoginType(loginType);
		AoneLoginManager.setUserAccount(account);
		AoneLoginManager.setLogined(true);
		// Installed before onLoginSuccess, so the SDK's answer reaches this call's listener.
		AoneGame.setLoginListener(loginListener(listener));
		AoneLoginManager.onLoginSuccess(activity(), userId, token);
	}

	private static void saveBind(String userId, String platform) {
		SharedPreferences sp = activity().getSharedPreferences(BIND_PREFS, Context.MODE_PRIVATE);
		// Copied because the set returned by getStringSet must not be modified; adding the same
		// platform twice leaves one entry.
		Set<String> binds = new HashSet<String>(sp.getStringSet(userId, new HashSet<String>()));
		binds.add(platform);
		// commit writes the preferences to storage before returning.
		sp.edit().putStringSet(userId, binds).commit();
	}

	private static Hashtable<String, String> message(Bundle data) {
		Hashtable<String, String> content = new Hashtable<String, String>();
		// A missing message arrives as the text "null".
		content.put("msg", "" + data.getString("message"));
		return content;
	}

	/**
	 * Starts with a letter, so an account name is never all digits.
	 */
	private static String randomCode(int length) {
		SecureRandom random = new SecureRandom();
		StringBuilder code = new StringBuilder();
		// nextInt(24) picks only from the 24 letters at the front of CODE_CHARS, while later
		// characters draw from all 32; randomCode(8) gives one letter followed by seven letters or
		// digits.
		code.append(CODE_CHARS.charAt(random.nextInt(24)));
		while (code.length() < length) {
			code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
		}
		return code.toString();
	}
}
