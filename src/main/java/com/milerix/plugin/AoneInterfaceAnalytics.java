/*
 * Supplies do-nothing defaults for an analytics plugin: every void method has an empty body and
 * every String method returns an empty string, so a subclass can override only the calls its SDK
 * supports while callers never receive null from these defaults.
 */
package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;

public class AoneInterfaceAnalytics {
	final public int PluginType = 2;
	/**
	 * Nothing in this class assigns mContext, so it stays null unless a subclass sets it.
	 */
	protected Context mContext;
	
	public void configDeveloperInfo(){
		
	}
	public void logEvent(String eventId,Hashtable<String,Object> eventParams){
		
	}
	public void logEvent(String eventId){
		
	}
	public void logError(String theId,String theError){
		
	}
	public void logPageStart(String theId){
		
	}
	
	public void logPageEnd(String theId){
		
	}
	public void logTimedEventBegin(String theId){
		
	}
	public void logTimedEventEnd(String theId){
		
	}
	public void logTimedKVEventBegin(String eventId, Hashtable<String,String> eventParams){
		
	}
	public void logTimedKVEventEnd(String eventId){
		
	}
	public void startSession(String theId){
		
	}
	public void stopSession(){
		
	}
	public void setSessionContinueMillis(int time){
		
	}
	public String getPluginVersion(){
		return "";
	}
	public String getSDKVersion(){
		return "";
	}
	
	public void setDebugMode(boolean isDebugMode){
		
	}
	
	 public void setCaptureUncaughtException(boolean isCatch){
		
	}
	 
	 /**
	  * Returns an empty string for every key rather than null.
	  */
	 public String getConfigParams(String theKey){
		return "";
	}
}
