/*
 * Holds the player's display name and picture URL in static fields and serialises them as a JSON
 * object on request.
 */
package org.cocos2dx.plugin;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AonegameWrapper {
    private static String mDisplayName = "";

    public static void setDisplayName(String displayName) {
        AonegameWrapper.mDisplayName = displayName;
    }

    private static String mPictureUrl = "";


    private static String mUserInfo = "";

    public static void setPictureUrl(String pictureUrl) {
        AonegameWrapper.mPictureUrl = pictureUrl;
    }

    /**
     * Builds a fresh two-key JSON object on every call, e.g.
     * {"displayName":"Player1","pictureUrl":""}. HashMap gives no fixed key order, so the keys may
     * appear in either order.
     */
    public static String getUserInfo() {
        Map<String,String> names = new HashMap<String,String>();
        names.put("displayName",mDisplayName);
        names.put("pictureUrl",mPictureUrl);
        mUserInfo = new Gson().toJson(names);
        System.out.println("AonegameWrapper===mUserInfo==" + mUserInfo);
        return mUserInfo;
    }
}
