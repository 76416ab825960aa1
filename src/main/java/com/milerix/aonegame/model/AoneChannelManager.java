/*
 * Keeps process-wide channel settings in static state: a key-value table that setChannelParams
 * refills and getChannelParams exposes, plus a local-pay flag.
 */
package com.milerix.aonegame.model;

import com.milerix.aonegame.message.KVPair;

import java.util.Hashtable;
import java.util.List;

public class AoneChannelManager {

    private static boolean mEnableLocalPay = false;

    private static Hashtable<String, String> mChannelParams = new Hashtable<String, String>();

    public static void setChannelParams(List<KVPair> params) {
        // Clearing first means each call replaces the whole table. For duplicate keys the last
        // pair wins, and Hashtable throws on a null key or value.
        mChannelParams.clear();
        for (int i = 0; i < params.size(); i++) {
            KVPair pair = params.get(i);
            mChannelParams.put(pair.key, pair.value);
        }
    }

    /**
     * Returns the live table, so callers see later setChannelParams calls.
     */
    public static Hashtable<String, String> getChannelParams() {
        return mChannelParams;
    }

    /**
     * Nothing in this class assigns mEnableLocalPay, so this returns false.
     */
    public static boolean enableLocalPay() {
        return mEnableLocalPay;
    }
}
