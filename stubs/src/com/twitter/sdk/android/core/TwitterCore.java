/* Stand-in for Twitter Kit core (com.twitter.sdk.android.core), written from its callers in org.cocos2dx.plugin. */
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static TwitterCore sInstance;

    private final SessionManager<TwitterSession> mSessionManager = new SessionManager<TwitterSession>();
    private final TwitterAuthConfig mAuthConfig;

    private TwitterCore(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    /**
     * Throws IllegalStateException before Twitter.initialize.
     */
    public static synchronized TwitterCore getInstance() {
        if (sInstance == null) {
            TwitterConfig config = Twitter.getConfig();
            if (config == null) {
                throw new IllegalStateException("Must initialize Twitter before using getInstance()");
            }
            sInstance = new TwitterCore(config.mAuthConfig);
        }
        return sInstance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return mSessionManager;
    }

    public TwitterAuthConfig getAuthConfig() {
        return mAuthConfig;
    }
}
