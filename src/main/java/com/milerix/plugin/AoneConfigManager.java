/*
 * Reads one JSON asset into static fields when init runs and answers from those fields through
 * static getters. Three helpers read plain strings, string arrays and string-to-string objects,
 * and each keeps the current value when its key is absent. Lookups by name go through valueOf, so
 * an unknown name gives an empty string. Flags are stored as text and parsed only when asked for.
 * Getters called before init, or after a read that failed, return the defaults set at declaration.
 */
package com.milerix.plugin;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin configuration of the game, read from assets/aoneconfig.json: which SDK plugins are used,
 * their class names and types, and the pay and login ways. Lists are never null; a missing key
 * keeps its default.
 */
public class AoneConfigManager {
    private static final String CONFIG_FILE = "aoneconfig.json";
    private static final String PAY_WAY_KEY = "payWay";
    private static final String LOGIN_WAY_KEY = "loginWay";
    private static final String USER_SDKS_KEY = "userSdks";
    private static final String IAP_SDKS_KEY = "iapSdks";
    private static final String ANALYTICS_SDKS_KEY = "analyticsSdks";
    private static final String SHARE_SDKS_KEY = "shareSdks";
    private static final String CLASS_NAMES_KEY = "classNames";
    private static final String TYPES_KEY = "types";
    private static final String ANALYTICS_NOT_NEED_INSTALL_KEY = "analyticsNotNeedInstall";
    private static final String ANALYTICS_APPIDS_KEY = "analyticsAppids";
    private static final String ANALYTICS_SIGNATURES_KEY = "analyticsSignatures";
    private static final String ANALYTICS_CHANNEL_IDS_KEY = "analyticsChannelIds";
    private static final String DEFAULT_PAY_SDK_KEY = "defaultPaySdk";
    private static final String NOT_NEED_PRODUCT_ID_KEY = "notNeedProductId";
    private static final String COMMIT_AFTER_PAY_KEY = "commitAfterPay";
    private static final String THIRD_PARTY_LOGIN_TYPES_KEY = "thirdPartyLoginTypes";
    private static final String SHARE_SDK_NAMES_KEY = "shareSdkNames";
    private static final String LOGIN_ANALYTICS_KEY = "loginAnalytics";
    private static final String NATIONAL_SDKS_KEY = "nationalSdks";
    private static final String LOGIN_CAN_CLOSED_KEY = "loginCanClosed";
    private static final String NOT_NEED_LOGO_KEY = "notNeedLogo";
    private static final String SMARTSPACE_KEY = "smartspace";
    private static final String NEED_ACCOUNT_AND_TYPE_KEY = "needAccountAndType";
    private static final String WEB_PAY_PORT_KEY = "webPayPort";
    private static final String WEB_PRODUCT_PAY_PAGE_KEY = "webProductPayPage";
    private static final String WEB_CARD_PAY_PAGE_KEY = "webCardPayPage";
    private static final String LANGUAGE_KEY = "language";

    /**
     * Held statically only to open the asset; init must run before any getter returns configured
     * values.
     */
    private static Context mContext;
    /**
     * Defaults for a missing key or a missing init: empty strings, lists and maps here, and
     * "false" for the flag fields below.
     */
    private static String payWay = "";
    private static String loginWay = "";
    private static ArrayList<String> userSdkNames = new ArrayList<String>();
    private static ArrayList<String> iapSdkNames = new ArrayList<String>();
    private static ArrayList<String> analyticsSdkNames = new ArrayList<String>();
    private static ArrayList<String> shareSdkNames = new ArrayList<String>();
    private static HashMap<String, String> classNames = new HashMap<String, String>();
    private static HashMap<String, String> types = new HashMap<String, String>();
    private static HashMap<String, String> analyticsMaps = new HashMap<String, String>();
    private static HashMap<String, String> analyticsAppids = new HashMap<String, String>();
    private static HashMap<String, String> analyticsSignatures = new HashMap<String, String>();
    private static HashMap<String, String> analyticsChannelIds = new HashMap<String, String>();
    private static String defaultPaySdk = "";
    private static ArrayList<String> notNeedProductIds = new ArrayList<String>();
    private static ArrayList<String> commitAfterPays = new ArrayList<String>();
    private static ArrayList<String> thirdPartyLoginTypes = new ArrayList<String>();
    private static HashMap<String, String> shareSdkNameMaps = new HashMap<String, String>();
    private static HashMap<String, String> loginAnalytics = new HashMap<String, String>();
    /**
     * Flags are kept as text and parsed in their getters, so the JSON may give either true or
     * "true".
     */
    private static String nationalSdks = "false";
    private static String loginCanClosed = "false";
    private static String notNeedLogo = "false";
    private static String smartspace = "false";
    private static String needAccountAndType = "false";
    private static String webPayPort = "";
    private static String webProductPayPage = "";
    private static String webCardPayPage = "";
    private static String language = "";

