/*
 * Wraps the Twitter SDK for login and tweet composing, with all state in static fields. initSDK
 * stores the context and user adapter, then initializes the SDK once on the main thread and
 * reports code 0. twitterShare saves its arguments and opens the composer with the active session.
 * When building the composer intent throws IllegalArgumentException, it sets mIsTwitterShare and
 * starts a login instead. loginCallback then either retries the share with the saved arguments or,
 * for a plain login, saves the user id, token and secret. The host must pass onActivityResult to
 * this class so that a pending authorization can finish.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.util.Hashtable;

public class TwitterWrapper {

    private static final String TAG = "TwitterWrapper";

    /**
     * twitterLogin and twitterShare cast this to Activity, so the context passed to initSDK must
     * be an Activity.
     */
    private static Context mContext = null;
    private static boolean mIsDebug = false;

    /**
     * Set by twitterLogin and cleared by the next onActivityResult, so results are passed to the
     * auth client only while a login is pending.
     */
    private static boolean mIsTwitterLogin = false;
    private static boolean mIsInited= false;

    private static InterfaceUser mUserAdapter = null;

    // set while a share waits for a login to finish
    private static boolean mIsTwitterShare = false;
    private static String mSecret = "";
    /**
     * The share arguments are kept so that a share interrupted by a login can be retried with the
     * same image and text.
     */
    private static String mShareImagePath = "";
    private static String mShareText = "";
    private static String mToken = "";
    private static String mUserId = "";

    /**
     * Created lazily on the first login and reused after that.
     */
    private static      TwitterAuthClient mTwitterAuthClient;

    public static void initSDK(final Context context, InterfaceUser userAdapter, Hashtable<String, String> cpInfo) {
        // The context and adapter are updated before the mIsInited check, so later calls still
        // replace them even though initialization is skipped.
        mContext = context;
        mUserAdapter = userAdapter;
        
      if (mIsInited) {
        return;
      }
        
      final String consumerKey = cpInfo.get( "Twitter_ConsumerKey" );
      final String consumerSecret = cpInfo.get( "Twitter_ConsumerSecret" );
      final String isDebug = cpInfo.get("Twitter_Consumer_Debug");
      // Debug mode is enabled only by the exact string "true".
      if ("true".equals(isDebug)) {  
        mIsDebug = true;
      }

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Twitter.initialize(new TwitterConfig.Builder(mContext)
                        .logger(new DefaultLogger(Log.DEBUG))
                        .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                        .debug(mIsDebug)
                        .build());
                // The success report comes from inside the runnable, after Twitter.initialize has
                // returned.
                mIsInited = true;
                UserWrapper.onActionResult(mUserAdapter, 0, "Twitter init Success");
            }
        });

    }

    public static void twitterLogin() {
        mIsTwitterLogin = true;
        if (mTwitterAuthClient == null) {
            mTwitterAuthClient = new TwitterAuthClient();
        }
        mTwitterAuthClient.authorize((Activity) mContext, loginCallback);
    }

    private static Callback<TwitterSession> loginCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {

            // In this branch the share is retried and the session's user id and token are not
            // stored.
            if (mIsTwitterShare) {
                mIsTwitterShare = false;
                twitterShare(mShareText, mShareImagePath);
            } else {
                // keep the session's user id and credentials
                String userName = result.data.getUserName();
                // The numeric id is turned into text, for example 12345 becomes "12345".
                mUserId = result.data.getUserId() + "";
                mToken = result.data.getAuthToken().token;
                mSecret = result.data.getAuthToken().secret;

                UserWrapper.onActionResult(mUserAdapter, 0,
                        "twitter login success");
            }
        }

        @Override
        public void failure(TwitterException exception) {
            // A failed login started by a share is reported as a share failure with code 1, not as
            // a user action result.
            if (mIsTwitterShare) {
                mIsTwitterShare = false;
                ShareWrapper.onShareResult(ShareTwitter.mShareAdapter, 1, "twitter Share failed:login failed");
            } else {
                UserWrapper.onActionResult(mUserAdapter, 1,
                        "twitter login failed:" + exception.getMessage());
            }
        }
    };

    public static void twitterShare(String text, String imagePath) {

        // These are saved before any attempt so that loginCallback can call twitterShare again
        // with the same values.
        mShareText = text;
        mShareImagePath = imagePath;

        // This is null when the file is neither in the media store nor on disk, and the null is
        // passed to the composer builder.
        Uri imageUri = getImageContentUri(mContext, new File(imagePath));

        System.out.println("====================imageUri==========================");
        System.out.println(imageUri);
        System.out.println("====================imageUri==========================");

        try {

            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

            Intent shareIntent = new ComposerActivity.Builder(mContext)
                    .session(session)
                    .image(imageUri)
                    .text(text)
                    .hashtags("#twitter")
                    .createIntent();
            ((Activity)mContext).startActivity(shareIntent);
        } catch (IllegalArgumentException e) {
            // no active session: log in first, then share again
             Log.e(TAG, e.getMessage());

            // The flag must be set before the login starts so that loginCallback sends the outcome
            // back to the share flow.
            mIsTwitterShare = true;
            twitterLogin();
        }
    }

    /**
     * This stays an empty string until a plain login, one not started by a share, has succeeded;
     * the same holds for getToken.
     */
    public static String getUserId() {
        return mUserId;
    }

    public static String getToken() {
        return mToken;
    }

    /**
     * Finds the file in the external images store by absolute path. If it is not there but exists
     * on disk, the app's FileProvider URI for it is returned. Otherwise the result is null.
     */
    private static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Matches the absolute path against the DATA column of the external images store and asks
        // only for the row's _ID.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // The cursor is closed on this path too, including when a query result has no rows.
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                // The media store refuses a written _data path from Android 10 on, so the app's
                // FileProvider serves the file to the composer instead.
                return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
            } else {
                return null;
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared before forwarding, so only the first result after a login goes to
        // the auth client.
        if (mTwitterAuthClient != null && mIsTwitterLogin) {
            mIsTwitterLogin = false;
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
