/* Stand-in for the AppLovin SDK (com.applovin.sdk), written from its callers in org.cocos2dx.plugin. */
package com.applovin.sdk;

public class AppLovinAdSize {

    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
