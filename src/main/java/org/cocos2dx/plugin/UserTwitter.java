/*
 * Adapts a Twitter sign-in helper to the InterfaceUser contract by delegating to TwitterWrapper's
 * static methods. The constructor registers a listener that forwards activity results to
 * TwitterWrapper. configDeveloperInfo hands the context, this adapter and the developer info to
 * initSDK, and login calls twitterLogin. The session id and user id are read back from
 * TwitterWrapper, not stored here.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

public class UserTwitter implements InterfaceUser {

    private InterfaceUser mAdapter = null;
    private Context mContext = null;

    private static final String TAG = "UserTwitter";

    public UserTwitter(Context context) {
        mContext = context;
        mAdapter = this;
        ActivityEventListener aelistener = new TwitterActivityEventListener();
        PluginWrapper.getActivityEventListener().addListener(aelistener);
    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        // Unlike the Google adapter, nothing here prevents initSDK from running again on repeated
        // calls.
        TwitterWrapper.initSDK(mContext, mAdapter, devInfo);
    }

    @Override
    public void login() {
        TwitterWrapper.twitterLogin();
    }

    @Override
    public void logout()
    {

    }

    @Override
    public boolean isLogined()
    {
        return false;
    }

    @Override
    public String getSessionID()
    {
        return TwitterWrapper.getToken();
    }

    @Override
    public String getUId()
    {
        return TwitterWrapper.getUserId();
    }

    @Override
    public String getSDKVersion()
    {
        return null;
    }

    @Override
    public String getPluginVersion()
    {
        return null;
    }

    private class TwitterActivityEventListener extends ActivityEventListener {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every activity result is forwarded whatever its request code; this listener applies
            // no filtering.
            TwitterWrapper.onActivityResult(requestCode,resultCode,data);
        }
    }
}
