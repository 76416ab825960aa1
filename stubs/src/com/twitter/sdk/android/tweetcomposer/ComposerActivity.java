/* Stand-in for Twitter Kit tweet composer (com.twitter.sdk.android.tweetcomposer), written from its callers in org.cocos2dx.plugin and com.ixderia.shokudooo. */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * The composer screen. It posts the tweet it was built with for the session's user: the tweet is
 * recorded in TweetComposer.COMPOSED and UPLOAD_SUCCESS with the new tweet's id is broadcast to
 * the app.
 */
public class ComposerActivity extends Activity {

    static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    static final String EXTRA_TWEET_ID = "EXTRA_TWEET_ID";
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TweetComposer.COMPOSED.add(Pair.create(intent.getStringExtra(EXTRA_TEXT),
                (Uri) intent.getParcelableExtra(EXTRA_IMAGE_URI)));
        Intent result = new Intent(UPLOAD_SUCCESS);
        // Made-up id: user 42 with 3 tweets recorded gives 42003; the kit broadcasts the id the
        // server returns.
        result.putExtra(EXTRA_TWEET_ID, intent.getLongExtra(EXTRA_USER_ID, 0) * 1000 + TweetComposer.COMPOSED.size());
        result.setPackage(getPackageName());
        sendBroadcast(result);
        finish();
    }

    public static class Builder {
        private final Context mContext;
        private TwitterSession mSession;
        private Uri mImage;
        private String mText = "";
        private String mHashtags = "";

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Throws IllegalArgumentException for a null session: only a signed-in user can post.
         */
        public Builder session(TwitterSession session) {
            if (session == null) {
                throw new IllegalArgumentException("TwitterSession must not be null");
            }
            mSession = session;
            return this;
        }

        public Builder image(Uri image) {
            mImage = image;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder hashtags(String... hashtags) {
            StringBuilder sb = new StringBuilder();
            // Every tag is kept, and a null array throws; the kit's builder skips invalid hashtags
            // and ignores null.
            for (String hashtag : hashtags) {
                sb.append(' ').append(hashtag);
            }
            mHashtags = sb.toString();
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(mContext, ComposerActivity.class);
            // A missing session throws NullPointerException here; the kit's createIntent throws
            // IllegalStateException.
            intent.putExtra(EXTRA_USER_ID, mSession.getUserId());
            intent.putExtra(EXTRA_TEXT, mText + mHashtags);
            intent.putExtra(EXTRA_IMAGE_URI, mImage);
            return intent;
        }
    }
}
