/*
 * Base in-app-purchase plugin whose operations default to doing nothing or returning false, empty
 * strings or null, so a subclass overrides only what its payment service supports. It keeps the
 * product table, signed response data, real pay type and three payment-progress flags, which a
 * subclass and its callers read and write through the accessors. Results go to whichever listener
 * was set last.
 */
package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;

public class AoneInterfaceIAP 
{
	protected Hashtable<String, String> mProductInfo;
	/**
	 * Starts as an empty string rather than null until setSignRespData is called.
	 */
	protected String mSignRespData = ""; 
	private AoneIapResultListener mResultListener;
	private AoneIapQueryResultListener mIapQueryResultListener;
	
	private AoneQueryReceiptStatusListener mQueryReceiptStatusListener;
	
	/**
	 * Set by setContext; getIconId does not read it and uses mContext instead.
	 */
	protected Context mGameContext;
	/**
	 * Resource name looked up by getIconId; setIconName does not change it.
	 */
	public String mIconName = "aone_sdk_icon.png";
	protected String mRealPayType = "";
	protected Context mContext;
	
	/**
	 * Payment-progress flags, all false until a subclass or a setter changes them; isBeginPay has
	 * no setter in this class.
	 */
	protected boolean mIsBeginPay = false;
	protected boolean mIsConsumedSuccess = false;
	protected boolean mIsSuccessWithReconsumption = false;
	
	public void setResultListener(AoneIapResultListener listener)
	{
		mResultListener = listener;
	}
	
	public AoneIapResultListener getResultListener()
	{
		return mResultListener;
	}
	
	/**
	 * Drops the result when no listener has been set, so results sent before setResultListener are
	 * lost.
	 */
	public void onResult(int state, String stateMsg)
	{
		if(null != mResultListener)
		{
			mResultListener.onResult(state, stateMsg);
		}
	}
	/**
	 * Looks up mIconName as a drawable in mContext's package; getIdentifier returns 0 when no such
	 * resource exists, and mContext must be non-null.
	 */
	public int getIconId()
     {
    		int iconId = mContext.getResources().getIdentifier(mIconName, "drawable", mContext.getPackageName());
    		return iconId;
     }
     public void setContext(Context context) 
     {
		this.mGameContext = context;
	}
     
     public Context getContext() 
     {
 		return this.mGameContext;
 	}
     public void setSignRespData(String signRespData)
	{
		mSignRespData = signRespData;
	}
	
     public void setPayProductInfo(Hashtable<String, String> product)
	{
		mProductInfo = product;
	}
	
	public void setRealPayType(String realPayType)
	{
		mRealPayType = realPayType;
	}
	/**
	 * Passes the name to PluginWrapper instead of storing it in mIconName.
	 */
	public void setIconName(String iconName)
	{
		PluginWrapper.setmPayIconName(iconName);
	}
	
	public boolean isBeginPay() 
	{
		return mIsBeginPay;
	}
	
	public boolean ismIsConsumedSuccess() 
	{
		return mIsConsumedSuccess;
	}

	public void setmIsConsumedSuccess(boolean mIsConsumedSuccess)
	{
		this.mIsConsumedSuccess = mIsConsumedSuccess;
	}

	public boolean ismIsSuccessWithReconsumption() 
	{
		return mIsSuccessWithReconsumption;
	}

	public void setmIsSuccessWithReconsumption(
			boolean mIsSuccessWithReconsumption) 
	{
		this.mIsSuccessWithReconsumption = mIsSuccessWithReconsumption;
	}
	
	public void setReceiptStatus(AoneQueryReceiptStatusListener q)
	{
		mQueryReceiptStatusListener = q;
	}
	
	public AoneQueryReceiptStatusListener getReceiptListener()
	{
		return mQueryReceiptStatusListener;
	}
	
	
	public boolean canRequestProducts() 
	{
		return false;
	}

	public void configDeveloperInfo(Hashtable<String, String> cpInfo) 
	{
		
	}

	
	public void setDebugMode(boolean debug) 
	{
		
	}

	
	public ActivityEventListener getActivityEventListener() 
	{
		return null;
	}

	
	public String getPluginVersion() 
	{
		return "";
	}

	
	public String getSDKVersion() 
	{
		return "";
	}

	
	public Hashtable<String, Object> getPayInfoStart() 
	{
		return null;
	}

	
	public String getRecipt() 
	{
		return "";
	}

	
	public String getSignReqData() 
	{
		return "";
	}

	
	public String getProductId() 
	{
		return "";
	}

	
	public void showCommitReceiptUI() 
	{
		
	}

	
	public void retryCommitReceipt() 
	{
		
	}

	
	public void retryConsume() 
	{
		
	}

	public void payForProduct(Hashtable<String, String> product) 
	{
		
	}

	
	public void initSDKAfterconfigDeveloperInfo(
			AoneAfterQueryNoConsumeListener queryNoConsumeListener) 
	{
		
	}

	
	public List<AonePurchaseData> getQueryNoConsumeData() 
	{
		return null;
	}
	
}
