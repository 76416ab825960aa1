/* Stand-in for the AppLovin SDK (com.applovin.sdk), written from its callers in org.cocos2dx.plugin. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads interstitial ads. Every load succeeds; the ad arrives on the main looper.
 */
public class AppLovinAdService {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AppLovinAd mPreloadedAd;

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPreloadedAd = new AppLovinAd() {
                };
                listener.adReceived(mPreloadedAd);
            }
        });
    }

    /**
     * True once an ad of that size has arrived.
     */
    public boolean hasPreloadedAd(AppLovinAdSize size) {
        return mPreloadedAd != null;
    }
}
