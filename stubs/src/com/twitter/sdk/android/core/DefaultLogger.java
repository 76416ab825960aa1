/* Stand-in for Twitter Kit core (com.twitter.sdk.android.core), written from its callers in org.cocos2dx.plugin. */
package com.twitter.sdk.android.core;

/**
 * Logs to logcat from the given level up.
 */
public class DefaultLogger implements Logger {

    private final int mLogLevel;

    public DefaultLogger(int logLevel) {
        mLogLevel = logLevel;
    }
}
