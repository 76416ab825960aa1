/* Stand-in for Google Sign-In (play-services-auth), written from its callers in org.cocos2dx.plugin. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String mId;
    private final String mIdToken;
    private final String mDisplayName;

    GoogleSignInAccount(String id, String idToken, String displayName) {
        mId = id;
        mIdToken = idToken;
        mDisplayName = displayName;
    }

    public String getId() {
        return mId;
    }

    /**
     * Null unless the options asked for an ID token.
     */
    public String getIdToken() {
        return mIdToken;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * No server auth code is asked for.
     */
    public String getServerAuthCode() {
        return null;
    }

    /**
     * The account has no profile photo.
     */
    public Uri getPhotoUrl() {
        return null;
    }
}
