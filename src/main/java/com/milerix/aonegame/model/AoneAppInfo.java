/*
 * A mutable holder for an app id and an app key; both stay null until set.
 */
package com.milerix.aonegame.model;

public class AoneAppInfo {
	private String mAppId;
	private String mAppKey;

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public String getAppKey() {
		return mAppKey;
	}
}
