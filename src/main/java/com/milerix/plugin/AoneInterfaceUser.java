/*
 * Base login plugin with separate slots for a login listener and a query listener, each relayed by
 * its own result method. Login, logout and session handling are empty defaults, and account
 * accessors return empty strings, null or false, so a subclass overrides them to expose a real
 * signed-in user.
 */
package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;

public class AoneInterfaceUser 
{
	private AoneLoginResultListener mResultListener;
	private AoneIapQueryResultListener mQueryResultListener;
	public String mIconName = "aone_sdk_icon.png";
	protected Context mContext;
	
	
	public void setResultListener(AoneLoginResultListener l)
	{
		mResultListener = l;
	}
	
	public AoneLoginResultListener getResultListener()
	{
		 return mResultListener;
	}
	
	public void onResult(int state, String stateMsg)
	{
		// Nothing is delivered until setResultListener has been called.
		if(null != mResultListener)
		{
			mResultListener.onResult(state, stateMsg);
		}
	}
	
	public void setQueryResultListener(AoneIapQueryResultListener q)
	{
		mQueryResultListener = q;
	}
	
	public AoneIapQueryResultListener  getQueryResultListener()
	{
		return mQueryResultListener;
	}
	
	public void onQueryResult(int state, String stateMsg)
	{
		// Goes to the query listener, not the login one, and is dropped when none is set.
		if(null != mQueryResultListener)
		{
			mQueryResultListener.onQueryResult(state, stateMsg);
		}
	}
	
	/**
	 *  获取图标id
	 */
	public int getIconId()
    {
    	// Uses mContext, which this class never assigns, so a subclass must set it first; returns
    	// 0 when the drawable is not found.
    	int iconId = mContext.getResources().getIdentifier(mIconName, "drawable", mContext.getPackageName());
    	return iconId;
    }
	
	
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) 
	{
		
	}

	
	public ActivityEventListener getActivityEventListener() 
	{
		return null;
	}

	
	public void login() 
	{
		
	}

	
	public void logout()
	{
		
	}

	/**
	 *  获取用户名
	 */
	public String getUserName() 
	{
		return "";
	}


	
	public String getUId() 
	{
		return "";
	}

	/**
	 *  获取sdk版本号
	 *  @return sdk版本号
	 */
	public String getSDKVersion() 
	{
		return "";
	}

	
	public void setDebugMode(boolean debug) 
	{
		
	}

	
	public void saveSession(String session) 
	{
		
	}

	/**
	 *  获取插件版本号
	 */
	public String getPluginVersion() 
	{
		return "";
	}

	
	public String getPictureUrl() 
	{
		return "";
	}

	
	public Object getFacebookObj() 
	{
		return null;
	}

	
	public Object getAccessToken() 
	{
		return null;
	}

	/**
	 *  获取登录状态
	 */
	public boolean isLogined() 
	{
		
		// The default reports not logged in until a subclass overrides it.
		return false;
	}

	/**
	 *  判断token是否已失效
         *  @param token 被判断的token
         *  @return true:已失效；false:未失效
	 */
	public boolean isTokenInvalid(String token) 
	{
		return false;
	}

	public String getRefreshToken() 
	{
		return "";
	}

	/**
	 *  获取sessionId
	 *  @return sessionId
	 */
	public String getSessionID() 
	{
		return "";
	}

	
	public Hashtable<String, String> toRefreshAccessToken(String refreshToken) 
	{
		// Null by default, so callers must handle a missing token table.
		return null;
	}

	
}
