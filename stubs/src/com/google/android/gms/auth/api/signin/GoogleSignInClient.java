/* Stand-in for Google Sign-In (play-services-auth), written from its callers in org.cocos2dx.plugin. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {

    private final Context mContext;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context;
        mOptions = options;
    }

    /**
     * Starts the sign-in screen; its result goes to startActivityForResult's caller.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(mContext, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_CLIENT_ID, mOptions.mServerClientId);
        return intent;
    }
}
