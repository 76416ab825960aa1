/* Stand-in for Twitter Kit core (com.twitter.sdk.android.core), written from its callers in org.cocos2dx.plugin. */
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    /**
     * No HTTP response is held, unlike the kit's Result.
     */
    public Result(T data) {
        this.data = data;
    }
}
