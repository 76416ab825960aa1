/* Stand-in for Google Mobile Ads (AdMob), written from its callers in org.cocos2dx.plugin. */
package com.google.android.gms.ads.rewarded;

/**
 * The reward a watched ad earns.
 */
public interface RewardItem {
}