    public static void init(Context context) {
        mContext = context;
        // A second call rereads the file, and because an absent key keeps the current value, a key
        // removed from the file keeps the value read earlier.
        loadConfig();
    }

    private static void loadConfig() {
        try {
            InputStream inputStream = mContext.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads 1 KB chunks until read returns no bytes, and decodes UTF-8 only after every
            // byte is collected, so a multi-byte character split across two chunks still decodes
            // whole.
            while ((n = inputStream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            inputStream.close();
            JSONObject json = new JSONObject(out.toString("utf-8"));

            // Fields are assigned one at a time in this order. If a key holds the wrong JSON type,
            // the read throws: fields above it are already updated and every field after it keeps
            // its earlier value.
            payWay = getString(json, PAY_WAY_KEY, payWay);
            loginWay = getString(json, LOGIN_WAY_KEY, loginWay);
            userSdkNames = getList(json, USER_SDKS_KEY, userSdkNames);
            iapSdkNames = getList(json, IAP_SDKS_KEY, iapSdkNames);
            analyticsSdkNames = getList(json, ANALYTICS_SDKS_KEY, analyticsSdkNames);
            shareSdkNames = getList(json, SHARE_SDKS_KEY, shareSdkNames);
            classNames = getMap(json, CLASS_NAMES_KEY, classNames);
            types = getMap(json, TYPES_KEY, types);
            analyticsMaps = getMap(json, ANALYTICS_NOT_NEED_INSTALL_KEY, analyticsMaps);
            analyticsAppids = getMap(json, ANALYTICS_APPIDS_KEY, analyticsAppids);
            analyticsSignatures = getMap(json, ANALYTICS_SIGNATURES_KEY, analyticsSignatures);
            analyticsChannelIds = getMap(json, ANALYTICS_CHANNEL_IDS_KEY, analyticsChannelIds);
            defaultPaySdk = getString(json, DEFAULT_PAY_SDK_KEY, defaultPaySdk);
            notNeedProductIds = getList(json, NOT_NEED_PRODUCT_ID_KEY, notNeedProductIds);
            commitAfterPays = getList(json, COMMIT_AFTER_PAY_KEY, commitAfterPays);
            thirdPartyLoginTypes = getList(json, THIRD_PARTY_LOGIN_TYPES_KEY, thirdPartyLoginTypes);
            shareSdkNameMaps = getMap(json, SHARE_SDK_NAMES_KEY, shareSdkNameMaps);
            loginAnalytics = getMap(json, LOGIN_ANALYTICS_KEY, loginAnalytics);
            nationalSdks = getString(json, NATIONAL_SDKS_KEY, nationalSdks);
            loginCanClosed = getString(json, LOGIN_CAN_CLOSED_KEY, loginCanClosed);
            notNeedLogo = getString(json, NOT_NEED_LOGO_KEY, notNeedLogo);
            smartspace = getString(json, SMARTSPACE_KEY, smartspace);
            needAccountAndType = getString(json, NEED_ACCOUNT_AND_TYPE_KEY, needAccountAndType);
            webPayPort = getString(json, WEB_PAY_PORT_KEY, webPayPort);
            webProductPayPage = getString(json, WEB_PRODUCT_PAY_PAGE_KEY, webProductPayPage);
            webCardPayPage = getString(json, WEB_CARD_PAY_PAGE_KEY, webCardPayPage);
            language = getString(json, LANGUAGE_KEY, language);
        } catch (IOException | JSONException ex) {
            // A missing asset or bad JSON only prints the stack trace; the caller is not told, and
            // the defaults or earlier values stay.
            ex.printStackTrace();
        }
    }

    private static String getString(JSONObject json, String key, String def) throws JSONException {
        // Android's JSONObject.getString turns a number or boolean into text, so a value of 3
        // becomes "3".
        return json.has(key) ? json.getString(key) : def;
    }

    private static ArrayList<String> getList(JSONObject json, String key, ArrayList<String> def)
            throws JSONException {
        // An absent key returns the default list itself. A present key replaces it completely:
        // ["a"] over a default ["b"] gives ["a"], not both, and [] gives an empty list.
        if (!json.has(key)) {
            return def;
        }
        JSONArray array = json.getJSONArray(key);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static HashMap<String, String> getMap(JSONObject json, String key, HashMap<String, String> def)
            throws JSONException {
        if (!json.has(key)) {
            return def;
        }
        JSONObject obj = json.getJSONObject(key);
        // A fresh map is built, so the default map is replaced, never changed in place.
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            map.put(k, obj.getString(k));
        }
        return map;
    }

    private static String valueOf(Map<String, String> map, String key) {
        String value = map.get(key);
        // Turns an unknown name into an empty string, so callers compare results without null
        // checks; for example, getClassName of an SDK absent from classNames gives "".
        return value == null ? "" : value;
    }

    public static String getPayWay() {
        return payWay;
    }

    public static String getLoginWay() {
        return loginWay;
    }

    /**
     * List and map getters return the live field, so a caller that changes one changes what every
     * later caller sees.
     */
    public static ArrayList<String> getUserSdkNames() {
        return userSdkNames;
    }

    public static ArrayList<String> getIapSdkNames() {
        return iapSdkNames;
    }

    public static ArrayList<String> getAnalyticsSdkNames() {
        return analyticsSdkNames;
    }

    public static ArrayList<String> getShareSdkNames() {
        return shareSdkNames;
    }

    /**
     * Simple class name in com.milerix.plugin of the plugin configured under sdkName.
     */
    public static String getClassName(String sdkName) {
        return valueOf(classNames, sdkName);
    }

    public static String getTypeByName(String name) {
        return valueOf(types, name);
    }

    /**
     * Analytics SDK name to "true" when it must not get the Install event.
     */
    public static Map<String, String> getAnalyticsMaps() {
        return analyticsMaps;
    }

    public static String getAnalyticsAppidByName(String name) {
        return valueOf(analyticsAppids, name);
    }

    public static String getAnalyticsappSignature(String name) {
        return valueOf(analyticsSignatures, name);
    }

    public static String getAnalyticsChannelId(String name) {
        return valueOf(analyticsChannelIds, name);
    }

    public static boolean isDefaultPaySdk(String sdkName) {
        // Called on the configured name, so a null sdkName gives false rather than an exception.
        return defaultPaySdk.equals(sdkName);
    }

    public static String getDefaultPaySdkName() {
        return defaultPaySdk;
    }

    public static boolean notNeedProductId(String payType) {
        // Exact, case-sensitive match against the notNeedProductId array; when that key is absent
        // this is false for every pay type, and the same holds for commitAfterPay.
        return notNeedProductIds.contains(payType);
    }

    public static boolean commitAfterPay(String payType) {
        return commitAfterPays.contains(payType);
    }

    public static List<String> getThirdPartyLoginType() {
        return thirdPartyLoginTypes;
    }

    /**
     * Share option (ShareFacebook, ShareLine...) to the share SDK name.
     */
    public static String getShareSdkName(String option) {
        return valueOf(shareSdkNameMaps, option);
    }

    public static String getLoginAnalyticsByName(String loginType) {
        return valueOf(loginAnalytics, loginType);
    }

    public static boolean isNationalSdks() {
        // parseBoolean ignores case and treats anything but "true" as false, so "TRUE" is true
        // while "yes" or "1" is false.
        return Boolean.parseBoolean(nationalSdks);
    }

    public static boolean getLoginCanClosed() {
        return Boolean.parseBoolean(loginCanClosed);
    }

    public static boolean getNotNeedLogo() {
        return Boolean.parseBoolean(notNeedLogo);
    }

    public static boolean getIsSmartspace() {
        return Boolean.parseBoolean(smartspace);
    }

    public static boolean isNeedAccountAndType() {
        return Boolean.parseBoolean(needAccountAndType);
    }

    public static String getWebPayPort() {
        return webPayPort;
    }

    public static String getWebProductPayPage() {
        return webProductPayPage;
    }

    public static String getWebCardPayPage() {
        return webCardPayPage;
    }

    public static String getLanguage() {
        return language;
    }
}
