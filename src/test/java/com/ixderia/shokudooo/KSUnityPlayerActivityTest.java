package com.ixderia.shokudooo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.google.billing.util.IabHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.milerix.aonegame.AoneGame;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import aoneserver.AoneServer;
import unityhost.UnityHost;

/** The launcher as Unity drives it: its static methods, answers through UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class KSUnityPlayerActivityTest {

	/**
	 * Kept so a test can drive pause, a new intent and resume on the same activity.
	 */
	private ActivityController<KSUnityPlayerActivity> controller;
	private KSUnityPlayerActivity activity;

	@Before
	public void start() throws Exception {
		// A previous test may have stopped the server.
		AoneServer.ensureRunning();
		UnityPlayer.messages.clear();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("shokudooo://open?from=mail"));
		controller = Robolectric.buildActivity(KSUnityPlayerActivity.class, intent).setup();
		activity = controller.get();
		// Tests begin only after the channel has inited and the language has been read as ja.
		waitFor(() -> AoneGame.isChannelInited() && "ja".equals(AoneGame.getLang()));
	}

	@After
	public void restore() {
		IabHelper.setPaidForTest(false);
		AoneServer.ensureRunning();
	}

	/**
	 * Polls for up to 10 seconds, running the main looper between tries so callbacks posted there
	 * get to run; a timeout fails the test instead of hanging it.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Waits for the next message to Unity for method and returns its text. */
	private static String message(String method) throws Exception {
		// Messages are recorded as object, method and text separated by spaces; this prefix
		// selects one method.
		String prefix = "SingletonManagers " + method + " ";
		String[] got = new String[1];
		waitFor(() -> {
			for (String m : UnityPlayer.messages) {
				if (m.startsWith(prefix)) {
					got[0] = m.substring(prefix.length());
					// Removed so a second wait for the same method sees only a newer message;
					// removing inside the loop is harmless because the loop returns right after.
					UnityPlayer.messages.remove(m);
					return true;
				}
			}
			return false;
		});
		// A one-element array because the lambda cannot assign a local variable.
		return got[0];
	}

	@Test
	public void startKeepsLaunchUrl() {
		assertEquals("shokudooo://open?from=mail", activity.GetLaunchURL());
		assertEquals("Shokudooo", KSUnityPlayerActivity.getAppName(activity));
		// a newer link while running: onNewIntent, then onResume
		controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shokudooo://open?from=push"))).resume();
		assertEquals("shokudooo://open?from=push", activity.GetLaunchURL());
	}

	@Test
	public void guestLoginTransferCodeAndLogout() throws Exception {
		KSUnityPlayerActivity.Login();
		String first = message("OnKSLoginSuccess");
		// The success text begins with the user id, before the first comma.
		String userId = first.split(",")[0];
		KSUnityPlayerActivity.Login();
		// A second guest login gives the same user id.
		assertEquals(userId, message("OnKSLoginSuccess").split(",")[0]);

		KSUnityPlayerActivity.CreateInheritance("code");
		// Status 0 marks success; fields 1 and 2 are passed back to LoginWithInheritance below.
		String[] code = message("OnCreateInheritance").split(",");
		assertEquals("0", code[0]);
		// An altered second field makes the login fail, with text ending in ",error".
		KSUnityPlayerActivity.LoginWithInheritance(code[1], code[2] + "x");
		assertTrue(message("OnKSLoginError").endsWith(",error"));
		KSUnityPlayerActivity.LoginWithInheritance(code[1], code[2]);
		assertEquals(userId, message("OnKSLoginSuccess").split(",")[0]);

		KSUnityPlayerActivity.Logout();
		// Logout answers with empty text.
		assertEquals("", message("OnKSLogout"));
	}

	@Test
	public void loginWithServerDownReportsError() throws Exception {
		AoneServer.stop();
		KSUnityPlayerActivity.Login();
		// With the server down, the error text is -1,error.
		assertEquals("-1,error", message("OnKSLoginError"));
	}

	@Test
	public void bindTwitterThenGoogle() throws Exception {
		KSUnityPlayerActivity.Login();
		String userId = message("OnKSLoginSuccess").split(",")[0];
		KSUnityPlayerActivity.BindAccount("twitter");
		assertEquals(userId, message("OnKSLoginSuccess").split(",")[0]);
		assertTrue(KSUnityPlayerActivity.QueryBindStatus("twitter"));
		assertFalse(KSUnityPlayerActivity.QueryBindStatus("google"));
		KSUnityPlayerActivity.BindAccount("google");
		// runStartedScreen is called on every poll until some message to Unity appears.
		waitFor(() -> {
			UnityHost.runStartedScreen();
			return !UnityPlayer.messages.isEmpty();
		});
		assertEquals(userId, message("OnKSLoginSuccess").split(",")[0]);
		assertTrue(KSUnityPlayerActivity.QueryBindStatus("google"));
	}

	@Test
	public void purchase() throws Exception {
		KSUnityPlayerActivity.Login();
		message("OnKSLoginSuccess");
		KSUnityPlayerActivity.SetRoleInfo("S1", "1", "Chef", "42", "5");
		KSUnityPlayerActivity.ReportRoleInfo(0, "5");
		String json = "{\"productId\":\"shokudooo.gem.100\",\"extension\":\"e1\",\"productName\":\"gems\"}";
		KSUnityPlayerActivity.payFromUnityByJson(json);
		// Until setPaidForTest(true) is set, the purchase fails with payFailed.
		assertTrue(message("OnPayError").endsWith(",payFailed"));

		IabHelper.setPaidForTest(true);
		KSUnityPlayerActivity.payFromUnityByJson(json);
		// The success text is productId, productName and extension from the JSON, in that order.
		assertEquals("shokudooo.gem.100,gems,e1", message("OnPayFinished"));

		// an unknown product gets one error; a missing key, nothing
		KSUnityPlayerActivity.payFromUnityByJson("{\"productId\":\"no.such.item\",\"extension\":\"e\",\"productName\":\"n\"}");
		assertTrue(message("OnPayError").endsWith(",payFailed"));
		KSUnityPlayerActivity.payFromUnityByJson("{\"productId\":\"shokudooo.gem.100\"}");
		// A fixed half second of looper runs, because no message is expected to arrive.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The list itself is the failure text, so any message that did arrive is shown.
		assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.isEmpty());
	}

	@Test
	public void rewardVideo() throws Exception {
		KSUnityPlayerActivity.showRewardVideoAd("ext", "v");
		// Three answers arrive in order: start, finish, close.
		assertEquals("start,,oversea,0", message("OnRewardAdLoad"));
		assertEquals("finish,,oversea,0", message("OnRewardAdLoad"));
		assertEquals("close,,oversea,0", message("OnRewardAdLoad"));
	}

	@Test
	public void eventsAndRoleData() throws Exception {
		KSUnityPlayerActivity.Login();
		message("OnKSLoginSuccess");
		// Cleared after login so only the events sent below are counted.
		Adjust.TRACKED.clear();
		FirebaseAnalytics.EVENTS.clear();
		KSUnityPlayerActivity.ReportEvent("tutorial end", "step,3");
		KSUnityPlayerActivity.SetRoleInfo("S1", "1", "Chef", "42", "5");
		KSUnityPlayerActivity.ReportRoleInfo(1, "5");
		KSUnityPlayerActivity.ReportRoleInfo(2, "6");
		// Waits for both Firebase events and for the level from ReportRoleInfo(2, "6") to be
		// stored.
		waitFor(() -> FirebaseAnalytics.EVENTS.size() >= 2 && AoneGame.getCpLevel() == 6);

		assertEquals("tutorial end", Adjust.TRACKED.get(0).eventToken);
		// ReportRoleInfo with type 1 adds the second Adjust event.
		assertEquals("stand-in-create-role", Adjust.TRACKED.get(1).eventToken);
		// The Firebase event name drops the space of "tutorial end".
		assertEquals("tutorialend", FirebaseAnalytics.EVENTS.get(0).first);
		assertEquals("level_up", FirebaseAnalytics.EVENTS.get(1).first);
		// level_up carries the level of the latest report, 6.
		assertEquals("6", FirebaseAnalytics.EVENTS.get(1).second.getString("level"));
		// The role and group ids come from the fourth and second arguments of SetRoleInfo.
		assertEquals("42", AoneGame.getcpRoleID());
		assertEquals("1", AoneGame.getcpGroupID());
	}

	@Test
	public void shareImageGoesToComposer() throws Exception {
		File shot = new File(activity.getFilesDir(), "shot.png");
		// An empty file is enough; only its path is passed to shareImage.
		new FileOutputStream(shot).close();
		KSUnityPlayerActivity.shareImage(shot.getAbsolutePath(), 0);
		waitFor(() -> !TweetComposer.COMPOSED.isEmpty());
		assertEquals("#幻想レストラン#幻レス", TweetComposer.COMPOSED.get(0).first);
		// The image reaches the composer through a content URI of the app's provider, not as a
		// file path.
		assertEquals("com.ixderia.shokudooo.provider", TweetComposer.COMPOSED.get(0).second.getAuthority());
	}

	@Test
	@SuppressWarnings("removal")
	public void toastsAndBackTwiceExits() throws Exception {
		KSUnityPlayerActivity.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowLooper.idleMainLooper();
		assertEquals(" もう一度押すとゲームを閉じます!", ShadowToast.getTextOfLatestToast());
		Thread.sleep(600);
		// Allows everything except exit, which it turns into an exception, so System.exit ends
		// this test instead of the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the game did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
			// The activity is already finishing when exit is called.
			assertTrue(activity.isFinishing());
		} finally {
			// Removed in finally so the security manager cannot affect later tests.
			System.setSecurityManager(null);
		}
	}
}
