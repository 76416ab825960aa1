/* Stand-in for the Adjust SDK (com.adjust.sdk), written from its callers in org.cocos2dx.plugin. */
package com.adjust.sdk;

/**
 * An event to track, by its token.
 */
public class AdjustEvent {

    public final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
    }
}
