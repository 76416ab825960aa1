/*
 * Checked second by AoneSdkProxy.init; login and logout return nothing, so their outcome can
 * arrive only later, while the getters answer immediately.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * A sign-in plugin. Results go to UserWrapper.onActionResult: 0 success, 1 failure.
 */
public interface InterfaceUser {

	void setDebugMode(boolean debug);

	void configDeveloperInfo(Hashtable<String, String> devInfo);

	void login();

	void logout();

	boolean isLogined();

	String getSessionID();

	String getUId();

	String getSDKVersion();

	String getPluginVersion();
}
