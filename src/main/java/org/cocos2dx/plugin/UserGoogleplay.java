/*
 * Adapts Google Sign-In to the plugin's InterfaceUser contract. configDeveloperInfo must run
 * first: it builds a sign-in client that requests email and an ID token for the supplied client
 * id, then reports init success to UserWrapper with code 0. login starts the sign-in activity and
 * raises a static pending flag. The nested listener, registered with PluginWrapper's activity
 * event dispatcher in the constructor, consumes that flag on the next activity result and passes
 * the task to handleSignInResult. That method stores the account fields and reports 0 on success
 * or 1 on failure, after which getSessionID and getUId return the stored token and id.
 */
package org.cocos2dx.plugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class UserGoogleplay implements InterfaceUser {

    /**
     * Request code given to startActivityForResult in login and compared in onActivityResult, so
     * both uses depend on this one value.
     */
    private int           RC_SIGN_IN = 0;

    /**
     * Static and shared by all instances; login casts it to Activity, so the context passed in
     * must be an Activity.
     */
    private static Context mContext = null;
    private InterfaceUser mAdapter = null;
    /**
     * Set by login and cleared on the next activity result, so results arrive at
     * handleSignInResult only while a sign-in is pending.
     */
    private static boolean mIsGoogleLogin = false;

    private GoogleSignInClient     mGoogleSignInClient;
    private ActivityEventListener  mAvtEventListener;

    /**
     * Makes configDeveloperInfo run once, so later calls neither rebuild the client nor report
     * init again.
     */
    private boolean isInit=false;

    /**
     * Empty until a sign-in succeeds, then holds the account's ID token as returned by
     * getSessionID.
     */
    private String token="";

    private String id = "";
    private String userName = "";
    private String authCode = "";
    private static String mHeadImageUrl     = "";

    private static final String TAG = "UserGoogleplay";

    public UserGoogleplay(Context context) {
        mContext = context;
        mAdapter = this;
        mAvtEventListener = new GPActivityEventListener();
        PluginWrapper.getActivityEventListener().addListener(mAvtEventListener);
    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        if (isInit) {
            return;
        }
        // The client id under "Google_ClientId" goes to requestIdToken so the signed-in account
        // carries an ID token for that client.
        String client_id = devInfo.get("Google_ClientId");
        System.out.println();
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(client_id)
                .requestEmail()
                .build();
        // Read before saveClientId below, so the printed value is whatever was stored before this
        // init.
        int clientID = GoogleKeeper.getClientId(mContext);
        System.out.println("clientID = "+clientID);
        // login depends on this assignment, so configDeveloperInfo must be called before login.
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
        GoogleKeeper.saveClientId(mContext);

        isInit=true;
        UserWrapper.onActionResult(mAdapter, 0, "Google login init success" );
    }

    @Override
    public void login() {
        mIsGoogleLogin = true;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        ((Activity)mContext).startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void logout()
    {

    }

    @Override
    public boolean isLogined()
    {
        return false;
    }

    @Override
    public String getSessionID()
    {
        return this.token;
    }

    @Override
    public String getUId()
    {
        return this.id;
    }

    @Override
    public String getSDKVersion()
    {
        Log.d(TAG, "getSDKVersion:18.0.0");
        return "18.0.0";
    }

    @Override
    public String getPluginVersion()
    {
        return "1.0.0";
    }

    /**
     * Runs only from the listener after a pending sign-in result with a matching request code.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed sign-in as ApiException, which sends control to the
            // catch block and result code 1.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            this.id = account.getId();
            this.token = account.getIdToken();
            this.userName = account.getDisplayName();
            this.authCode = account.getServerAuthCode();
            Uri photoUrl = account.getPhotoUrl();
            // Accounts without a profile photo have no photo URL
            mHeadImageUrl = photoUrl != null ? photoUrl.toString() : "";
            Log.d("plugin_log", "google login id:"+id);
            Log.d("plugin_log", "google login token received:"+(token != null));
            Log.d("plugin_log", "google login displayName:"+userName);
            Log.d("plugin_log", "google login authCode received:"+(authCode != null));
            Log.d("plugin_log", "google login mHeadImageUrl:"+mHeadImageUrl);
            Log.d("plugin_log", "google login mHeadImageUrl:"+mHeadImageUrl);
            Log.d("plugin_log", "Google login succeed!");
            UserWrapper.onActionResult(mAdapter, 0, "Google login succeed!" );
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            UserWrapper.onActionResult(mAdapter, 1, "google login failed!" );
        }
    }

    //时间戳转换成字符串
    public static String stampToDate(String s){
        // The string is read as milliseconds since the epoch and formatted in the default time
        // zone, e.g. "1000" gives one second after 1970-01-01 00:00:00 UTC; non-numeric input
        // throws NumberFormatException.
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    private class GPActivityEventListener extends ActivityEventListener {

        @Override
        public void onActivityDestroy() {
            System.out.println("UserGoogle onActivityDestroy");
            // Clears the client id that configDeveloperInfo saved when the activity is destroyed.
            GoogleKeeper.resetClientId(mContext);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (!UserGoogleplay.mIsGoogleLogin) {
                return;
            }
            // The flag is cleared before the request code is checked, so the first result after
            // login consumes it even when its code differs.
            UserGoogleplay.mIsGoogleLogin = false;
            if(requestCode == RC_SIGN_IN){
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
        }
    }

}
