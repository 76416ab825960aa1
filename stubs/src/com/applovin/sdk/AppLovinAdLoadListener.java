/* Stand-in for the AppLovin SDK (com.applovin.sdk), written from its callers in org.cocos2dx.plugin. */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
