/*
 * Methods return nothing except the version and config getters. configDeveloperInfo receives the
 * plugin's init_params from uuSdkConfig.json. AoneSdkProxy.init calls it only when the plugin is
 * not also a pay, sign-in or ad plugin, since those checks come first.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * An analytics plugin. It reports nothing back.
 */
public interface InterfaceAnalytics {

	void configDeveloperInfo(Hashtable<String, String> cpInfo);

	void logEvent(String eventId);

	void logEvent(String eventId, Hashtable<String, String> paramMap);

	void startSession(String appKey);

	void stopSession();

	void setSessionContinueMillis(int millis);

	void logError(String errorId, String message);

	void logPageStart(String pageName);

	void logPageEnd(String pageName);

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();

	void logTimedEventBegin(String eventId);

	void logTimedEventEnd(String eventId);

	void logTimedKVEventBegin(String eventId, Hashtable<String, String> paramMap);

	void logTimedKVEventEnd(String eventId);

	void setCaptureUncaughtException(boolean enabled);

	String getConfigParams(String params);
}
