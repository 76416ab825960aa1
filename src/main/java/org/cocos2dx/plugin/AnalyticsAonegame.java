/*
 * Analytics adapter that forwards plain event names to AoneGame.analytics. The other
 * InterfaceAnalytics calls are accepted and ignored, and its getters return null.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import com.milerix.aonegame.AoneGame;

import java.util.Hashtable;

public class AnalyticsAonegame implements InterfaceAnalytics {
    /**
     * The context is not kept, and no setup happens here.
     */
    public AnalyticsAonegame(Context context) {
    }
    @Override
    public void configDeveloperInfo(Hashtable<String, String> hashtable) {

    }

    @Override
    public void logEvent(String eventId) {
        System.out.println("AnalyticsAoneGame---logEvent:"+eventId);
        // Each event is printed to standard output first and then forwarded with no name
        // translation and no parameters.
        AoneGame.analytics(eventId);
    }

    /**
     * Events with parameters are dropped; they are not forwarded without them either.
     */
    @Override
    public void logEvent(String s, Hashtable<String, String> hashtable) {

    }

    @Override
    public void logError(String s, String s1) {

    }

    @Override
    public void logPageStart(String s) {

    }

    @Override
    public void logPageEnd(String s) {

    }

    @Override
    public void startSession(String s) {

    }

    @Override
    public void stopSession() {

    }

    @Override
    public void setSessionContinueMillis(int i) {

    }

    @Override
    public void setCaptureUncaughtException(boolean b) {

    }

    @Override
    public void setDebugMode(boolean b) {
    }

    @Override
    public String getSDKVersion() {
        // Callers get null, not a version string, from both version getters.
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public void logTimedEventBegin(String s) {

    }

    @Override
    public void logTimedEventEnd(String s) {

    }

    @Override
    public void logTimedKVEventBegin(String s, Hashtable<String, String> hashtable) {

    }

    @Override
    public void logTimedKVEventEnd(String s) {

    }

    @Override
    public String getConfigParams(String s) {
        return null;
    }
}
