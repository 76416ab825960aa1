/*
 * Stores login accounts and related per-user data in Android SharedPreferences through static
 * methods only. init must run first: it keeps the context and opens the main account file, which
 * holds an ordered list of account names under indexed keys with a stored count, plus password and
 * type entries keyed by name and third-party uid entries keyed by index. The list runs oldest to
 * newest, so the last index is the most recent account. Saving an existing name moves it to the
 * end, and removing shifts later entries down. Nicknames, portrait URLs, refresh tokens,
 * third-party uids, first-role flags and purchase analytics each live in separate preference files
 * named by a constant, often followed by a key.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneKeeper {

	private final static String TAG = "AoneKeeper";

	/**
	 * Main account file opened by init; it stays null until then, and the guarded methods log an
	 * error and return a default instead of reading it.
	 */
	private static SharedPreferences sp;

	/**
	 * Context kept by init and used to open the other preference files, so every method that calls
	 * it also needs init first.
	 */
	private static Context loginContext;

	private static final String DISABLE_TEMP_ACCOUNT = "disable_temp_account";
	private static final String ACCOUT_COUNT = "acc_count";
	/**
	 * List slots are "acc_" plus an index from 0 to count-1, while password and type entries are
	 * keyed by the account name itself.
	 */
	private static final String ACCOUT_PREFIX = "acc_";
	private static final String PASSWORD_PREFIX = "pass_";
	/**
	 * Used as a complete key, not as a prefix: it holds the one current temporary account name.
	 */
	private static final String TEMP_ACCOUT_PREFIX = "tempacc_";
	private static final String TYPE_PREFIX = "type_";

	private static final String NICK_NAME = "nick_name";
	private static final String HEAD_PORTRAIT_URL = "head_portrait_url";

	private static final String AONE_ACCOUNT = "aone_account";

	/**
	 * Per-user files are named this constant plus an id and hold the nickname and head portrait
	 * URL; the constant on its own names a separate file.
	 */
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	// refreshtoken
	private static final String REFRESH_TOKEN_PREFIX = "refresh_token_";
	private static final String REFRESH_TOKEN = "refresh_token";

	// thirdPartyUid
	private static final String THIRDPARTY_UID_PREFIX = "third_party_";
	private static final String THIRDPARTY_COUNT = "thirdPartyCount";

	// Save order
	private static final String INNERORDER = "innerOrder";
	private static final String INNERORDER_PREFIX = "innerOrder_";
	private static final String INNERORDER_COUNT = "innerOrder_count";
	private static final String INNERORDER_INDEX = "innerOrder_INDEX";

	// Create role for the first time
	private static final String FIRST_CREATEROLE = "first_createRole";

	// Analytics
	private static final String PURCHASE_ANALYTICS = "purchase_analytics";

	/**
	 * 
	 * Initialize AoneKeeper.
	 * 
	 * Need to call this before using AoneKeeper to properly store account
	 * information.
	 * 
	 * @param context
	 *            The calling context.
	 */
	public static void init(Context context) {
		loginContext = context;
		sp = context.getSharedPreferences(AONE_ACCOUNT, Context.MODE_PRIVATE);
	}

	/**
	 * Writes str as the nickname into the file named KEY plus key, which getNickName reads back;
	 * returns the result of commit.
	 */
	public static boolean save(String key, String str) {
		Editor editor = loginContext.getSharedPreferences(KEY + key,
				Context.MODE_PRIVATE).edit();

		editor.putString(NICK_NAME, str);

		return editor.commit();
	}

	/**
	 * Clear the stored session preferences.
	 */
	public static void clear() {

		// Clears only the file named exactly KEY, so nicknames and portrait URLs in the
		// KEY-plus-id files stay in place.
		Editor editor = loginContext.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 
	 * Save an account password map to local storage.
	 * 
	 * 
	 * @param acc
	 *            The user account.
	 * 
	 * @param pwd
	 *            Password from user's account.
	 * 
	 * @param isTemp
	 *            True if this account is a temporary account.
	 */
	public static void saveAccount(String acc, String pwd, boolean isTemp) {
		// Plain accounts get an empty type and third-party uid.
		saveAccount(acc, pwd, isTemp, "", "");
	}

	/**
	 * Does nothing, only logging, when init has not run, the name is empty, or a non-temporary
	 * account has an empty password; a null thirdUid becomes "". Every write goes into one editor
	 * that is committed at the end, so reads through sp inside this method still see the old
	 * values.
	 */
	public static void saveAccount(String acc, String pwd, boolean isTemp,
			String type, String thirdUid) {
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
			return;
		}
		if (acc == null || acc.length() <= 0) {
			Log.e(TAG, "Error! account can not be empty!");
			return;
		}
		if ((pwd == null || pwd.length() <= 0) && !isTemp) {
			Log.e(TAG, "Error! password can not be null!");
			return;
		}
		if (thirdUid == null)
			thirdUid = "";

		SharedPreferences.Editor editor = sp.edit();
		// If the account to save is a temporary account, save it as the one.

		if (isTemp) {
			// Only one temporary account is remembered, so saving another temp account replaces
			// the name kept here.
			editor.putString(TEMP_ACCOUT_PREFIX, acc);
			editor.putString("temp_third_uid", thirdUid);
		}
		int count = getAccountCount();
		// If the account has already existed, put the old one at the end of the
		// list
		if (sp.getString(PASSWORD_PREFIX + acc, null) != null) {
			editor.putString(PASSWORD_PREFIX + acc, pwd);
			// find the old account in the list;
			int index = 0;
			// Linear scan for the name's slot. If the name has a password but no slot, index ends
			// equal to count and the list is left as it is.
			while (index < count
					&& !sp.getString(ACCOUT_PREFIX + index, "").equals(acc)) {
				index++;
			}
			System.out.println("aoneKeeper====index===" + index);
			if (index < count) {
				// Moves the account to the end by shifting later slots down one. Example: list
				// [a,b,c] with b saved again gives index 1, c moves to slot 1 and b to slot 2, and
				// the count stays 3. Each read comes from sp, which still holds the pre-edit
				// values.
				for (int i = index; i < count - 1; i++) {
					String tempAcc = sp.getString(ACCOUT_PREFIX + (i + 1), "");
					String uid = sp.getString("third_uid_" + (i + 1), "");
					editor.putString(ACCOUT_PREFIX + i, tempAcc);
					editor.putString("third_uid_" + i, uid);
				}
				editor.putString(ACCOUT_PREFIX + (count - 1), acc);
				editor.putString("third_uid_" + (count - 1), thirdUid);
			}
		} else {
			// If the account is new, put it into the list.
			editor.putString(ACCOUT_PREFIX + count, acc);
			editor.putString("third_uid_" + count, thirdUid);
			editor.putString(PASSWORD_PREFIX + acc, pwd);
			// Update account count.
			count++;
			editor.putInt(ACCOUT_COUNT, count);
			// A type is recorded only when the account is first added, so saving again never
			// changes it.
			if (type != "") {
				editor.putString(TYPE_PREFIX + acc, type);
			}
		}
		// commit writes synchronously, so the count read just below already reflects this save.
		editor.commit();

		System.out.println("getAccountCount()=====" + getAccountCount());
		System.out.println("getAccountCount()=====" + getAllAccountNames());

	}

	/**
	 * Get all active local accounts.
	 * 
	 * @return A list of AoneAccountInfo of all local accounts.
	 */
	public static List<AoneAccountInfo> getAllAccounts() {
		// Returns null before init and an empty list when no account is stored.
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
			return null;
		}
		List<AoneAccountInfo> accountList = new ArrayList<AoneAccountInfo>();
		int accounts = getAccountCount();
		getThirdPartyCount();
		// Walks from the newest slot down to 0, so the list comes back most recent first; with
		// count 3 it reads slots 2, 1, 0. Slots with no name or no stored password are skipped.
		while (accounts-- > 0) {
			String acc = sp.getString(ACCOUT_PREFIX + accounts, null);
			String pwd = sp.getString(PASSWORD_PREFIX + acc, null);
			if (acc != null && pwd != null) {
				String tempAcc = sp.getString(TEMP_ACCOUT_PREFIX, "");
				String type = sp.getString(TYPE_PREFIX + acc, "");
				System.out.println("third_uid_+count=111==third_uid_"
						+ accounts);
				String thirdPartyUId = sp.getString("third_uid_" + accounts, "");
				System.out.println("thirdPartyUId=111=" + thirdPartyUId);
				// An entry is marked temporary when its name matches the single stored temp name;
				// its third-party uid comes from the same slot index.
				accountList.add(new AoneAccountInfo(acc, pwd,
						(acc).equals(tempAcc), type, thirdPartyUId));
			}
		}

		return accountList;
	}

	/**
	 * Get all account names.
	 * 
	 * @return A list of account names.
	 */
	public static List<String> getAllAccountNames() {
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
			return null;
		}
		List<String> accNameList = new ArrayList<String>();
		int accounts = getAccountCount();
		// Same newest-first order as getAllAccounts, but only null names are skipped; a missing
		// password does not drop the name.
		while (accounts-- > 0) {
			String acc = sp.getString(ACCOUT_PREFIX + accounts, null);
			Log.d(TAG, "get account name: " + acc);
			if (acc != null) {
				accNameList.add(acc);
			}
		}
		return accNameList;
	}

	/**
	 * Get the count of active local accounts.
	 * 
	 * @return The acount count.
	 */
	public static int getAccountCount() {
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
			return 0;
		}
		// 0 when no account has ever been saved.
		return sp.getInt(ACCOUT_COUNT, 0);
	}

	/**
	 * Get the recent active local account.
	 * 
	 * @return The recent account. {@code null} if there is no active account.
	 */
	public static AoneAccountInfo getRecentAccount() {
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
			return null;
		}
		int accounts = getAccountCount();
		if (accounts <= 0)
			return null;
		// The most recent account is the one in the last slot, count-1.
		String acc = sp.getString(ACCOUT_PREFIX + (accounts - 1), null);
		String pwd = sp.getString(PASSWORD_PREFIX + acc, null);
		Log.d(TAG, "recent account info: " + acc);
		String tempAcc = sp.getString(TEMP_ACCOUT_PREFIX, "");
		String type = sp.getString(TYPE_PREFIX + acc, "");
		System.out.println("third_uid_+count=222==third_uid_"
				+ (accounts - 1));
		String thirdPartyUId = sp.getString("third_uid_" + (accounts - 1), "");
		System.out.println("thirdPartyUId=222=" + thirdPartyUId);
		return new AoneAccountInfo(acc, pwd, (acc).equals(tempAcc), type,
				thirdPartyUId);
	}

	/**
	 * Reads sp without the init check, so init must have run; null when the name has no password
	 * entry.
	 */
	public static String getPasswordByAccount(String username) {
		return sp.getString(PASSWORD_PREFIX + username, null);
	}

	/**
	 * Save local temporary account and password.
	 * 
	 * @param userName
	 *            The user name of the account.
	 * @param password
	 *            The password of the account.
	 */
	public static void saveTempAccount(String userName, String password) {
		// Saved as temporary, so an empty password is accepted.
		saveAccount(userName, password, true);
	}

	/**
	 * Replace local temporary account with a new account and password.
	 * 
	 * @param userName
	 *            The user name of the account.
	 * @param password
	 *            The password of the account.
	 */
	public static void replaceTempAccount(String userName, String password) {
		// search for temp account in the account list.
		String tempAccount = sp.getString(TEMP_ACCOUT_PREFIX, "");
		if (tempAccount != "") {
			Editor editor = sp.edit();

			// Replace temp account with the new one.
			int accounts = getAccountCount();

			// Overwrites the temp account's slot in place, keeping its position and the count. It
			// writes the password under the new name and drops the temp marker, and all of this is
			// committed at once below.
			for (int count = 0; count < accounts; count++) {
				String acc = sp.getString(ACCOUT_PREFIX + count, "");
				if (tempAccount.equals(acc)) {
					editor.putString(ACCOUT_PREFIX + count, userName);
					editor.putString(PASSWORD_PREFIX + userName, password);
					editor.remove(TEMP_ACCOUT_PREFIX);
					break;
				}
			}
			editor.commit();
		} else {
			// If there is no temp account found, save this
			// account as a normal account.
			saveAccount(userName, password, false);
		}
		// Runs on both branches, so after a replacement no later temporary account is treated as
		// enabled.
		disableTempAccount();
	}

	/**
	 * Disable local temporary account, so that it will not be saved locally in
	 * the future.
	 */
	public static void disableTempAccount() {
		Editor editor = sp.edit();
		// Any stored value marks temp accounts as disabled; nothing in this class removes it
		// again.
		editor.putString(DISABLE_TEMP_ACCOUNT, "1");
		editor.commit();
	}

	/**
	 * Check if a temporary account is enabled.
	 * 
	 * If the temp account is disabled, it will not be saved locally when
	 * created next time.
	 * 
	 * @return {@code true} if there is a temporary account enabled.
	 *         {@code false} if not.
	 */
	public static boolean isTempAccountEnable() {
		// Enabled while no disable marker has been stored.
		String disabled = sp.getString(DISABLE_TEMP_ACCOUNT, "");
		return (disabled == "");
	}

	/**
	 * Remove last (which is {@code index +1}) added account.
	 * 
	 * @param index
	 *            The reversed recent index.
	 * 
	 * @return User name of the removed account.
	 */
	public static String removeAccount(int index) {
		// index counts back from the newest account: 0 removes the last slot, 1 the one before it.
		// Returns the removed name, and all changes are committed together.
		Editor editor = sp.edit();

		// replace last (which is index + 1) account with the current one.
		int accounts = getAccountCount();
		// Example: 4 accounts and index 1 give slot 2; slot 3 moves down into slot 2, slot 3 is
		// deleted, and the count becomes 3.
		int count = accounts - index - 1;
		String removeAcc = sp.getString(ACCOUT_PREFIX + count, "");
		// Reads come from sp, which still has the old values, so each slot receives its original
		// successor.
		while (count < accounts - 1) {
			editor.putString(ACCOUT_PREFIX + count,
					sp.getString(ACCOUT_PREFIX + (count + 1), ""));
			editor.putString("third_uid_" + count,
					sp.getString("third_uid_" + (count + 1), ""));
			count++;
		}

		// remove last added account.
		editor.remove(ACCOUT_PREFIX + (accounts - 1));
		editor.remove("third_uid_" + (accounts - 1));
		// The password and type are removed by the removed name, not by slot.
		editor.remove(PASSWORD_PREFIX + removeAcc);
		editor.remove(TYPE_PREFIX + removeAcc);
		String tempAcc = sp.getString(TEMP_ACCOUT_PREFIX, "");
		// If the removed account was the temporary one, its temp name and temp uid are forgotten
		// as well.
		if (tempAcc.equals(removeAcc)) {
			editor.remove(TEMP_ACCOUT_PREFIX);
			editor.remove("temp_third_uid");
		}

		// update account count.
		if (accounts > 0) {
			editor.putInt(ACCOUT_COUNT, accounts - 1);
		}
		editor.commit();
		return removeAcc;
	}

	public static String removeAccount(String username) {
		Editor editor = sp.edit();
		getPasswordByAccount(username);
		editor.remove(username);
		return null;

	}

	/**
	 * Save localshop platform account and password excluding Aone account
	 * 
	 * @param userName
	 *            The user name of the account.
	 * @param password
	 *            The password of the account.
	 * @param type
	 *            The login type. eg. "google", "facebook", "reg" etc.
	 */
	public static void saveThirdpartyAccount(String userName, String password,
			String type, String thirdPartyUId) {
		// Stored as a non-temporary account, so saveAccount rejects an empty password, and type
		// and uid are kept only for a new name.
		saveAccount(userName, password, false, type, thirdPartyUId);
	}

	/**
	 * Get the localshop platform account type
	 * 
	 * @param userName
	 *            The user name of the account.
	 * 
	 * @return The type of the account.
	 */
	public static String getAccountType(String userName) {
		// "" when no type was recorded for the name.
		return sp.getString(TYPE_PREFIX + userName, "");
	}

	/**
	 * Reads the nickname that save(key, str) wrote into the file named KEY plus the id; "" when
	 * none is stored.
	 */
	public static String getNickName(String fb_id) {
		SharedPreferences prefs = loginContext
				.getSharedPreferences(KEY + fb_id,
						Context.MODE_PRIVATE);
		return prefs.getString(NICK_NAME, "");
	}

	/**
	 * Save refreshToken
	 * 
	 * @param key
	 *            The account key.
	 * @param str
	 *            The refresh token.
	 * 
	 */
	public static boolean saveRefreshToken(String key, String str) {
		// Returns false without writing when init has not run or the key or token is empty.
		// Otherwise the token goes under "refreshToken" in a file named by the prefix plus the
		// key.
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
			return false;
		}
		if (key == null || key.length() <= 0) {
			Log.e(TAG, "Error! account can not be empty!");
			return false;
		}
		if ((str == null || str.length() <= 0)) {
			Log.e(TAG, "Error! password can not be null!");
			return false;
		}
		Editor editor = loginContext.getSharedPreferences(
				REFRESH_TOKEN_PREFIX + key, Context.MODE_PRIVATE).edit();

		editor.putString("refreshToken", str);

		return editor.commit();
	}

	/**
	 * "" when no token was saved for this key.
	 */
	public static String getRefreshToken(String key) {
		return loginContext.getSharedPreferences(REFRESH_TOKEN_PREFIX
				+ key, Context.MODE_PRIVATE).getString("refreshToken", "");
	}

	/**
	 * Each uid gets its own file numbered from 1. Example: a stored count of 0 writes file
	 * "third_party_1" and sets the count to 1. The count and the uid are committed separately.
	 */
	public static void saveThirdPartyUId(String str) {

		int count = getThirdPartyCount();

		Editor editor = loginContext.getSharedPreferences(
				THIRDPARTY_UID_PREFIX + (++count), Context.MODE_PRIVATE).edit();

		saveThirdPartyCount(count);
		editor.putString("thirdPartyUid", str);
		editor.commit();
	}

	/**
	 * Always reads file number 1, which is the first uid ever saved, not the latest.
	 */
	public static String getThirdPartyUId() {

		return loginContext.getSharedPreferences(
				THIRDPARTY_UID_PREFIX + 1, Context.MODE_PRIVATE).getString(
				"thirdPartyUid", "");
	}

	/**
	 * The uid count is kept in its own file, apart from the main account file.
	 */
	public static void saveThirdPartyCount(int count) {
		Editor editor = loginContext.getSharedPreferences(
				THIRDPARTY_COUNT, Context.MODE_PRIVATE).edit();
		editor.putInt(THIRDPARTY_COUNT, count);
		editor.commit();
	}

	/**
	 * 0 when no third-party uid has been saved.
	 */
	public static int getThirdPartyCount() {
		return loginContext.getSharedPreferences(THIRDPARTY_COUNT,
				Context.MODE_PRIVATE).getInt(THIRDPARTY_COUNT, 0);
	}

	/**
	 * The portrait URL shares the per-user file with the nickname.
	 */
	public static void saveHeadPortraitUrl(String fb_id, String url) {
		Editor editor = loginContext.getSharedPreferences(KEY + fb_id,
				Context.MODE_PRIVATE).edit();
		editor.putString(HEAD_PORTRAIT_URL, url);
		editor.commit();
	}

	public static String getHeadPortraitUrl(String fb_id) {

		return loginContext.getSharedPreferences(KEY + fb_id,
				Context.MODE_PRIVATE).getString(HEAD_PORTRAIT_URL, "");
	}

	/**
	 * 保存未发送成功的订单
	 */
	public static void saveInnerOrder(Context context, String str) {
		Editor editor = context.getSharedPreferences(INNERORDER,
				Context.MODE_PRIVATE).edit();
		int count = getInnerOrderCount(context);
		editor.putString(INNERORDER_PREFIX + count, str);
		editor.putInt(INNERORDER_INDEX, count);
	}

	public static int getInnerOrderCount(Context context) {
		// Counts every entry in the innerOrder file, whatever its key.
		return context.getSharedPreferences(INNERORDER,
				Context.MODE_PRIVATE).getAll().size();

	}

	public static void removeInnerOrder(String str) {

		Editor editor = sp.edit();
		editor.remove(str);
		Set<String> keys = sp.getAll().keySet();
		List<String> listStr = new ArrayList<String>(keys);
		for (int i = 0; i < listStr.size(); i++) {
			editor.putString(INNERORDER_PREFIX + i, listStr.get(i));
		}
		for (String key : keys) {
			if (key != null && key.length() > 0) {
				int index = Integer.parseInt(key.split("_")[1]);
				if (index >= listStr.size()) {
					editor.remove(key);
				}

			}
		}
		editor.commit();
	}

	/**
	 * Create role for the first time
	 */
	public static void saveFirstCreateRole(Context context,
			String userId, String roles) {
		// Records "1" for this user; isFirstCreateRole then returns false for them.
		Editor editor = context.getSharedPreferences(
				FIRST_CREATEROLE, Context.MODE_PRIVATE).edit();
		editor.putString("firstCreateRole" + userId, "1");
		editor.commit();

	}

	public static boolean isFirstCreateRole(Context context,
			String userId) {
		// Users with no entry default to "0", so they count as creating a role for the first time.
		return !"1".equals(context.getSharedPreferences(
				FIRST_CREATEROLE, Context.MODE_PRIVATE).getString("firstCreateRole"
				+ userId, "0"));

	}

	/**
	 * The whole object is stored as one string per user and replaces any earlier value.
	 */
	public static void savePurchaseAnalytics(Context context, String userId,
			JSONObject obj) {
		Editor editor = context.getSharedPreferences(PURCHASE_ANALYTICS,
				Context.MODE_PRIVATE).edit();
		editor.putString("purchaseAnalytics" + userId, obj.toString());
		editor.commit();

	}

	/**
	 * Get json information of the purchase.
	 * 
	 * @param context
	 * @param userId
	 * 
	 * @return The json object.
	 */
	public static JSONObject getPurchaseAnalyticsJsonData(Context context,
			String userId) {
		// Starts as an empty object, so a missing entry, which defaults to "{}", or text that
		// fails to parse both yield an empty object rather than null.
		JSONObject obj = new JSONObject();
		try {
			String str = context.getSharedPreferences(PURCHASE_ANALYTICS,
					Context.MODE_PRIVATE).getString("purchaseAnalytics" + userId,
					new JSONObject().toString());
			obj = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

	/**
	 * Get purchase times.
	 * 
	 * @param context
	 * @param userId
	 * 
	 * @return The times.
	 */
	public static String getPurchaseTimes(Context context, String userId) {
		// The value is returned as a string; "0" when the key is absent or cannot be read as a
		// string.
		try {
			JSONObject obj = getPurchaseAnalyticsJsonData(context, userId);
			if (obj.has("purchaseTimes"))
				return obj.getString("purchaseTimes");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";

	}

	/**
	 * Get purchase amount.
	 * 
	 * @param context
	 * @param userId
	 * 
	 * @return The amount.
	 */
	public static String getPurchaseAmount(Context context, String userId) {
		// Same lookup as getPurchaseTimes, for the "purchaseAmount" key; "0" when absent.
		try {
			JSONObject obj = getPurchaseAnalyticsJsonData(context, userId);
			if (obj.has("purchaseAmount"))
				return obj.getString("purchaseAmount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";

	}

	/**
	 * Get the stored 20 USD purchase amount.
	 * 
	 * @param context
	 * @param userId
	 * 
	 * @return The amount.
	 */
	public static String getPurchaseAmount20Usd(Context context, String userId) {
		// Same lookup for "purchaseAmount20Usd", falling back to "0".
		try {
			JSONObject obj = getPurchaseAnalyticsJsonData(context, userId);
			if (obj.has("purchaseAmount20Usd"))
				return obj.getString("purchaseAmount20Usd");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";

	}

	/**
	 * Get the stored 200 USD purchase amount.
	 * 
	 * @param context
	 * @param userId
	 * 
	 * @return The amount.
	 */
	public static String getPurchaseAmount200Usd(Context context, String userId) {
		// Same lookup for "purchaseAmount200Usd", falling back to "0".
		try {
			JSONObject obj = getPurchaseAnalyticsJsonData(context, userId);
			if (obj.has("purchaseAmount200Usd"))
				return obj.getString("purchaseAmount200Usd");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";

	}
}
