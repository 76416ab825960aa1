/*
 * Loads and shows rewarded ads for the plugin layer, with the activity, ad unit id, current
 * RewardedAd, adapter and a pending-show flag held in static fields. load stores them and starts
 * the first ad; createAndLoadRewardedAd builds each ad and attaches adLoadCallback, and load,
 * showAds and the close handler all use it. adLoadCallback handles loading, while
 * adRewardCallback, passed to each show, reports open, close, reward and show failure to
 * AdsWrapper.onAdsResult. Closing an ad replaces it with a freshly loading one.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobReward {
    private static final String TAG = "AdmobReward";
    private static Activity mActivity = null;
    /**
     * Set by load and read by every later createAndLoadRewardedAd call, including those from
     * showAds and the close handler.
     */
    private static String mAdUnitId = "";
    private static RewardedAd mRewardedAd = null;
    private static InterfaceAds mRewardAdapter = null;
    /**
     * Set when showAds finds no loaded ad. onRewardedAdLoaded shows the ad only while this is set
     * and then clears it; a callback of an earlier ad, while the current one still loads, leaves it.
     */
    private static boolean isShowLoad = false;
    private static RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            // Ads started by load or by the close handler arrive with the flag clear, so they stay
            // ready for a later showAds instead of being shown.
            if (mRewardedAd == null || !mRewardedAd.isLoaded() || !isShowLoad) {
                Log.d(TAG, "(onRewardedAdLoaded)The ad wasn't loaded yet");
            } else {
                // Shows against the activity from the most recent load, and adRewardCallback
                // receives the events that follow.
                mRewardedAd.show(mActivity, adRewardCallback);
                isShowLoad = false;
            }
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    Log.d(TAG, "(onRewardedAdFailedToLoad) 内部出现问题；例如，收到广告服务器的无效响应。");
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    Log.d(TAG, "(onRewardedAdFailedToLoad)广告请求无效；例如，广告单元 ID 不正确。");
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    Log.d(TAG, "(onRewardedAdFailedToLoad)由于网络连接问题，广告请求失败。");
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    Log.d(TAG, "(onRewardedAdFailedToLoad)广告请求成功，但由于缺少广告资源，未返回广告");
                    break;
            }
            // Any load error is reported with code 6, including codes the switch does not log.
            AdsWrapper.onAdsResult(mRewardAdapter, 6, "AdsmobReward onRewardedAdFailedToLoad");
        }
    };
    private static RewardedAdCallback adRewardCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            Log.d(TAG, "onRewardedAdOpened");
            AdsWrapper.onAdsResult(mRewardAdapter, 1, "AdsmobReward onRewardedAdOpened");
        }

        @Override
        public void onRewardedAdClosed() {
            // The closed ad is replaced at once so the next showAds can find a loaded one; the
            // replacement loads with the flag clear and is not shown on arrival.
            mRewardedAd = createAndLoadRewardedAd();
            AdsWrapper.onAdsResult(mRewardAdapter, 2, "AdsmobReward onRewardedAdClosed");
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // Reported with code 0, apart from the close event; the reward item's type and amount
            // are not passed on.
            AdsWrapper.onAdsResult(mRewardAdapter, 0, "AdsmobReward onInterstitialRewarded");
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            // Each of the four listed error codes logs a line and reports code 5; any other code
            // reports 6 with no log line.
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    Log.d(TAG, " (onRewardedAdFailedToShow)内部出现问题；例如，收到广告服务器的无效响应。");
                    AdsWrapper.onAdsResult(mRewardAdapter, 5, "(onRewardedAdFailedToShow)AdsmobReward ERROR_CODE_INTERNAL_ERROR");
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    Log.d(TAG, "(onRewardedAdFailedToShow)广告请求无效；例如，广告单元 ID 不正确。");
                    AdsWrapper.onAdsResult(mRewardAdapter, 5, "(onRewardedAdFailedToShow)AdsmobReward ERROR_CODE_INVALID_REQUEST");
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    Log.d(TAG, "(onRewardedAdFailedToShow)由于网络连接问题，广告请求失败。");
                    AdsWrapper.onAdsResult(mRewardAdapter, 5, "(onRewardedAdFailedToShow)AdsmobReward network error");
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    Log.d(TAG, "(onRewardedAdFailedToShow)广告请求成功，但由于缺少广告资源，未返回广告");
                    AdsWrapper.onAdsResult(mRewardAdapter, 5, "(onRewardedAdFailedToShow)AdsmobReward ERROR_CODE_NO_FILL");
                    break;
                default:
                    AdsWrapper.onAdsResult(mRewardAdapter, 6, "(onRewardedAdFailedToShow)AdsmobReward error");
                    break;
            }
        }
    };

    public static void load(Activity activity, InterfaceAds interfaceAds, String id) {
        mActivity = activity;
        mRewardAdapter = interfaceAds;
        mAdUnitId = id;
        // Replacing mRewardedAd drops the earlier ad; its events still reach the shared static
        // callbacks and the new adapter.
        mRewardedAd = createAndLoadRewardedAd();
    }

    /**
     * 初始化广告
     *
     * @return RewardedAd
     */
    private static RewardedAd createAndLoadRewardedAd() {
        // Reads mActivity and mAdUnitId, so load must have set them first; the ad is returned
        // while its load is still running, and the result arrives later through adLoadCallback.
        RewardedAd rewardedAd = new RewardedAd(mActivity, mAdUnitId);
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    public static void showAds() {
        if (mRewardedAd == null || !mRewardedAd.isLoaded()) {
            Log.d(TAG, "The ad wasn't loaded yet,begin try again");
            isShowLoad = true;// an earlier ad still loading leaves this set for the new ad
            mRewardedAd = createAndLoadRewardedAd(); // 请求另一广告。
        } else {
            // A ready ad is shown directly, and the pending flag is left as it was.
            mRewardedAd.show(mActivity, adRewardCallback);
        }
    }
}
