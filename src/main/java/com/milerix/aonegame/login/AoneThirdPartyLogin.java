/*
 * Runs a login through a third-party plugin and then through the game server. thirdPatyLogin
 * registers this object as the plugin result listener, records the login type, context and
 * listener, and asks AoneRequest to start the plugin login. The plugin answers through onResult: 0
 * passes the plugin session ID to oauthLogin, 5 is ignored, and any other code reports failure to
 * the listener held by AoneGame. oauthLogin swaps the session for a server user ID and token on
 * the UI thread, saves nickname and session, then onLoginSuccess stores the account, marks the
 * user logged in, sends analytics and shows the result. thirdPatyLogin must run first, because
 * onResult and oauthLogin read the fields it sets.
 */
package com.milerix.aonegame.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.model.AoneAppInfo;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AoneLoginResultListener;
import com.milerix.plugin.AonePluginManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;


public class AoneThirdPartyLogin implements AoneLoginResultListener {
	private static final String TAG = "AoneThirdPartyLogin";
	
	private Context mLoginContext;
	private AoneLoginListener mLoginListener;

	private List<String> loginSdkNames = new ArrayList<String>();
	private String  name = "";
	private boolean isChangeAccount = false;
	private String mUser="";

	private int mCurrentIconId = 0;
	private String mLoginType = "";

	
	/**
	 * Registers the context and this instance with the login and plugin managers and loads the
	 * user plugins. Each thirdPatyLogin call runs it again.
	 */
	public void init(Context context){
				AoneLoginManager.init(context);
				AoneLoginManager.init(this);
				AonePluginManager.loadUserPlugins(context);
				
				AonePluginManager.initUserSdkResultListener(this);
	}
	
	@Override
	public void onResult(int result, String msg) {
		System.out.println("msg====" +msg);
		System.out.println("mLoginType====" + mLoginType);
		msg.contains("google");
		switch (result) {
		case 0:
			// The login type comes from the latest thirdPatyLogin call and stays "" if no call has
			// set it yet.
			oauthLogin(mLoginType,AonePluginManager.getSessionID());
			break;
		case 5:
			// no failure callback for this result
			break;
		default:
			System.out.println("-----------------AoneThirdpatyLogin====");

			AoneErrorInfo errorInfo = new AoneErrorInfo(result, "login fail");
			// The failure goes to the listener that thirdPatyLogin placed in AoneGame, not to
			// mLoginListener.
			AoneGame.getLoginListener().onLoginFailed(errorInfo);
			break;
		}
	}

	public void thirdPatyLogin(AoneAppInfo appInfo, Context context,
			AoneLoginListener listener, String loginType) {
		// init runs before the appInfo check, so the plugins are registered even when this call
		// fails with SDK_NO_INIT.
		init(context);
		this.mLoginContext = context;
		this.mLoginType = loginType;
		System.out.println("-------------------1");
		if (appInfo == null) {
			System.out.println("-------------------2");
			listener.onLoginFailed(new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT,
					AoneErrorCode.SDK_NO_INIT_MSG));
			return;
		}

		mLoginListener = listener;
		AoneGame.setLoginListener(mLoginListener);

		loginSdkNames = AoneConfigManager.getUserSdkNames();


		// Marks the third-party login as clicked when an account already exists. onLoginSuccess
		// clears the flag again.
		if (AoneLoginManager.hasAccount()) {
			AoneGame.setThirdLoginClicked(true);
		}

		// The resource name is built from the login type, e.g. "line" gives "aone_sdk_line". The
		// id is only used in the log line below.
		mCurrentIconId = AoneUiUtils.getResDrawableId(context, "aone_sdk_"
				+ loginType);

