/*
 * Puts Twitter sharing behind the cocos2dx share plugin interface. The image path and text are
 * read from the request table and handed to TwitterWrapper.twitterShare. The constructor stores
 * this instance statically so that share results can be reported to it.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import java.util.Hashtable;

public class ShareTwitter implements InterfaceShare {

    private static final String TAG = "ShareTwitter";

    private Context mContext = null;
    public static InterfaceShare mShareAdapter = null;

    public static String KEY_IMAGE_PATH = "SharedImagePath";
    public static String KEY_TEXT = "SharedText";

    public ShareTwitter(Context context) {
        // The static field makes the most recently created instance the receiver of every Twitter
        // share result.
        ShareTwitter.mShareAdapter = this;
        mContext = context;
    }

    @Override
    public void share(Hashtable<String, String> info) {
        String imagePath = info.get(KEY_IMAGE_PATH);
        String text = info.get(KEY_TEXT);
        // A missing image path becomes an empty string because TwitterWrapper builds a File from
        // it, and new File(null) throws. The text is passed on even when it is null.
        if(imagePath == null){
            imagePath = "";
        }
        TwitterWrapper.twitterShare(text, imagePath);
    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public String getSDKVersion() {
        return "";
    }

    @Override
    public String getPluginVersion() {
        return "";
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> deviceInfo) {

    }
}
