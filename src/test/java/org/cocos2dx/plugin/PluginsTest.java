/*
 * Drives plugin classes under Robolectric: the Twitter share adapter, the AdMob interstitial and
 * rewarded ads, the AppLovin rewarded video, and Adjust analytics. start() makes the launcher's
 * calls to AoneSdkProxy before the share test runs. Outcomes come back through the static result
 * listeners of ShareWrapper and AdsWrapper, which write into local arrays or lists. waitFor or a
 * direct idleMainLooper call lets posted callbacks run before each assert.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.milerix.lib.AoneClient;
import com.milerix.lib.AoneSdkProxy;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import aoneserver.AoneServer;

/** The plugins AoneSdkProxy loads from uuSdkConfig.json, driven through AoneClient. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

	/** The launcher's start: load, then init, which must answer 0. */
	private static Activity start() throws Exception {
		AoneServer.ensureRunning();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		AoneSdkProxy.load(act, null, null);
		// MIN_VALUE marks "no answer yet", and the lambda keeps only the first code init reports.
		// If init answered 0 and then 1, status would stay 0.
		int[] status = { Integer.MIN_VALUE };
		AoneSdkProxy.init((code, content) -> status[0] = status[0] == Integer.MIN_VALUE ? code : status[0]);
		waitFor(() -> status[0] != Integer.MIN_VALUE);
		assertEquals(0, status[0]);
		// This runs only after init has answered 0.
		AoneClient.setUseUserLogin(false);
		return act;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Same polling as in the billing test: 10 s deadline, main looper pumped and a 20 ms sleep
		// each round.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	@Test
	public void tweetIsComposedAndItsResultReachesShareWrapper() throws Exception {
		Activity act = start();
		File image = new File(act.getFilesDir(), "shot.png");
		// Three bytes are written so that the image path points at a real file; the content is not
		// a real image.
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		int[] result = { -1 };
		ShareWrapper.setResultListener((status, content) -> result[0] = status);
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put(ShareTwitter.KEY_TEXT, "my dish");
		info.put(ShareTwitter.KEY_IMAGE_PATH, image.getAbsolutePath());
		// share starts the composer activity and does not report right away, so the test waits for
		// the started intent.
		ShareTwitter.mShareAdapter.share(info);

		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent composer = shadowOf(act).getNextStartedActivity();
		// Only create is run on the composer built from that intent, and that alone must bring
		// status 0 to the ShareWrapper listener.
		Robolectric.buildActivity(ComposerActivity.class, composer).create();
		waitFor(() -> result[0] != -1);
		assertEquals(0, result[0]);
		// The last entry in TweetComposer.COMPOSED is this share. Its text has to start with the
		// given text, and it must carry a Uri for the image.
		Pair<String, Uri> tweet = TweetComposer.COMPOSED.get(TweetComposer.COMPOSED.size() - 1);
		assertTrue(tweet.first.startsWith("my dish"));
		assertNotNull(tweet.second);
	}

	@Test
	public void adsReportWhatTheUserSaw() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> codes = new ArrayList<Integer>();
		AdsWrapper.setResultListener((status, content) -> codes.add(status));

		// an interstitial asked for before its first load is shown once loaded; a second load works
		AdmobInterstitial.showAds();
		AdmobInterstitial.load(act, null, "unit");
		// Each idleMainLooper lets the ad callbacks posted by the previous call run, which fixes
		// the order of the recorded codes.
		ShadowLooper.idleMainLooper();
		AdmobInterstitial.load(act, null, "unit");
		ShadowLooper.idleMainLooper();
		AdmobInterstitial.showAds();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(1, 2, 1, 2), codes);

		// a rewarded ad asked for while the first one still loads is shown
		codes.clear();
		AdmobReward.load(act, null, "unit");
		// showAds comes before any idle, while the rewarded load is still pending; the three codes
		// all appear after the single idle.
		AdmobReward.showAds();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(1, 0, 2), codes);

		// a skipped rewarded video earns nothing
		codes.clear();
		ApplovinReward.load(act, null);
		ShadowLooper.idleMainLooper();
		// A static switch on the AppLovin class; finally clears it so later views are not skipped.
		AppLovinIncentivizedInterstitial.skippedForTest = true;
		try {
			ApplovinReward.showAds();
			ShadowLooper.idleMainLooper();
		} finally {
			AppLovinIncentivizedInterstitial.skippedForTest = false;
		}
		// Unlike the AdMob reward run above, no 0 appears between 1 and 2 for the skipped view.
		assertEquals(Arrays.asList(1, 2), codes);
	}

	@Test
	public void adjustWithoutEventKeysOrValues() throws Exception {
		AnalyticsAdjust adjust = new AnalyticsAdjust(Robolectric.buildActivity(Activity.class).setup().get());
		// Configured with an empty table, so no developer keys are set.
		adjust.configDeveloperInfo(new Hashtable<String, String>());
		Hashtable<String, String> purchase = new Hashtable<String, String>();
		purchase.put("eventCurrency", "JPY");
		// A purchase event with a currency but no eventValue, and then with an empty eventValue;
		// neither call may throw.
		adjust.logEvent("purchase", purchase);
		purchase.put("eventValue", "");
		adjust.logEvent("purchase", purchase);
		// Role data for createRole with an empty aoneRoleLevel goes through the same empty-value
		// case.
		adjust.submitRoleData(new JSONObject().put("aoneRoleLevel", "").put("action", "createRole"));
		ShadowLooper.idleMainLooper();
		adjust.logEvent("tutorial");
		// A plain named event still reaches Adjust after those calls, and its name is what ends up
		// as eventToken.
		assertEquals("tutorial", Adjust.TRACKED.get(Adjust.TRACKED.size() - 1).eventToken);
	}
}
