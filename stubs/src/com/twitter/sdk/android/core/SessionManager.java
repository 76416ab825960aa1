/* Stand-in for Twitter Kit core (com.twitter.sdk.android.core), written from its callers in org.cocos2dx.plugin. */
package com.twitter.sdk.android.core;

/**
 * Holds the signed-in session, null before a sign-in.
 */
public class SessionManager<T> {

    private T mActiveSession;

    public T getActiveSession() {
        return mActiveSession;
    }

    public void setActiveSession(T session) {
        // Kept in memory only; the kit persists sessions.
        mActiveSession = session;
    }
}
