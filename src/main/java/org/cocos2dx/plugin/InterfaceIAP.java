/*
 * AoneSdkProxy.init checks this type first, so a plugin implementing it is configured only through
 * this configDeveloperInfo, even if it implements other plugin interfaces too.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * A pay plugin. Results go to IAPWrapper.onPayResult: 0 success, 1 failure, 2 canceled.
 */
public interface InterfaceIAP {

	void configDeveloperInfo(Hashtable<String, String> cpInfo);

	void payForProduct(Hashtable<String, String> productInfo);

	boolean canRequestProducts();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean debug);
}
