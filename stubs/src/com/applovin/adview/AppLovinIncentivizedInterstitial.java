/* Stand-in for the AppLovin SDK (com.applovin.adview), written from its callers in org.cocos2dx.plugin. */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

/**
 * A rewarded video. Every preload succeeds. A shown ad is displayed, plays to its end (unless a
 * test sets skippedForTest), earns its reward and hides, in that order on the main looper; it can
 * be shown once.
 */
public class AppLovinIncentivizedInterstitial {

    /** Set only by a test: shown ads are then skipped partway. */
    public static boolean skippedForTest;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AppLovinAd mAd;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAd = new AppLovinAd() {
                };
                listener.adReceived(mAd);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return mAd != null;
    }

    /**
     * With no ad ready nothing is shown.
     */
    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener videoListener,
                     final AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        final AppLovinAd ad = mAd;
        if (ad == null) {
            return;
        }
        mAd = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(ad);
                videoListener.videoPlaybackBegan(ad);
                videoListener.videoPlaybackEnded(ad, skippedForTest ? 50.0 : 100.0, !skippedForTest);
                rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                displayListener.adHidden(ad);
            }
        });
    }

    /**
     * A shown ad always plays through, so there is nothing left open to close.
     */
    public void dismiss() {
    }
}
