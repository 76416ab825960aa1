/* Stand-in for Twitter Kit core (com.twitter.sdk.android.core), written from its callers in org.cocos2dx.plugin. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.security.SecureRandom;

/**
 * Signs in the device's Twitter user (an id made once per install) with no screen: the session,
 * with a token and secret that stay the same for that user and app, becomes the active session
 * and goes to the callback on the main looper.
 */
public class TwitterAuthClient {

    private final TwitterCore mTwitterCore;

    public TwitterAuthClient() {
        mTwitterCore = TwitterCore.getInstance();
    }

    /**
     * The kit throws IllegalArgumentException for a null activity or callback; here a null
     * activity fails at the preferences call and a null callback only when the posted task runs.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        SharedPreferences sp = activity.getSharedPreferences("twitter_stand_in", Context.MODE_PRIVATE);
        long userId = sp.getLong("user_id", 0);
        if (userId == 0) {
            userId = 1 + Math.abs(new SecureRandom().nextLong() % 1000000000000L);
            sp.edit().putLong("user_id", userId).commit();
        }
        String app = mTwitterCore.getAuthConfig().getConsumerKey();
        final TwitterSession session = new TwitterSession(
                new TwitterAuthToken("tw-token-" + app + "-" + userId, "tw-secret-" + app + "-" + userId),
                userId, "user" + userId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mTwitterCore.getSessionManager().setActiveSession(session);
                callback.success(new Result<TwitterSession>(session));
            }
        });
    }

    /**
     * The sign-in answers without a screen, so no activity result belongs to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
