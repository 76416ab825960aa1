/*
 * Holds process-wide static pay settings: a table of pay parameters and an optional list of
 * allowed pay channel names, which AonePayActivity uses to filter and check plugins.
 */
package com.milerix.aonegame.pay;

import java.util.Hashtable;

public class AonePayManager {
	private static Hashtable<String, String> mPayParams;
	private static String[] mEnabledPayChannels;
	
	public static void setPayParams(Hashtable<String, String> params){
		mPayParams = params;
	}
	
	public static Hashtable<String, String> getPayParams(){
		return mPayParams;
	}
	
	/**
	 * Splits on ";", so "a;b" gives ["a", "b"]; null or an empty string clears the filter.
	 */
	public static void setEnabledPayChannels(String channels){
		if( channels!=null && channels.length()>0 ){
			mEnabledPayChannels = channels.split(";");
		}else{
			mEnabledPayChannels = null;
		}
	}
	
	public static String[] getEnabledPayChannels(){
		return mEnabledPayChannels;
	}
	
	/**
	 * With no filter set, every channel is allowed; otherwise only an exact, case-sensitive match
	 * counts.
	 */
	public static boolean isEnabledPayChannel(String channel){
		if( mEnabledPayChannels == null ){
			return true;
		}
		for(int i=0; i<mEnabledPayChannels.length; ++i){
			if( mEnabledPayChannels[i].equals(channel) ){
				return true;
			}
		}
		return false;
	}
}
