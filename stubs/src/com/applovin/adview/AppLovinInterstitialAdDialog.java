/* Stand-in for the AppLovin SDK (com.applovin.adview), written from its callers in org.cocos2dx.plugin. */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Shows interstitials the SDK's ad service loaded: displayed, played to the end, hidden, in that
 * order on the main looper.
 */
public class AppLovinInterstitialAdDialog {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AppLovinSdk mSdk;
    private AppLovinAdDisplayListener mDisplayListener;
    private AppLovinAdVideoPlaybackListener mVideoListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        mSdk = sdk;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        mVideoListener = listener;
    }

    public boolean isAdReadyToDisplay() {
        return mSdk.getAdService().hasPreloadedAd(AppLovinAdSize.INTERSTITIAL);
    }

    public void showAndRender(final AppLovinAd ad) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDisplayListener.adDisplayed(ad);
                mVideoListener.videoPlaybackBegan(ad);
                mVideoListener.videoPlaybackEnded(ad, 100.0, true);
                mDisplayListener.adHidden(ad);
            }
        });
    }
}
