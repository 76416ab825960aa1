/*
 * Static facade for login: account storage is delegated to AoneKeeper, while user id, token and
 * login type go to AoneGame. It also holds flags for the login flow, which callers set before
 * onLoginSuccess: the typed account, the edited account, whether an OAuth login is new, and
 * whether an account was created. onLoginSuccess uses them with the plugin's user name and picture
 * to build a Bundle for the game's login listener. init(Context) must run before any account
 * method, because it initialises AoneKeeper's storage.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneGame;
import com.milerix.plugin.AoneLoginResultListener;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneQueryPayKeeper;

import java.util.List;

/**
 * Manages login state and locally stored accounts.
 */
public class AoneLoginManager {

	private static final String TAG = "AoneLoginManager";

	/**
	 * Set by setUserAccount; onLoginSuccess compares the plugin name against it and uses it as the
	 * display name when none is found.
	 */
	private static String mUserAccount = "";

	private static boolean mIsLogin;

	/**
	 * Set by setEditAccount; for non-"aone" logins that are not new OAuth logins it can replace
	 * the plugin's display name.
	 */
	private static String mEditAccount = "";

	/**
	 * When true, onLoginSuccess takes the picture URL from the plugin; it is cleared after every
	 * onLoginSuccess.
	 */
	private static boolean mIsOahthNew;

	/**
	 * Passed on unchanged as "isCreateAccount" in the login Bundle.
	 */
	private static boolean mIsCreateAccount;

	private static AoneLoginResultListener loginResultListener;

	public static void init(Context context) {
		AoneKeeper.init(context);
		AoneQueryPayKeeper.initLogin(context);
	}
	
	/**
	 * Only stores the listener for getLoginResultListener; onLoginSuccess reports through
	 * AoneGame's login listener instead.
	 */
	public static void init(AoneLoginResultListener loginResultListener){
		AoneLoginManager.loginResultListener = loginResultListener;
	}

	/**
	 * True once at least one account slot is counted, and false before init, since the count
	 * defaults to 0.
	 */
	public static boolean hasAccount() {
		return AoneKeeper.getAccountCount() > 0;
	}

	public static AoneAccountInfo getRecentAccount() {
		return AoneKeeper.getRecentAccount();
	}

	public static void saveAccount(String userName, String password) {
		Log.d(TAG, "save account:" + userName);
		AoneKeeper.saveAccount(userName, password, false);
	}

	/**
	 * Through AoneKeeper the type is stored only when the name is not saved yet.
	 */
	public static void saveAccount(String userName, String password, String type) {
		Log.d(TAG, "save account:" + userName);
		AoneKeeper.saveAccount(userName, password, false, type, "");
	}
	
	/**
	 * Save temp account and password if userName is a temporary bindAccount.
	 * 
	 * @param userName
	 *            The user name.
	 * @param password
	 *            The password.
	 * @param isTemp
	 *            {@code true} if the userName is temporary bindAccount.
	 */
	public static void saveAccount(String userName, String password,
			boolean isTemp) {

		Log.d(TAG, "save account:" + userName);
		
		AoneKeeper.saveAccount(userName, password, isTemp);
	}

	public static void saveTempAccount(String userName, String password) {
		Log.d(TAG, "save temp account:" + userName);
		AoneKeeper.saveTempAccount(userName, password);
	}

	public static List<String> getAllAccountNames() {
		return AoneKeeper.getAllAccountNames();
	}
	
	public static List<AoneAccountInfo> getAllAccounts() {
		return AoneKeeper.getAllAccounts();
	}

	public static String removeAccount(int index) {
		return AoneKeeper.removeAccount(index);
	}

	public static String removeAccount(String username) {
		return AoneKeeper.removeAccount(username);
	}

	/**
	 * Clears the session id and token in AoneGame; stored accounts and the mIsLogin flag are left
	 * unchanged.
	 */
	public static void cancelLogin() {
		AoneGame.setUserId(null);
		AoneGame.setToken(null);
	}

	public static void saveUserId(String userId) {
		Log.d(TAG, "save userId:" + userId);
		AoneGame.setUserId(userId);
	}

	public static void saveToken(String token) {
		Log.d(TAG, "save token");
		AoneGame.setToken(token);
	}

	public static String getPasswordByAccount(String username) {
		return AoneKeeper.getPasswordByAccount(username);
	}

