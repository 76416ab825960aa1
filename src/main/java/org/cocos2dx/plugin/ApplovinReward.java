/*
 * Loads and shows AppLovin rewarded video ads and reports their outcome to AdsWrapper as numeric
 * result codes. load must run first: it creates the incentivised interstitial and preloads an ad.
 * showAds plays a ready ad, or preloads one and sets isShowLoad so that the load listener plays it
 * on arrival. Reward, display and playback listeners report results, and a hidden ad triggers the
 * next preload.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Map;

public class ApplovinReward {
    private static final String TAG = "ApplovinReward";
    private  static Activity mActivity;
    private  static InterfaceAds mRewardAdapter;
    private  static AppLovinIncentivizedInterstitial mIncent;
    /**
     * True while a show request is waiting for an ad. Each load result clears it.
     */
    private static boolean isShowLoad;
    private static AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // Plays the ad only if a show is pending and the ad is ready. Otherwise the flag is
            // just cleared and the ad waits for showAds.
            if (mIncent.isAdReadyToDisplay() && isShowLoad) {
                isShowLoad =false;
                mIncent.show(mActivity, adRewardListener, adVideoPlaybackListener, adDisplayListener, adClickListener);
            } else {
                isShowLoad = false;
                Log.d("TAG", "(adReceived)The ad wasn't loaded yet.");
            }

        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.d(TAG, "failedToReceiveAd");
            // Code 6 is sent only when a show was waiting on this load.
            if (isShowLoad){
                isShowLoad = false;
                AdsWrapper.onAdsResult(mRewardAdapter, 6, "ApplovinReward failedToReceiveAd");
            }
        }
    };
    /**
     * Only a rejected reward (code 7) and a failed validation (code 6, with the error code) reach
     * AdsWrapper. The other outcomes are only logged.
     */
    private static AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            Log.d(TAG, "userRewardVerified:"+map);
        }
        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            Log.d(TAG, "userOverQuota:"+map);
        }
        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            Log.d(TAG, "userRewardRejected:"+map);
            AdsWrapper.onAdsResult(mRewardAdapter, 7, "ApplovinReward userRewardRejected");
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            Log.d(TAG, "validationRequestFailed");
            AdsWrapper.onAdsResult(mRewardAdapter, 6, "ApplovinReward validationRequestFailed:"+errorCode);
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            Log.d(TAG, "userDeclinedToViewAd");
        }
    };
    private static AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            Log.d(TAG, "adDisplayed");
            AdsWrapper.onAdsResult(mRewardAdapter, 1, "ApplovinReward adDisplayed");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            Log.d(TAG, "adHidden");
            // Preloads the next ad before reporting code 2, so the following showAds can play at
            // once.
            mIncent.preload(adLoadListener);
            AdsWrapper.onAdsResult(mRewardAdapter, 2, "ApplovinReward adHidden");
        }
    };
    private static AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            Log.d(TAG, "adClicked");
        }
    };
    private static AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            Log.d(TAG, "ApplovinReward videoPlaybackBegan");
        }
        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            Log.d(TAG, "videoPlaybackEnded");
            // Sends 0 only when the video was watched to its end.
            if (fullyWatched) AdsWrapper.onAdsResult(mRewardAdapter, 0, "ApplovinReward videoPlaybackEnded");
        }
    };

    /**
     * Keeps the adapter and Activity in static fields that every listener reads.
     */
    public static void load(Activity activity, InterfaceAds rewardAdapter)
    {
        mRewardAdapter = rewardAdapter;
        mActivity = activity;
        mIncent = AppLovinIncentivizedInterstitial.create(activity);
        mIncent.preload(adLoadListener);
    }

    public static void showAds()
    {
        // mIncent is null until load runs, so this method and hideAds throw NullPointerException
        // if called first.
        if (mIncent.isAdReadyToDisplay()) {
            mIncent.show(mActivity, adRewardListener, adVideoPlaybackListener, adDisplayListener, adClickListener);
        } else {
            mIncent.preload(adLoadListener);
            isShowLoad =true;
            Log.d("TAG", "The ad wasn't loaded yet.");
        }
    }

    /**
     * Dismisses the ad that is currently showing.
     */
    public static void hideAds()
    {
        mIncent.dismiss();
    }
}