		System.out.println("loginType==" + loginType);
		System.out.println("loginType==" + loginType);
		System.out.println("sdkname==" + AonePluginManager.getSdkTypeByIconId(mCurrentIconId));
		// The plugin SDK name is set to the login type before the login request is sent. The
		// outcome arrives later through onResult.
		AonePluginManager.setSdkName(loginType);
		AoneRequest.create().thirdPartyLogin(loginType);

	
	}

	/**
	 * Uses "line" as the default login type.
	 */
	public void thirdPatyLogin(AoneAppInfo appInfo, Context context,
			AoneLoginListener listener) {
		thirdPatyLogin(appInfo, context, listener,"line");
	
	}
	
	/**
	 * mLoginContext must be an Activity, because it is cast to post the server exchange on its UI
	 * thread. Any other Context throws ClassCastException.
	 */
	private void oauthLogin(final String loginType, final String thirdPartyToken) {
		System.out.println("thirdLogin oauthLogin:" + loginType);
		System.out.println("token received");
		Log.d("xyh", "oauthLogin--token received");
		((Activity) mLoginContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AoneRequest.create().oauthLogin(loginType, thirdPartyToken,
						new AoneRequest.RequestCallback2() {
							@Override
							public void onResponse(final int error,
									final Bundle data) {

								Log.d(TAG, "oauthLogin receive code:" + error);
								if (error == 0) {
									// With no stored recent account this falls back to "", so
									// saveOrchangeNickName never compares against null.
									String recentAccount = AoneLoginManager
											.getRecentAccount() != null ? 
													AoneLoginManager.getRecentAccount().getAccount()
													: "";

									String userId = data.getString("userId");

									// Runs before onLoginSuccess so that the name field is already
									// set when the display name is chosen.
									saveOrchangeNickName(loginType, recentAccount,userId);

									String token = data.getString("token");
									onLoginSuccess(userId, thirdPartyToken, loginType, token);
								} else {
									AoneUiUtils.showNetError(mLoginContext, error);
									AoneErrorInfo errorInfo = new AoneErrorInfo(error, "login fail");
									AoneGame.getLoginListener().onLoginFailed(errorInfo);
								}
							}
						});
			}
		});

	}
	
	
	/**
	 * Acts only when the plugin's login type list contains loginType (exact match). The plugin
	 * name is read until isChangeAccount is set. A stored nickname is overwritten when a non-empty
	 * name differs from it. When userId differs from the recent account, name and session are
	 * saved once per instance.
	 */
	private void saveOrchangeNickName(String loginType,String recentAccount,String userId ){
		
		List<String> loginTypes = AonePluginManager.getThirdPartyLoginType();
		
		if(!loginTypes.contains(loginType)){
			return;
		}

		if(!isChangeAccount){
			name = AonePluginManager.getUserName();
		}
		
		if(AoneLoginManager.getNickName(userId)!=null){
			String storedNickName = AoneLoginManager.getNickName(userId);
			
			if(name!=null&&name.length()>0&&!storedNickName.equals(name)){
				AoneKeeper.save(userId, name);
				AonePluginManager.saveSession(userId);
			}
		}
			
		if(!recentAccount.equals(userId)&&!isChangeAccount){
			AoneKeeper.save(userId, name);
			AonePluginManager.saveSession(userId);
			isChangeAccount=true;
		}		
	}
	
	
	private void onLoginSuccess(String userId, String thirdPartyToken,
			String loginType,String token) {

		// For any type other than LOGINTYPE_AONE, the account is saved as third-party. When the
		// config asks for it, the plugin also gets the recent account and type that AoneKeeper now
		// holds.
		if (!AoneConstants.LOGINTYPE_AONE.equals(loginType)) {
			AoneLoginManager.saveThirdpartyAccount(userId, thirdPartyToken,
					loginType, "");

			if (AoneConfigManager.isNeedAccountAndType()) {
				AonePluginManager.setRecentAccount(AoneKeeper
						.getRecentAccount().getAccount());
				AonePluginManager.setRecentAccountType(AoneKeeper
						.getRecentAccount().getType());
			}
		}

		AoneLoginManager.setLoginType(loginType);
		AoneLoginManager.setLogined(true);

		AoneLoginManager.onLoginSuccess(mLoginContext, userId, token);

		if (!AoneConstants.LOGINTYPE_AONE.equals(loginType)) {
			mUser = userId;

			// The display name starts as the user ID, then becomes the non-empty plugin name or
			// else the non-empty stored nickname. For example, with name "" and stored nickname
			// "Player1", mUser becomes "Player1".
			String newname;
			if (name != null && name.length() > 0) {
				newname = name;
			} else {
				newname = AoneLoginManager.getNickName(mUser);
			}

			if (newname != null && newname.length() > 0) {
				mUser = newname;
			}
		}


		if (!AoneConstants.LOGINTYPE_AONE.equals(loginType)) {
			// The event name is the plugin's analytics name plus " login", and the user ID is sent
			// in a one-entry table.
			AoneGame.analytics(
					AonePluginManager.getLoginAnalyticsByName(loginType)
							+ " login", getLoginUId(userId));
		} else {
			AoneGame.analytics("login", getLoginUId(userId));
		}

		AoneGame.setThirdLoginClicked(false);
		// The success UI is skipped when the login way is "3".
		if (!"3".equals(AoneConfigManager.getLoginWay())) {
			AoneUiUtils.showLoginSuccess(mLoginContext, mUser);
		} 
		// The hosting activity is finished only when it is an AoneOveaseasActivity.
		if (this.mLoginContext instanceof AoneOveaseasActivity) {
			((Activity) mLoginContext).finish();
		} 
	
	}
	
	
	/**
	 * Hashtable rejects null values, so a null uid throws NullPointerException here.
	 */
	private Hashtable<String, Object> getLoginUId(String uid) {
		Hashtable<String, Object> kv = new Hashtable<String, Object>();

		kv.put("userId", uid);
		return kv;
	}

}
