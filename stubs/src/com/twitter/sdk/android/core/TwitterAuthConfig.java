/* Stand-in for Twitter Kit core (com.twitter.sdk.android.core), written from its callers in org.cocos2dx.plugin. */
package com.twitter.sdk.android.core;

/**
 * The app's consumer key and secret.
 */
public class TwitterAuthConfig {

    private final String mConsumerKey;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        // The secret is dropped; the kit's config keeps it.
        mConsumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return mConsumerKey;
    }
}
