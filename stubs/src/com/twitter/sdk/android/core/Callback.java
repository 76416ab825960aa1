/* Stand-in for Twitter Kit core (com.twitter.sdk.android.core), written from its callers in org.cocos2dx.plugin. */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
