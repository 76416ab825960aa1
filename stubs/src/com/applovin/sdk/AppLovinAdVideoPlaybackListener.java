/* Stand-in for the AppLovin SDK (com.applovin.sdk), written from its callers in org.cocos2dx.plugin. */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
