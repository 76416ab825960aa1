/* Stand-in for Twitter Kit tweet composer (com.twitter.sdk.android.tweetcomposer), written from its callers in org.cocos2dx.plugin and com.ixderia.shokudooo. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TweetComposer {

    /** Every tweet composed in this process: its text (with hashtags) and image, in order. */
    public static final List<Pair<String, Uri>> COMPOSED = Collections.synchronizedList(new ArrayList<Pair<String, Uri>>());

    /**
     * Composes a tweet for the Twitter app: the tweet is recorded and handed on with ACTION_SEND.
     */
    public static class Builder {
        private final Context mContext;
        private String mText = "";
        private Uri mImage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder image(Uri image) {
            mImage = image;
            return this;
        }

        public void show() {
            COMPOSED.add(Pair.create(mText, mImage));
            // Unlike the kit's, this is not aimed at the Twitter app and has no web fallback, so
            // any share target may answer.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, mText);
            if (mImage != null) {
                intent.putExtra(Intent.EXTRA_STREAM, mImage);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            mContext.startActivity(intent);
        }
    }
}
