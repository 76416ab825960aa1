/* Stand-in for the Adjust SDK (com.adjust.sdk), written from its callers in org.cocos2dx.plugin. */
package com.adjust.sdk;

/**
 * An event to track: its token and, for a purchase, revenue and currency.
 */
public class AdjustEvent {

    public final String eventToken;
    public double revenue;
    public String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
