/*
 * AoneSdkProxy.init gives configDeveloperInfo the plugin's init_params only when the plugin is not
 * also a pay or sign-in plugin; results arrive later through AdsWrapper.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * An ad plugin. Results go to AdsWrapper.onAdsResult: 0 reward earned, 1 shown, 2 closed, other
 * codes errors.
 */
public interface InterfaceAds {

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();

	void configDeveloperInfo(Hashtable<String, String> devInfo);

	void showAds(Hashtable<String, String> info, int pos);

	void hideAds(Hashtable<String, String> info);

	void queryPoints();

	void spendPoints(int points);
}
