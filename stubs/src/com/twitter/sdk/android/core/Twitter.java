/* Stand-in for Twitter Kit core (com.twitter.sdk.android.core), written from its callers in org.cocos2dx.plugin. */
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig sConfig;

    /**
     * Must run before TwitterCore.getInstance().
     */
    public static synchronized void initialize(TwitterConfig config) {
        // Each call replaces the config; the kit keeps the first.
        sConfig = config;
    }

    static synchronized TwitterConfig getConfig() {
        return sConfig;
    }
}
