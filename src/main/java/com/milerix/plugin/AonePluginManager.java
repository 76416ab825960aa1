/*
 * Keeps a static registry of four kinds of plugins (user login, in-app purchase, analytics and
 * share), builds them by reflection from class names held in AoneConfigManager, and forwards calls
 * to them by name. init stores the context, sets up PluginWrapper and the config manager, then
 * loads analytics plugins; the user, IAP and share loaders are separate calls. Each loader clears
 * and refills an ordered list and a name-keyed map holding the same instances, and most methods
 * look a plugin up in a map, log and return a default when the name is unknown, or forward the
 * call. Session getters act on whichever user plugin was last selected into mLoginingSdk, and
 * share setup reads a listener and info that must be stored beforehand.
 */
package com.milerix.plugin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AonePluginManager {
	private static String TAG = "AonePluginManager";
	private static Context sContext;
	private static AonePluginManager sManager;
	/**
	 * Ordered lists used for broadcasts and index-based access; the maps below hold the same
	 * instances keyed by configured name, and each loader clears and refills a list and its map
	 * together.
	 */
	private static ArrayList<AoneInterfaceUser> mUserSdks = new ArrayList<AoneInterfaceUser>();
	private static ArrayList<AoneInterfaceAnalytics> mAnalyticsSdks = new ArrayList<AoneInterfaceAnalytics>();
	private static ArrayList<AoneInterfaceShare> mShareSdks = new ArrayList<AoneInterfaceShare>();
	private static ArrayList<AoneInterfaceIAP> mIapSdks = new ArrayList<AoneInterfaceIAP>();
	/**
	 * Values are typed Object and cast to the plugin interface at each lookup, so a name missing
	 * from a map yields null rather than a cast error.
	 */
	private static HashMap<String, Object> mUserSdkMaps = new HashMap<String, Object>();
	private static HashMap<String, Object> mIapSdkMaps = new HashMap<String, Object>();
	private static HashMap<String, Object> mAnalyticsSdkMaps = new HashMap<String, Object>();
	private static HashMap<String, Object> mShareSdkMaps = new HashMap<String, Object>();
	/**
	 * Name of the user plugin chosen through setSdkName; the empty default makes
	 * initUserSdkResultListener do nothing.
	 */
	private static String mSdkName = "";
	/**
	 * Developer settings stored by setConfingInfo, passed to the chosen user plugin and read by
	 * the protocol and binding getters, which treat null as "no settings".
	 */
	private static Hashtable<String, String> mCpInfo;
	/**
	 * User plugin that the session getters forward to; login, toRefreshToken, isTokenInvalid and
	 * getSDKVersion replace it, while getUId sets it only when it is still null.
	 */
	private static AoneInterfaceUser mLoginingSdk;
	private static String mRecentAccount = "";
	private static String mRecentAccountType = "";
	private static boolean isInitIapParamed = false;
	private static AoneShareResultListener mAoneShareResultListener; //分享回调用地
	private static Hashtable<String, String> mShareCpInfo;
	private static String mSignReqData = "";
	private static String mRegisterType = "accountRegister";
	private static Service mService;
	private static JSONObject mRoleInfo = new JSONObject();
	private static AoneQueryNoListener mQueryNoListener;

	/**
	 * Order matters: AoneConfigManager must be initialized before loadAnalyticsPlugins, which
	 * reads plugin and class names from it. The sContext saved here is the one initUserSdksParams
	 * later uses to reload user plugins.
	 */
	public static void init(Context context) {
		Log.d(TAG, "init begin");
		sContext = context;
		PluginWrapper.init(context);
		AoneConfigManager.init(context);
		AoneAonesdkManager.init(context);
		loadAnalyticsPlugins(context);
		Log.d(TAG, "init end");
	}

	public static void loadUserPlugins(Context context) {
		Log.d(TAG, "loadUserPlugins begin");
		for(AoneInterfaceUser sdk : mUserSdks) {
			if(sdk == null) continue;
			// Old instances are detached before the lists are cleared, so a reload does not leave
			// stale activity listeners behind, and the IAP plugins keep theirs.
			PluginWrapper.getActivityEventListener().removeListener(
					sdk.getActivityEventListener());
		}
		mUserSdks.clear();
		mUserSdkMaps.clear();
		// A null from initPlugin is still added, unlike in the other loaders, so index i in
		// mUserSdks matches name i in the config list and the map may hold a null value for that
		// name.
		for(int i = 0; i < getUserSdkNames().size(); i++) {
			String sdkName = getUserSdkNames().get(i);
			Log.d(TAG, "sdk name:" + sdkName);
			AoneInterfaceUser sdk = (AoneInterfaceUser) initPlugin(context, 
					AoneConfigManager.getClassName(sdkName));
			mUserSdks.add(sdk);
			mUserSdkMaps.put(sdkName, sdk);
		}
		Log.d(TAG, "loadUserPlugins end");
	}
	
	public static void loadIapPlugins(Context context) {
		Log.d(TAG, "loadIapPlugins begin");
		// No null check is needed here because loadIapPlugins never stores a null entry.
		for(AoneInterfaceIAP sdk : mIapSdks) {
			PluginWrapper.getActivityEventListener().removeListener(
					sdk.getActivityEventListener());
		}
		mIapSdks.clear();
		mIapSdkMaps.clear();
		for(int i = 0; i < getIapSdkNames().size(); i++) {
			String sdkName = getIapSdkNames().get(i);
			Log.d(TAG, "sdk name:" + sdkName);
			AoneInterfaceIAP sdk = (AoneInterfaceIAP) initPlugin(context, 
					AoneConfigManager.getClassName(sdkName));
			// Failed loads are skipped, so mIapSdks can be shorter than getIapSdkCount and its
			// indexes need not line up with the config name list.
			if(sdk == null) continue;
			mIapSdks.add(sdk);
			mIapSdkMaps.put(sdkName, sdk);
		}
		Log.d(TAG, "loadIapPlugins end");
	}
	
	public static void loadAnalyticsPlugins(Context context) {
		Log.d(TAG, "loadAnalyticsPlugins begin");
		// Unlike the user and IAP loaders, this one detaches no activity listeners before
		// clearing.
		mAnalyticsSdks.clear();
		mAnalyticsSdkMaps.clear();
		for(int i = 0; i < getAnalyticsSdkNames().size(); i++) {
			String sdkName = getAnalyticsSdkNames().get(i);
			Log.d(TAG, "analytics sdk name:" + sdkName);
			AoneInterfaceAnalytics sdk = (AoneInterfaceAnalytics) initPlugin(context, 
					AoneConfigManager.getClassName(sdkName));
			if(sdk == null) continue;
			mAnalyticsSdks.add(sdk);
			mAnalyticsSdkMaps.put(sdkName, sdk);
		}
		Log.d(TAG, "loadAnalyticsPlugins end");
	}
	
	public static void loadSharePlugins(Context context) {
		Log.d(TAG, "loadSharePlugins begin");
		mShareSdks.clear();
		mShareSdkMaps.clear();
		for(int i = 0; i < getShareSdkNames().size(); i++) {
			String sdkName = getShareSdkNames().get(i);
			Log.d(TAG, "sdk name:" + sdkName);
			AoneInterfaceShare sdk = (AoneInterfaceShare) initPlugin(context, AoneConfigManager.getClassName(sdkName));
			if(sdk == null) continue;
			mShareSdks.add(sdk);
			mShareSdkMaps.put(sdkName, sdk);
		}
		Log.d(TAG, "loadSharePlugins end");
	}
	
	/**
	 * Builds "com.milerix.plugin." + className reflectively. The class needs a constructor taking
	 * exactly one Context. Returns null when the class or constructor is missing, construction
	 * throws, or context is null.
	 */
	protected static Object initPlugin(Context context, String className) {
		Log.d(TAG, "class name : ----" + className + "----");
		Class<?> pluginClass = null;
		try {
			// The configured value is a class name relative to this package; a config name Foo,
			// for instance, resolves to com.milerix.plugin.Foo.
			pluginClass = Class.forName("com.milerix.plugin." + className);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Class " + className + " not found.");
			e.printStackTrace();
			return null;
		}
		try {
			Constructor<?> pluginConstructor = null;
			if (context != null) {
				// getDeclaredConstructor also finds non-public constructors, but newInstance
				// throws on an inaccessible one, and the catch below turns that into null.
				pluginConstructor = pluginClass.getDeclaredConstructor(Context.class);
				return pluginConstructor.newInstance(context);
			} else {
				Log.e(TAG, "Plugin " + className + " wasn't initialized.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
		
		return null;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Goes through the shared listener in PluginWrapper, the same one that loadUserPlugins and
		// loadIapPlugins detach plugin listeners from.
		PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
	}
	
	public static ArrayList<String> getUserSdkNames() {
		return AoneConfigManager.getUserSdkNames();
	}
	
	public static ArrayList<String> getIapSdkNames() {
		return AoneConfigManager.getIapSdkNames();
	}
	
	public static ArrayList<String> getAnalyticsSdkNames() {
		return AoneConfigManager.getAnalyticsSdkNames();
	}
	
	public static ArrayList<String> getShareSdkNames() {
		return AoneConfigManager.getShareSdkNames();
	}
	
	/**
	 * Reads the plugin's entry in the analytics config map. A missing or empty value gives false;
	 * otherwise Boolean.parseBoolean decides, so "TRUE" gives true and "yes" gives false.
	 */
	public static boolean isNotNeedInstall(String name) {
		String configValue = AoneConfigManager.getAnalyticsMaps().get(name);
		if (configValue != null && configValue.length() > 0) {
			boolean value = Boolean.parseBoolean(configValue);
			System.out.println(name +"  isNotNeedInstall:"+ value);
			return value;
		} 
		System.out.println(name +"  isNotNeedInstall:"+"isNotInstall");
		return false;
	}
	
	public interface AonePluginManagerListener {
		void onLoadUserPluginFinished();
	}

	/**
	 * These counts come from the configured names, not from the loaded lists, so they include
	 * plugins that failed to load.
	 */
	public static int getUserSdkCount() {
		return getUserSdkNames().size();
	}
	
	public static int getIapSdkCount() {
		return getIapSdkNames().size();
	}
	
	public static int getShareSdkCount() {
		return getShareSdkNames().size();
	}
	
	/**
	 * Copies into a new array, so callers cannot change mUserSdks through it; an entry is null for
	 * a plugin that failed to load.
	 */
	public static AoneInterfaceUser[] getUserSdks() {
		AoneInterfaceUser[] sdks = new AoneInterfaceUser[mUserSdks.size()];
		for(int i = 0; i < sdks.length; i++) {
			sdks[i] = mUserSdks.get(i);
		}
		return sdks;
	}
	
	/**
	 * Returns the live list, so a later loadIapPlugins empties and refills the same object the
	 * caller holds.
	 */
	public static ArrayList<AoneInterfaceIAP> getIapSdks() {
		return mIapSdks;
	}
	
	/**
	 * Looks up the plugin chosen by setSdkName and, if it is absent, reloads every user plugin
	 * from sContext once and looks again, so init must have run first. The plugin receives the
	 * listener and mCpInfo, so setConfingInfo has to come before this call.
	 */
	public static void initUserSdksParams(AoneLoginResultListener loginResultListener) {
		System.out.println("mSdkName=="+mSdkName);
		AoneInterfaceUser sdk= (AoneInterfaceUser) mUserSdkMaps.get(mSdkName);
		if(sdk == null){
			System.out.println("mSdkName22=="+mSdkName);
			AonePluginManager.loadUserPlugins(sContext);
			sdk= (AoneInterfaceUser) mUserSdkMaps.get(mSdkName);
		}
		sdk.setResultListener(loginResultListener);
		sdk.configDeveloperInfo(mCpInfo);
	}
	
	/**
	 * Only rebinds the listener: unlike initUserSdksParams it neither reloads plugins nor passes
	 * developer info.
	 */
	public static void initUserSdkResultListener(AoneLoginResultListener loginResultListener) {
		if(!"".equals(mSdkName)) {
			AoneInterfaceUser sdk= (AoneInterfaceUser) mUserSdkMaps.get(mSdkName);
			sdk.setResultListener(loginResultListener);
		}
	}
	
	public static void initIapSdksParams(Hashtable<String, String> cpInfo) {
		if(isInitIapParamed) return;
		// Every loaded IAP plugin receives the same cpInfo; before loadIapPlugins the list is
		// empty and this loop does nothing.
		for(int i = 0; i < mIapSdks.size(); i++) {
			System.out.println("mIapSdks.get(i)");
			System.out.println(mIapSdks.get(i));
			mIapSdks.get(i).configDeveloperInfo(cpInfo);
		}
	}
	/**
	 * Hands one listener to every loaded IAP plugin for the setup each does after receiving
	 * developer info.
	 */
	public static void initPaySDKAfterconfigDeveloperInfo(AoneAfterQueryNoConsumeListener queryNoConsumeListener){
		for(int i = 0; i < mIapSdks.size(); i++) {
			System.out.println("initPaySDKAfterconfigDeveloperInfo mIapSdks.get(i)");
			System.out.println(mIapSdks.get(i));
			mIapSdks.get(i).initSDKAfterconfigDeveloperInfo(queryNoConsumeListener);
		}
	}
	
	public static void initAnalyticsSdksParams() {
		for(int i = 0; i < mAnalyticsSdks.size(); i++) {
			mAnalyticsSdks.get(i).configDeveloperInfo();
		}
	}
	
	/**
	 * Each share plugin gets the stored share info and listener, so setShareCpInfo and
	 * setAoneShareResultListener must be called before this; the cpInfo argument only feeds
	 * configDeveloperInfo.
	 */
	public static void initShareSdksParams(Hashtable<String, String> cpInfo) {
		for(int i = 0; i < mShareSdks.size(); i++) {
			mShareSdks.get(i).setShareCpInfo(mShareCpInfo);
			mShareSdks.get(i).setResultListener(mAoneShareResultListener);
			mShareSdks.get(i).configDeveloperInfo(cpInfo);
		}
	}
	
	/**
	 * The result lines up index for index with mUserSdks. A non-positive id (0 for a plugin that
	 * failed to load) is logged but kept, so positions do not shift.
	 */
	public static int[] getUserIconIds() {
		int[] ids = new int[mUserSdks.size()];
		for(int i = 0; i < mUserSdks.size(); i++) {
			int id = mUserSdks.get(i) == null ? 0 : mUserSdks.get(i).getIconId();
			if(id <= 0) {
				Log.e(TAG, "Error! not find sdk icon!");
			}
			ids[i] = id;
		}
		return ids;
	}
	
	/**
	 * Unlike getUserIconIds there is no null guard, because null IAP plugins are never stored.
	 */
	public static int[] getIapIconIds() {
		int[] ids = new int[mIapSdks.size()];
		for(int i = 0; i < mIapSdks.size(); i++) {
			int id = mIapSdks.get(i).getIconId();
			if(id <= 0) {
				Log.e(TAG, "Error! not find sdk icon!");
			}
			ids[i] = id;
		}
		return ids;
	}
	
	/**
	 * Returns 0 for an unknown name, the same value that getIapIconIds logs as a missing icon.
	 */
	public static int getIapIconIdByName(String name) {
		int iconId = 0;
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(name);
		if(sdk == null) {
			Log.e(TAG, "Error! no sdk for:" + name);
			return iconId;
		} else {
			iconId = sdk.getIconId();
		}
		return iconId;
	}
	
	/**
	 * Selects the plugin that later session calls such as getSessionID and saveSession forward to,
	 * so one of the selecting methods must run before them.
	 */
	public static void login(String sdkName) {
		mLoginingSdk = (AoneInterfaceUser) mUserSdkMaps.get(sdkName);
		mLoginingSdk.login();
	}
	
	/**
	 * sdkName is used only while nothing is selected: after login("a"), getUId("b") still returns
	 * the id from plugin a.
	 */
	public static String getUId(String sdkName) {
		if(mLoginingSdk == null) {
			mLoginingSdk = (AoneInterfaceUser) mUserSdkMaps.get(sdkName);
		}
		return mLoginingSdk.getUId();
	}
	
	public static String getPictureUrl() {
	    if(mLoginingSdk != null) {
	    	return mLoginingSdk.getPictureUrl();
	    }
	    return "";
	}

	public static String getSessionID() {
		return mLoginingSdk.getSessionID();
	}
	/**
	 * A null token from the plugin, or no selected plugin, both come back as "".
	 */
	public static String getRefreshToken(){
		if(mLoginingSdk==null){
			return "";
		}else{
			if(mLoginingSdk.getRefreshToken() == null){
				return "";
			}
			return mLoginingSdk.getRefreshToken();
		}
	}
	public static String getUserName() {
		if(mLoginingSdk != null) {
			return mLoginingSdk.getUserName();
		}
		return "";
	}
	
	public static void saveSession(String refreshToken){
		mLoginingSdk.saveSession(refreshToken);
	}
	
	public static Object getAccessToken(){
		return mLoginingSdk.getAccessToken();
	}
	
	public static Object getFacebookObj() {
		return mLoginingSdk.getFacebookObj();
	}
	
	/**
	 * Returns the config type of the first user plugin whose icon id matches, skipping null
	 * entries, or null if none matches. HashMap iteration order is unspecified, so when two
	 * plugins share an icon id either one may be chosen.
	 */
	public static String getSdkTypeByIconId(int iconId) {
		String sdkType = null;
		for(Map.Entry<String, Object> ent : mUserSdkMaps.entrySet()) {
			if(ent.getValue() != null && ((AoneInterfaceUser)ent.getValue()).getIconId() == iconId) {
				sdkType = AoneConfigManager.getTypeByName(ent.getKey());
				break;
			}
		}
		return sdkType;
	}
	
	public static void pay(String sdkName, Hashtable<String, String> payInfo) {
		System.out.println("sdkName2=="+sdkName);
		// Unknown names are only logged, so the caller gets no signal that no purchase started.
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:" + sdkName);
			return;
		}
		sdk.payForProduct(payInfo);
	}
	
	public static void analytics(String sdkName, String eventName, Hashtable<String, Object> otherInfo) {
		AoneInterfaceAnalytics sdk = (AoneInterfaceAnalytics) mAnalyticsSdkMaps.get(sdkName);
		if(sdk == null) {
			Log.e(TAG, "Error! no analystics sdk for:" + sdkName);
			return;
		}
		// An "Install" event is dropped when isNotNeedInstall returns true for that plugin; for
		// example, with its config value "true" only Install is suppressed, and every other event
		// is still logged.
		if("Install".equals(eventName) && AonePluginManager.isNotNeedInstall(sdkName)){
			
		} else {
			sdk.logEvent(eventName, otherInfo);
		}
	}
	
	/**
	 * The listener passed here goes straight to the share call, separate from the one stored by
	 * setAoneShareResultListener for initShareSdksParams.
	 */
	public static void share(String sdkName, Hashtable<String, String> shareInfo, AoneShareResultListener listener) {
		System.out.println("AonePluginManager==share:"+mShareSdkMaps);
		AoneInterfaceShare sdk = (AoneInterfaceShare) mShareSdkMaps.get(sdkName);
		System.out.println(sdkName);
		System.out.println(sdk);
		if(sdk == null) {
			Log.e(TAG, "Error! no share sdk for:" + sdkName);
			return;
		}
		sdk.share(shareInfo, listener);
	}
	
	public static boolean isDefaultPaySdk(String sdkName) {
		return AoneConfigManager.isDefaultPaySdk(sdkName);
	}
	
	public static String getDefaultPaySdkName() {
		return AoneConfigManager.getDefaultPaySdkName();
	}
	
	public static String getSdkTypeByName(String thirdLoginType) {
		return AoneConfigManager.getTypeByName(thirdLoginType);
	}
	
	public static boolean notNeedProductId(String payType) {
		return AoneConfigManager.notNeedProductId(payType);
	}
	
	public static boolean commitAfterPay (String payType) {
		return AoneConfigManager.commitAfterPay(payType);
	}
	
	public static String getProductId(String sdkName) {
		String productId = "";
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		if(sdk == null) {
			return productId;
		}
		return sdk.getProductId();
	}
	
	public static String getReceipt(String sdkName) {
		String receipt = "";
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		if(sdk == null) {
			return receipt;
		}
		return sdk.getRecipt();
	}
	
	public static void setIapSdksContext (Context context) {
		for(int i = 0; i < mIapSdks.size(); i++) {
			// The cast requires the context to implement AoneIapResultListener, otherwise it
			// throws ClassCastException; the overload below takes the listener separately.
			mIapSdks.get(i).setResultListener((AoneIapResultListener) context);
			mIapSdks.get(i).setContext(context);
		}
	}

	public static void setIapSdksContext(Context context, AoneIapResultListener listener ){
		for(int i = 0; i < mIapSdks.size(); i++) {
			mIapSdks.get(i).setResultListener( listener);
			mIapSdks.get(i).setContext(context);
		}
	}

	public static void setConfingInfo(Hashtable<String, String> cpInfo) {
		// The table is stored by reference, so later changes the caller makes to it show up in
		// every getter that reads mCpInfo.
		mCpInfo = cpInfo;
	}
	public static Hashtable<String, String> getConfingInfo(){
		return mCpInfo;
	}
	
	public static void setSdkName(String sdkName) {
		System.out.println("AonePluginManager=====setsdkname=="+sdkName);
		mSdkName = sdkName;
	}
	
	public static String getSdkName() {
		return mSdkName;
	}
	
	public static String getAnalyticsAppidByName(String name) {
		return AoneConfigManager.getAnalyticsAppidByName(name);
	}
	
	public static String getAnalyticsappSignature(String name) {
		return AoneConfigManager.getAnalyticsappSignature(name);
	}
	
	public static String getAnalyticsChannelId(String name) {
		return AoneConfigManager.getAnalyticsChannelId(name);
	}
	
	public static void setRecentAccount(String account) {
		mRecentAccount = account;
	}
	
	public static String getRecentAccount() {
		return mRecentAccount;
	}
	
	public static void setRecentAccountType(String accountType) {
		mRecentAccountType = accountType;
	}
	
	public static String getRecentAccountType() {
		return mRecentAccountType;
	}
	
	public static List<String> getThirdPartyLoginType() {
		return AoneConfigManager.getThirdPartyLoginType();
	}
	
	/**
	 * Only the first share plugin receives the result; the rest get nothing.
	 */
	public static void setActivityResult(int requestCode, int resultCode, Intent data){
		if(mShareSdks.size() > 0 ){
			AoneInterfaceShare sdk = mShareSdks.get(0); //目前的架构，只会有一个分享平台，有问题再扩展
			if(sdk != null){
				sdk.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	public static String getShareSdkName(String name) {
		return AoneConfigManager.getShareSdkName(name);
	}
	
	public static Hashtable<String, String> toRefreshToken(String refreshToken, String sdkName){
		// Besides returning the plugin's result, this replaces mLoginingSdk, so later session
		// getters use this plugin.
		mLoginingSdk = (AoneInterfaceUser) mUserSdkMaps.get(sdkName);
		return mLoginingSdk.toRefreshAccessToken(refreshToken);
	}
	
	public static boolean isTokenInvalid(String token, String sdkName) {
		// Also replaces mLoginingSdk as a side effect, just like toRefreshToken.
		mLoginingSdk = (AoneInterfaceUser) mUserSdkMaps.get(sdkName);
		return mLoginingSdk.isTokenInvalid(token);
	}
	
	public static String getLoginAnalyticsByName(String sdkTypeName) {
		return AoneConfigManager.getLoginAnalyticsByName(sdkTypeName);
	}
	
	public static void setAoneShareResultListener(AoneShareResultListener listener) {
		mAoneShareResultListener = listener;		
	}
	
	public static void setShareCpInfo(Hashtable<String, String> shareCpInfo) {
		mShareCpInfo = shareCpInfo;
	}
	
	/**
	 * This and the IAP methods below follow one pattern: look the name up in mIapSdkMaps, log and
	 * return a neutral value ("", false or null) when it is absent, otherwise forward to the
	 * plugin.
	 */
	public static String getSignReqData(String sdkName) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:" + sdkName);
			return "";
		}
		return sdk.getSignReqData();
	}
	
	public static boolean isBeginPay(String sdkName) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:" + sdkName);
			return false;
		}
		return sdk.isBeginPay();
	}
	
	public static void setPayProductInfo(String sdkName, Hashtable<String, String> payInfo) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:" + sdkName);
			return;
		}
		sdk.setPayProductInfo(payInfo);
	}
	
	public static void setSignRespData(String sdkName, String signRespData) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:" + sdkName);
			return;
		}
		sdk.setSignRespData(signRespData);
	}
	
	public static void setRealPayType(String sdkName, String payType) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:" + sdkName);
			return;
		}
		sdk.setRealPayType(payType);
	}
	
	public static List<String> getPayIconNames() {
		return PluginWrapper.getmPayIconNames();
	}
	
	public static String getUserProtocolUrl() {
		String url = "";
		// Both a null mCpInfo and a missing key give "".
		if(mCpInfo != null && mCpInfo.containsKey("UserProtocolUrl")) {
			url = mCpInfo.get("UserProtocolUrl");
		}
		return url;
	}
	public static boolean isShowUserProtocol() {
		boolean result = false;
		if(mCpInfo != null && mCpInfo.containsKey("IsShowUserProtocol")) {
			// parseBoolean means only a case-insensitive "true" turns the flag on; any other
			// value, or no entry, leaves it false.
			result = Boolean.parseBoolean(mCpInfo.get("IsShowUserProtocol"));
		}
		return result;
	}
	
	public static String getSDKVersion(String sdkName) {
		String result = "";
		// A name with no entry gives ""; a present name also becomes the selected mLoginingSdk,
		// which changes what the session getters return.
		if(mUserSdkMaps == null || !mUserSdkMaps.containsKey(sdkName)) {
			return result;
		}
		mLoginingSdk = (AoneInterfaceUser) mUserSdkMaps.get(sdkName);
		result = mLoginingSdk.getSDKVersion();
		return result;
	}
	
	public static String isNeedBindQuickLoginAccount(){
		String result = "no";
		// Defaults to "no"; a configured value is returned as stored, not normalized.
		if(mCpInfo != null && mCpInfo.containsKey("KZBindingAccount")){
			result = mCpInfo.get("KZBindingAccount");
		}
		
		return result;
	}
	
	public static void retryCommitReceipt(String sdkName) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:" + sdkName);
			return;
		}
		sdk.retryCommitReceipt();
	}
	
	public static void setService(Service service) {
		// Holds a reference to the Service for other code to fetch through getService; nothing
		// else in this class reads it.
		mService = service;
	}
	
	public static Service getService() {
		return mService;
	}

	public static void setRegisterType(String registerType) {
		mRegisterType = registerType;
	}
	
	public static String getRegisterType() {
		return mRegisterType;
	}
	
	public static void retryConsume(String name) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(name);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:" + name);
			return;
		}
		sdk.retryConsume();
	}
	
	public static AoneQueryReceiptStatusListener getReceiptListener(String sdkName) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:" + sdkName);
			return null;
		}
		return sdk.getReceiptListener();
	}

	public static List<AonePurchaseData> getQueryNoConsumeData(String name){
		AoneInterfaceIAP sdk = (AoneInterfaceIAP) mIapSdkMaps.get(name);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:" + name);
			return null;
		}
		return sdk.getQueryNoConsumeData();
	}

	public static void setRoleData(JSONObject roleJSON) {
		// Starts as an empty JSONObject, but the setter stores whatever it is given, including
		// null.
		mRoleInfo = roleJSON;
	}
	public static JSONObject getRoleData() {
		return mRoleInfo;
	}

	public static void setQueryNoListener(AoneQueryNoListener listener) {
		// Only stored and handed back through getQueryNoListener; no method here calls it.
		mQueryNoListener = listener;
	}

	public static AoneQueryNoListener getQueryNoListener() {
		return mQueryNoListener;
	}
}
