/* Stand-in for Twitter Kit core (com.twitter.sdk.android.core), written from its callers in org.cocos2dx.plugin. */
package com.twitter.sdk.android.core;

/**
 * Logs nothing.
 */
public class DefaultLogger implements Logger {

    /**
     * Unlike the kit's logger, this ignores the level.
     */
    public DefaultLogger(int logLevel) {
    }
}
