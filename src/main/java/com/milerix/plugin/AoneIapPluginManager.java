/*
 * Loads user-login and in-app-purchase plugins by reflection and routes calls to them through
 * static state. init must run first: it stores the context, initializes PluginWrapper and
 * AoneConfigManager, then creates one instance per configured plugin name. User plugins are kept
 * in a list addressed by position. IAP plugins are kept in a list and also in a map keyed by their
 * configured name, which pay, getProductId and getReceipt look up. login records the chosen user
 * plugin so that getUId and getSessionID read from it.
 */
package com.milerix.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AoneIapPluginManager {
	
	private static String TAG= "AonePluginManager";
	private static AoneIapPluginManager sManager ;
    private static Context sContext;
    private static ArrayList<AoneInterfaceUser> mUserSdks = new ArrayList<AoneInterfaceUser>();
    private static ArrayList<AoneInterfaceIAP> mIapSdks = new ArrayList<AoneInterfaceIAP>();
    private static HashMap<String,Object> mIapSdkMaps = new HashMap<String,Object>();
    /**
     * Set only by login and null until then, so getUId and getSessionID depend on a prior login
     * call.
     */
    private static AoneInterfaceUser mLoginingSdk;
	
    public static void init(Context context){
    	sContext = context;
    	PluginWrapper.init(sContext);
    	AoneConfigManager.init(sContext);
        loadPlugins();
    }   
    private static void loadPlugins(){
        loadPluginObjects();
    }
   
    private static void loadPluginObjects(){
    	// User names are passed to initPlugin as class names directly, while IAP names first go
    	// through AoneConfigManager.getClassName; a failed load still adds a null entry, keeping
    	// list positions aligned with the configured names.
    	for(int i=0;i<getUserSdkNames().size();i++){
    		Object instance = initPlugin(getUserSdkNames().get(i));
            mUserSdks.add((AoneInterfaceUser)instance); 
    	}
    	for(int i=0;i<getIapSdkNames().size();i++){
    		String sdkName = getIapSdkNames().get(i);
    		Object instance = initPlugin(AoneConfigManager.getClassName(sdkName));
            mIapSdks.add((AoneInterfaceIAP)instance); 
            // The map key is the configured name, not the class name; a repeated name leaves two
            // list entries but only the later map entry.
            mIapSdkMaps.put(sdkName, instance);
    	}
    }   
    
    /**
     * Resolves className inside com.milerix.plugin and calls its Context constructor. Returns
     * null if the class, the context or that constructor is unavailable.
     */
    protected static Object initPlugin(String className) {
        Object object = null;
        Log.d(TAG, "class name : ----" + className +"----");
        Class<?> pluginClass = null;
        try {
            pluginClass = Class.forName("com.milerix.plugin."+className);
        } catch (ClassNotFoundException e) {
        	Log.e(TAG, "Class " + className + " not found."); 
            e.printStackTrace();
            return null;
        }

        try {
            // If init has not stored a context, no instance is made and null is returned.
            if (sContext != null) {
               // Only a constructor taking exactly one Context is used; any reflection or
               // constructor exception is printed and leaves the result null.
               Constructor<?> constructor = pluginClass.getDeclaredConstructor(Context.class);
                object = constructor.newInstance(sContext);
            } else {
               Log.e(TAG, "Plugin " + className + " wasn't initialized.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
    

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
    	PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
    }
    
    public static ArrayList<String> getUserSdkNames(){
    	return AoneConfigManager.getUserSdkNames();
    }
    public static ArrayList<String> getIapSdkNames(){
    	return AoneConfigManager.getIapSdkNames();
    }
    
    public static int getUserSdkCount(){
    	return getUserSdkNames().size();
    }
    public static int getIapSdkCount(){
    	return getIapSdkNames().size();
    }
    
    /**
     * Copies into a new array whose order matches getUserSdkNames; entries may be null for plugins
     * that failed to load.
     */
    public static AoneInterfaceUser[] getUserSdks(){
    	AoneInterfaceUser[] result = new AoneInterfaceUser[mUserSdks.size()];
    	for(int i=0;i<result.length;i++){
    		result[i]=mUserSdks.get(i);
    	}
    	return result;
    }
    
    /**
     * Returns the live list itself, so changes made by a caller change the manager's list.
     */
    public static ArrayList<AoneInterfaceIAP> getIapSdks(){
    	return mIapSdks;
    }
    
    public static void initUserSdksParams(AoneLoginResultListener listener, Hashtable<String,String> params){
    	// Null entries from failed loads are skipped; each loaded plugin gets the listener first
    	// and then the params.
    	for(int i =0;i<mUserSdks.size();i++){
        	if(mUserSdks.get(i)==null) continue;
        	mUserSdks.get(i).setResultListener(listener);
        	mUserSdks.get(i).configDeveloperInfo(params);
        }
    }
    public static void initIapSdksParams(AoneIapResultListener listener, Hashtable<String,String> params){
    	for(int i =0;i<mIapSdks.size();i++){
        	if(mIapSdks.get(i)==null) continue;
        	mIapSdks.get(i).setResultListener(listener);
        	mIapSdks.get(i).configDeveloperInfo(params);
        }
    }
    
    public static int[] getUserIconIds(){
		int [] result = new int[mUserSdks.size()];
		for(int i=0;i<mUserSdks.size();i++){
			int iconId  = mUserSdks.get(i)==null ? 0 : mUserSdks.get(i).getIconId();
			// A non-positive id (0 for a plugin that failed to load) is only logged, so result
			// indexes still match mUserSdks and login(position).
			if(iconId<=0){
				Log.e(TAG, "Error! not find sdk icon!");
			}
			result[i]=iconId;
		}
		return result;
	}
    /**
     * Works like getUserIconIds, with indexes matching getIapSdks.
     */
    public static int[] getIapIconIds(){
		int [] result = new int[mIapSdks.size()];
		for(int i=0;i<mIapSdks.size();i++){
			int iconId  = mIapSdks.get(i)==null ? 0 : mIapSdks.get(i).getIconId();
			if(iconId<=0){
				Log.e(TAG, "Error! not find sdk icon!");
			}
			result[i]=iconId;
		}
		return result;
	}

    
    public static void login(int position){
    	// position indexes mUserSdks in getUserSdkNames order; an out-of-range position throws
    	// IndexOutOfBoundsException, and a null entry throws on the login call.
    	mLoginingSdk = mUserSdks.get(position);
    	mLoginingSdk.login();
    }
    
    public static String getUId(){
    	return mLoginingSdk.getUId();
    }
    
    public static String getSessionID(){
    	return mLoginingSdk.getSessionID();
    }
    
    public static void pay(String sdkName,Hashtable<String,String> params){
    	// Looked up by configured name, so an unknown name or a plugin that failed to load is
    	// logged and the payment is skipped.
    	AoneInterfaceIAP iap = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
    	if(iap==null){
    		Log.e(TAG, "Error! no pay sdk for:"+sdkName);
    		return;
    	}
    	iap.payForProduct(params);
    }
    
    public static boolean isDefaultPaySdk(String sdkName){
    	return AoneConfigManager.isDefaultPaySdk(sdkName);
    }
    
    public static String getDefaultPaySdkName(){
    	return AoneConfigManager.getDefaultPaySdkName();
    }
    
    public static  String getIapSdkTypeByName(String sdkName){
    	return AoneConfigManager.getTypeByName(sdkName);
    }
    
    public static boolean notNeedProductId(String sdkName){
    	return AoneConfigManager.notNeedProductId(sdkName);
    }
    
    public static boolean commitAfterPay(String sdkName){
    	return AoneConfigManager.commitAfterPay(sdkName);
    }
    
    public static String getProductId(String sdkName){
    	// An unmapped sdkName gives an empty string rather than null.
    	AoneInterfaceIAP iap = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
    	if(iap==null){
    		return "";
    	}
    	return iap.getProductId();
    }
    
    public static String getReceipt(String sdkName){
    	// As with getProductId, an unmapped sdkName yields an empty string.
    	AoneInterfaceIAP iap = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
    	if(iap==null){
    		return "";
    	}
    	return iap.getRecipt();
    }
}
