package org.cocos2dx.plugin;

import static com.milerix.lib.AoneClientTest.start;
import static com.milerix.lib.AoneClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.milerix.aonegame.AoneGame;
import com.milerix.lib.AoneClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The plugins AoneSdkProxy loads from uuSdkConfig.json, driven through AoneClient. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

	@Test
	public void rewardAdStartsFinishesAndCloses() throws Exception {
		start();
		List<Integer> codes = new ArrayList<Integer>();
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("AdType", "Reward");
		AoneClient.showAds(info, 0, (status, content) -> codes.add(status));
		waitFor(() -> codes.size() >= 3);
		assertEquals(Arrays.asList(1, 0, 2), codes);
	}

	@Test
	public void eventsAndRoleDataReachEveryAnalyticsPlugin() throws Exception {
		start();
		Adjust.TRACKED.clear();
		FirebaseAnalytics.EVENTS.clear();
		AoneClient.LogEvent("tutorial end");
		AoneClient.SubmitRoleData("7", "chef", 12, "s1", "server1", 0, false, "createRole", 0);
		AoneClient.SubmitRoleData("7", "chef", 13, "s1", "server1", 0, false, "roleUp", 0);
		waitFor(() -> FirebaseAnalytics.EVENTS.size() >= 2 && AoneGame.getCpLevel() == 13);

		assertEquals("tutorial end", Adjust.TRACKED.get(0).eventToken);
		assertEquals("stand-in-create-role", Adjust.TRACKED.get(1).eventToken);
		assertEquals("tutorialend", FirebaseAnalytics.EVENTS.get(0).first);
		assertEquals("level_up", FirebaseAnalytics.EVENTS.get(1).first);
		assertEquals("13", FirebaseAnalytics.EVENTS.get(1).second.getString("level"));
		assertEquals("7", AoneGame.getcpRoleID());
	}

	@Test
	public void tweetIsComposedAndItsResultReachesShareWrapper() throws Exception {
		Activity act = start();
		File image = new File(act.getFilesDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		int[] result = { -1 };
		ShareWrapper.setResultListener((status, content) -> result[0] = status);
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put(ShareTwitter.KEY_TEXT, "my dish");
		info.put(ShareTwitter.KEY_IMAGE_PATH, image.getAbsolutePath());
		ShareTwitter.mShareAdapter.share(info);

		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent composer = shadowOf(act).getNextStartedActivity();
		Robolectric.buildActivity(ComposerActivity.class, composer).create();
		waitFor(() -> result[0] != -1);
		assertEquals(0, result[0]);
		Pair<String, Uri> tweet = TweetComposer.COMPOSED.get(TweetComposer.COMPOSED.size() - 1);
		assertTrue(tweet.first.startsWith("my dish"));
		assertNotNull(tweet.second);
	}
}
