/*
 * Implements InterfaceAds for the plugin layer by handing work to ApplovinReward and
 * ApplovinInterstitial. The constructor keeps the activity and this instance in static fields;
 * configDeveloperInfo then starts the AppLovin SDK and passes both to the two loaders, so it must
 * run before showAds. showAds picks the loader from the AdType entry and remembers the last type,
 * while hideAds, queryPoints and spendPoints do nothing.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

import java.util.Hashtable;

public class AdsApplovin implements InterfaceAds {
    private static final String TAG = "AdsApplovin";
    private static boolean bDebug = false;
    private static Activity mActivity = null;
    private static boolean isInited = false;
    private static AdsApplovin mAdapter = null;
    /**
     * Kept across showAds calls: a call without AdType reuses the previous type, starting from
     * Reward, and a type other than Reward or Interstitial shows nothing.
     */
    private String mAdType = "Reward";
    private String mAppkey = "";

    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (bDebug) Log.d(TAG, msg);
    }

    public AdsApplovin(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        mActivity = (Activity) context;
        mAdapter = this;
    }

    @Override
    public void setDebugMode(boolean debug) {
        bDebug = debug;
    }

    @Override
    public String getSDKVersion() {
        return "9.11.6";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.0";
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        if (devInfo.containsKey("IronSource_Appkey")){
            mAppkey = devInfo.get("IronSource_Appkey");
        }
        AppLovinSdk.initializeSdk(mActivity);
        ApplovinReward.load(mActivity,mAdapter);
        ApplovinInterstitial.load(mActivity,mAdapter);

    }

    @Override
    public void showAds(Hashtable<String, String> info, int pos) {
        if (info.containsKey("AdType")){
            mAdType = info.get("AdType");
        }
        if (mAdType.equals("Reward")){
            ApplovinReward.showAds();
        }else if (mAdType.equals("Interstitial")){
            ApplovinInterstitial.showAds();
        }

    }

    @Override
    public void hideAds(Hashtable<String, String> info) {
    }

    @Override
    public void queryPoints() {
    }

    @Override
    public void spendPoints(int points) {
    }

}
