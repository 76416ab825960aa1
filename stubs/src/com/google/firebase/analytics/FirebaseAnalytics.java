/* Stand-in for Firebase Analytics (com.google.firebase.analytics), written from its callers in org.cocos2dx.plugin. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records each logged event with its parameters (null when none) in EVENTS, in order.
 */
public class FirebaseAnalytics {

    public static final List<Pair<String, Bundle>> EVENTS = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());

    private static FirebaseAnalytics sInstance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        // Only recorded here; the real logEvent queues the event for upload to Firebase.
        EVENTS.add(Pair.create(name, params));
    }
}
