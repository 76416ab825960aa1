/*
 * Loads and shows AppLovin interstitial ads and reports their progress to AdsWrapper as numeric
 * result codes. load must be called first: it stores the Activity and adapter, requests an ad and
 * creates the dialog that showAds uses. When showAds finds nothing ready, it requests another ad
 * and sets isShowLoad, so the load listener shows that ad as soon as it arrives. After an ad is
 * hidden, the next one is requested at once.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class ApplovinInterstitial {
    private static final String TAG = "ApplovinInterstitial";
    private  static Activity mActivity;
    private  static InterfaceAds mInterstitialAdapter;
    private  static AppLovinInterstitialAdDialog mInterstitialAd;
    /**
     * Set when a show was asked for before an ad was ready. The next load result clears it either
     * way.
     */
    private static boolean isShowLoad;
    /**
     * The most recently received ad, which is passed to showAndRender.
     */
    private static AppLovinAd mLoadAd;
    private static AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            mLoadAd = appLovinAd;
            // Shows the new ad only when a show is pending. Otherwise the ad is just kept for the
            // next showAds call.
            if(mInterstitialAd.isAdReadyToDisplay() && isShowLoad){
                mInterstitialAd.showAndRender(mLoadAd);
                isShowLoad = false;
            }else{
                isShowLoad = false;
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // A failure is reported, with code 6 and the error code, only if a show was waiting.
            // Background load failures are silent.
            if(isShowLoad){
                isShowLoad = false;
                AdsWrapper.onAdsResult(mInterstitialAdapter, 6, "Applovin failedToReceiveAd:"+errorCode);
            }
        }
    };

    private static AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            Log.d(TAG, "adDisplayed");
            AdsWrapper.onAdsResult(mInterstitialAdapter, 1, "ApplovinInterstitial adDisplayed");
        }
        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            Log.d(TAG, "adHidden");
            // Requests the next ad before reporting code 2, so a later showAds is likely to find
            // one ready.
            AppLovinSdk.getInstance( mActivity ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, appLovinAdLoadListener );
            AdsWrapper.onAdsResult(mInterstitialAdapter, 2, "ApplovinInterstitial adHidden");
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
            Log.d(TAG, "videoPlaybackBegan");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            Log.d(TAG, "videoPlaybackEnded");
        }
    };


    /**
     * Also reached by the listeners, which reuse the Activity and adapter stored here.
     */
    public static void load(Activity activity, InterfaceAds interstitialAdapter)
    {
        mActivity = activity;
        mInterstitialAdapter = interstitialAdapter;
        AppLovinSdk.getInstance( mActivity ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, appLovinAdLoadListener );
        mInterstitialAd = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( mActivity ), mActivity );
        mInterstitialAd.setAdDisplayListener(adDisplayListener);
        mInterstitialAd.setAdClickListener(adClickListener);
        mInterstitialAd.setAdVideoPlaybackListener(adVideoPlaybackListener);
    }

    public static void showAds()
    {
        // mInterstitialAd is null until load runs, so calling this first throws
        // NullPointerException.
        if (mInterstitialAd.isAdReadyToDisplay()) {
            mInterstitialAd.showAndRender(mLoadAd);
        }else
        {
            Log.d(TAG, "load ad failed:begin try again");
            AppLovinSdk.getInstance( mActivity ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, appLovinAdLoadListener );
            isShowLoad = true;
        }
    }
}