	/**
	 * Saves the id and token, then picks the display name. For a non-"aone" login type, an empty
	 * plugin name falls back to the nickname stored for userId. Otherwise, when the login is not a
	 * new OAuth login and an edit account is set, a plugin name that differs from mUserAccount is
	 * replaced by mEditAccount. Example: type "google", plugin name "Ann", mUserAccount "u1",
	 * mEditAccount "Bob", not new OAuth, gives "Bob".
	 */
	public static void onLoginSuccess(Context context, String userId,
			String token) {
		
		saveUserId(userId);
		saveToken(token);

		String displayName = AonePluginManager.getUserName();
		System.out.println("AoneLoginMananger==========displayName=1="
				+ displayName); 
		System.out.println("AoneLoginMananger==========getLoginType()="
				+ getLoginType());

		// A picture URL is fetched from the plugin only for a new OAuth login; otherwise it starts
		// empty.
		String pictureUrl = "";
		if(mIsOahthNew){

		   pictureUrl = AonePluginManager.getPictureUrl();

		}
		
		if (getLoginType() != null && getLoginType().length() > 0
				&& !"aone".equals(getLoginType())) {
			if (displayName == null || displayName.length() <= 0) {
				displayName = AoneLoginManager.getNickName(userId);
			} else {
				if (!mIsOahthNew) {
					if (mEditAccount != null && mEditAccount.length() > 0) {
						if (!displayName.equals(mUserAccount)) {
							displayName = mEditAccount;
						}
					}
				}

			}
		}
		
			// Reset here so the next login does not reuse the new-OAuth path unless isOahthNew is
			// called again.
			mIsOahthNew=false;
		

		Bundle extra = new Bundle();
		if (displayName == null) {
			displayName = "";
		}
		if (pictureUrl == null) {
			pictureUrl = "";
		}
		
		// When no name was found, the typed account becomes the display name.
		if("".equals(displayName)){
			displayName = mUserAccount;
		}

		System.out.println("pictureUrl=1="+pictureUrl);
		// Only a non-empty URL is saved under userId, so an earlier stored URL is never
		// overwritten with "".
		if (pictureUrl.length() > 0) {
			saveHeadPortraitUrl(userId, pictureUrl);
		}
		System.out.println("userId===" + userId);
		// For non-"aone" logins the URL is read back from storage, so a URL saved on an earlier
		// login is reused. For "aone" logins it stays as the plugin value or "".
		if (getLoginType() != null && getLoginType().length() > 0
				&& !"aone".equals(getLoginType())) {
			

			pictureUrl = getHeadPortraitUrl(userId);

		}
		System.out.println("pictureUrl=2="+pictureUrl);
		System.out.println();

		extra.putString("displayName", displayName);
		extra.putString("pictureUrl", pictureUrl);

		extra.putBoolean("isCreateAccount", mIsCreateAccount);
		//callback LoginListener 
		AoneGame.getLoginListener().onLoginSucceed(extra);
	

	}

	public static void replaceTempAccount(String userName, String password) {
		AoneKeeper.replaceTempAccount(userName, password);
	}

	public static int getAccountCount() {
		return AoneKeeper.getAccountCount();
	}

	public static boolean isTempAccountEnable() {
		return AoneKeeper.isTempAccountEnable();
	}

	public static void disableTempAccount() {

		AoneKeeper.disableTempAccount();
	}

	/**
	 * Stored in AoneGame; whether it equals "aone" decides the name and picture rules in
	 * onLoginSuccess.
	 */
	public static void setLoginType(String type) {
		AoneGame.setLoginType(type);
	}

	public static String getLoginType() {
		return AoneGame.getLoginType();
	}

	public static void setUserAccount(String userAccount) {
		mUserAccount = userAccount;
	}

	public static void isCreateAccount(boolean isCreateAccount) {
		mIsCreateAccount = isCreateAccount;
	}

	public static void saveThirdpartyAccount(String userName, String password,
			String type, String thirdPartyUId) {
		AoneKeeper.saveThirdpartyAccount(userName, password, type, thirdPartyUId);
	}

	public static String getAccountType(String userName) {
		return AoneKeeper.getAccountType(userName);
	}

	public static AoneLoginResultListener getLoginResultListener(){
		return loginResultListener;
	}
	
	public static String getNickName(String key) {
		return AoneKeeper.getNickName(key);
	}

	public static void saveHeadPortraitUrl(String fb_id, String str) {
		AoneKeeper.saveHeadPortraitUrl(fb_id, str);
	}

	public static String getHeadPortraitUrl(String fb_id) {
		return AoneKeeper.getHeadPortraitUrl(fb_id);
	}

	/**
	 * Save refreshToken
	 * 
	 * @param key
	 *            The account key.
	 * @param refresh_token
	 *            The refresh token.
	 * 
	 */
	public static void saveRefreshToken(String key, String refresh_token) {
		AoneKeeper.saveRefreshToken(key, refresh_token);
	}

	/**
	 * "" when no refresh token was saved for the key.
	 */
	public static String getRefreToken(String key) {
		return AoneKeeper.getRefreshToken(key);
	}

	public static void saveThirdPartyUId(String str) {
		AoneKeeper.saveThirdPartyUId(str);
	}

	/**
	 * Returns the first uid ever saved, not the latest.
	 */
	public static String getThirdPartyUId() {
		return AoneKeeper.getThirdPartyUId();
	}

	public static void setLogined(boolean isLogined) {
		mIsLogin = isLogined;
	}

	/**
	 * Reflects only the last value given to setLogined; nothing else in this class changes it.
	 */
	public static boolean isLogined() {
		return mIsLogin;
	}

	public static void setEditAccount(String editAccount) {
		mEditAccount = editAccount;
	}

	/**
	 * Must be called before onLoginSuccess to have an effect, since that method clears the flag.
	 */
	public static void isOahthNew(boolean isOahthNew) {
		mIsOahthNew = isOahthNew;

	}

}
