/*
 * Loads SDK settings from the aonesdk.json asset into static fields and exposes them through
 * static getters. init stores the Context and parses the file, and the getters read the cached
 * values, so they return null or 0 until init has run. A missing key falls back to a default,
 * mostly an empty string. Read or parse failures are only printed.
 */
package com.milerix.plugin;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneAonesdkManager {
    private static final String HOST_KEY = "host";
    private static final String PORT_KEY = "port";
    private static final String CHANNEL_KEY = "channel";
    private static final String AGAINSTFAKEPAY_KEY = "againstFakePay";
    private static final String APPID = "appId";
    private static final String APPKEY = "appKey";
    private static final String AD_CHANNEL_KEY = "adChannel";
    private static final String AD_CHANNEL_ACTIVITY = "adActivity";
    private static final String AONESK_FILE = "aonesdk.json";


    /**
     * Held so that loadPluginNames can open the app's assets, and set by init just before parsing.
     */
    private static Context mContext;
    private static String host;
    private static int port;
    private static String channel;
    private static String againstFakePay;
    private static String appId;
    private static String appKey;
    private static String adChannel;
    private static String adActivity;


    public static void init(Context context) {
        mContext = context;
        loadPluginNames();
    }

    private static void loadPluginNames() {
        try {
            InputStream inputStream = mContext.getAssets().open(AONESK_FILE);
            // The buffer is sized from available() and filled by a single read call before it is
            // decoded as UTF-8.
            int length = inputStream.available();
            byte[] jsonByte = new byte[length];
            inputStream.read(jsonByte);
            String json = new String(jsonByte, "utf-8");
            inputStream.close();

            // A parse failure here leaves every field unchanged. If a later getter throws, fields
            // assigned before it keep their new values and the rest keep their old ones.
            JSONObject jsondate = new JSONObject(json);
//            host
            if (jsondate.has(HOST_KEY)) {
                System.out.println("hostkey");
                host = jsondate.getString(HOST_KEY);
            } else {
                System.out.println("no====hostkey");
                host = "";
            }

//            host端口
            if (jsondate.has(PORT_KEY)) {
                // getInt also accepts a numeric string such as "8080". A non-numeric value throws
                // JSONException and skips all remaining keys.
                port = jsondate.getInt(PORT_KEY);
            } else {
                port = 0;
            }
//            平台
            if (jsondate.has(CHANNEL_KEY)) {
                channel = jsondate.getString(CHANNEL_KEY);
            } else {
                // Unlike the other string keys, channel falls back to a fixed platform name
                // instead of an empty string.
                channel = "aone_android_google";
            }

//            防破解
            if (jsondate.has(AGAINSTFAKEPAY_KEY)) {
                againstFakePay = jsondate.getString(AGAINSTFAKEPAY_KEY);
            } else {
                againstFakePay = "false";
            }
//            appId
            if (jsondate.has(APPID)) {
                appId = jsondate.getString(APPID);
            } else {
                appId = "";
            }
//            appKey
            if (jsondate.has(APPKEY)) {
                appKey = jsondate.getString(APPKEY);
            } else {
                appKey = "";
            }
//            adChannel
            if (jsondate.has(AD_CHANNEL_KEY)) {
                adChannel = jsondate.getString(AD_CHANNEL_KEY);
            } else {
                adChannel = "";
            }
//            adActivity
            if (jsondate.has(AD_CHANNEL_ACTIVITY)) {
                adActivity = jsondate.getString(AD_CHANNEL_ACTIVITY);
            } else {
                adActivity = "";
            }
        } catch (IOException | JSONException ex) {
            // The caller gets no signal of failure, and fields may stay null.
            ex.printStackTrace();
        }
    }

    public static String getHost() {
        return host;
    }

    public static int getPort() {
        return port;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean getAgainstFakePay() {
        // parseBoolean is true only for "true" in any letter case, so "TRUE" gives true, while
        // "yes", "1" or a null field give false.
        return Boolean.parseBoolean(againstFakePay);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAdChannel() {
        return adChannel;
    }

    public static String getAdActivity() {
        return adActivity;
    }
}
