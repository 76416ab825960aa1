/* Stand-in for the Adjust SDK (com.adjust.sdk), written from its callers in org.cocos2dx.plugin. */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records each tracked event in TRACKED, in order.
 */
public class Adjust {

    public static final List<AdjustEvent> TRACKED = Collections.synchronizedList(new ArrayList<AdjustEvent>());

    public static void trackEvent(AdjustEvent event) {
        TRACKED.add(event);
    }
}
