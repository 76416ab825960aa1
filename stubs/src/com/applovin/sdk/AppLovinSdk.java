/* Stand-in for the AppLovin SDK (com.applovin.sdk), written from its callers in org.cocos2dx.plugin. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * One SDK per process. The SDK key would come from the manifest; the stand-in needs none.
 */
public class AppLovinSdk {

    private static AppLovinSdk sInstance;

    private final AppLovinAdService mAdService = new AppLovinAdService();

    public static synchronized void initializeSdk(Context context) {
        Log.d("AppLovinSdk", "initializeSdk");
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }
}
