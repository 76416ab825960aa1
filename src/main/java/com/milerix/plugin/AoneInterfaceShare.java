/*
 * Base share plugin that stores the developer's share table and a result listener, and relays
 * results to that listener; each SDK-facing method is an empty default for a subclass to override.
 */
package com.milerix.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

public class AoneInterfaceShare 
{
	protected Hashtable<String, String> mShareCpInfo;
	protected Context mContext;
	protected AoneShareResultListener mResultListener;
	public final int PluginType = 4;
	
	public void setResultListener(AoneShareResultListener listener)
	{
		mResultListener = listener;
	}
	
	public AoneShareResultListener getResultListener()
	{
		return mResultListener;
	}
	
	/**
	 * Results are silently dropped while no listener is set.
	 */
	public void onResult(int state, String stateMsg)
	{
		if(null != mResultListener)
		{
			mResultListener.onResult(state, stateMsg);
		}
	}
	
	public void setShareCpInfo(Hashtable<String, String> cpInfo)
	{
		this.mShareCpInfo = cpInfo;
	}
	
	public Hashtable<String, String> getShareCpInfo()
	{
		return mShareCpInfo;
	}
	
	
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) 
	{
		
	}

	
	public void setDebugMode(boolean debug) 
	{
		
	}

	
	public String getPluginVersion() 
	{
		return "";
	}

	
	public String getSDKVersion() 
	{
		return "";
	}

	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
	}

	
	/**
	 * The default ignores both arguments; the listener passed here is not stored in
	 * mResultListener.
	 */
	public void share(Hashtable<String, String> cpInfo,
			AoneShareResultListener listener) 
	{
		
	}

}
