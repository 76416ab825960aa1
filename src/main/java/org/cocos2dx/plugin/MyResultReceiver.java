/*
 * Turns the tweet composer's upload-success, upload-failure and compose-cancel broadcasts into
 * share results 0, 1 and 2. Each result is reported through ShareWrapper to the adapter stored in
 * ShareTwitter.mShareAdapter, and any other action is ignored.
 */
package org.cocos2dx.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // success
            Long tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
            // mShareAdapter is set by the ShareTwitter constructor, so it stays null if no
            // ShareTwitter has been created.
            ShareWrapper.onShareResult(ShareTwitter.mShareAdapter, 0, "twitter share success");
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            // failure
            Intent retryIntent = intent.getExtras().getParcelable("EXTRA_RETRY_INTENT");
            ShareWrapper.onShareResult(ShareTwitter.mShareAdapter, 1, "twitter share failed");
        }else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            // canceled
            ShareWrapper.onShareResult(ShareTwitter.mShareAdapter, 2, "twitter share canceled");
        }
    }
}
