/*
 * Checked last by AoneSdkProxy.init, so its configDeveloperInfo runs only for a plugin
 * implementing none of the other four interfaces.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * A share plugin. Results go to ShareWrapper.onShareResult: 0 success, 1 failure, 2 canceled.
 */
public interface InterfaceShare {

	void share(Hashtable<String, String> info);

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();

	void configDeveloperInfo(Hashtable<String, String> devInfo);
}
