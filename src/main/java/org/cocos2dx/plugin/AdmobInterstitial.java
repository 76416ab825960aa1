/*
 * Loads and shows interstitial ads for the plugin layer, keeping the ad, the activity, the
 * InterfaceAds adapter and a pending-show flag in static fields shared by every call. load stores
 * the adapter and starts a request; showAds either shows a ready ad or marks a show as pending,
 * and the shared listener shows it once it loads. Open, close and load failure are reported to
 * AdsWrapper.onAdsResult with the current adapter, and closing an ad starts loading the next one.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial {
    private static final String TAG = "AdmobInterstitial";
    private static InterstitialAd mInterstitialAd = null;
    private static Activity mActivity = null;
    private static InterfaceAds mInterstitialAdapter = null;
    /**
     * Set by showAds when no ad is ready; onAdLoaded clears it on every call, whether or not it
     * shows the ad, so one pending request leads to at most one automatic show.
     */
    private static boolean isShowLoad = false;
    private static AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Ads requested by load or by onAdClosed arrive with the flag clear, so they are only
            // kept ready for a later showAds.
            if (mInterstitialAd == null || !mInterstitialAd.isLoaded() || !isShowLoad) {
                isShowLoad = false;
                Log.d(TAG, "The ad wasn't loaded yet");
            } else {
                mInterstitialAd.show();
                isShowLoad = false;
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    Log.d(TAG, " 内部出现问题；例如，收到广告服务器的无效响应。");
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    Log.d(TAG, "广告请求无效；例如，广告单元 ID 不正确。");
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    Log.d(TAG, "由于网络连接问题，广告请求失败。");
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    Log.d(TAG, "广告请求成功，但由于缺少广告资源，未返回广告");
                    break;
            }
            // Every load failure is reported with code 6 whatever its error code; the switch only
            // chooses the log line, and unlisted codes log nothing.
            AdsWrapper.onAdsResult(mInterstitialAdapter, 6, "AdmobInteritance onAdFailedToLoad");
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG, "onAdOpened:在广告开始展示并铺满设备屏幕时，系统会调用此方法。");
            AdsWrapper.onAdsResult(mInterstitialAdapter, 1, "admob onAdOpened");
        }

        @Override
        public void onAdClicked() {
            Log.d(TAG, "onAdOpened:onAdClicked");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "onAdLeftApplication:在用户点击打开其他应用（如 Google Play）时，系统会调用此方法，从而在后台运行当前应用。");
        }

        // Closing starts the next request before reporting code 2, so a later showAds usually
        // finds an ad ready or loading; that ad arrives with the flag clear and is not shown on
        // arrival.
        @Override
        public void onAdClosed() {
            // 请求另一广告。
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            AdsWrapper.onAdsResult(mInterstitialAdapter, 2, "admob onAdClosed");
        }
    };

    public static void load(Activity activity, InterfaceAds interfaceAds, String id) {
        mActivity = activity;
        // Replaced on each call, so callbacks from any ad report to the adapter from the latest
        // load.
        mInterstitialAdapter = interfaceAds;
        // Each load builds a new InterstitialAd, because its unit id may be set only once.
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdUnitId(id);
        mInterstitialAd.setAdListener(adListener);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * If no ad is loaded, this requests one (before any load, load does) and sets the flag so
     * onAdLoaded shows it when it arrives.
     */
    public static void showAds() {
        if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
            Log.d(TAG, "The ad wasn't loaded yet,begin try again");
            if (mInterstitialAd != null) mInterstitialAd.loadAd(new AdRequest.Builder().build());
            isShowLoad = true;
        } else {
            mInterstitialAd.show();
        }
    }
}
