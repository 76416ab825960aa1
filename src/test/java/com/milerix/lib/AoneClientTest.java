package com.milerix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.billing.util.IabHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.plugin.AonePluginManager;

import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import aoneserver.AoneServer;

/** The facade as the launcher calls it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AoneClientTest {

	/** Passes activity results to AoneSdkProxy, as the launcher does. */
	public static class GameActivity extends Activity {
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			AoneSdkProxy.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The launcher's start: load, then init, which must answer 0. */
	public static Activity start() throws Exception {
		AoneServer.ensureRunning();
		Activity act = Robolectric.buildActivity(GameActivity.class).setup().get();
		AoneSdkProxy.load(act, null, null);
		assertEquals(0, call(AoneSdkProxy::init).status);
		AoneClient.setUseUserLogin(false);
		return act;
	}

	public static class Answer {
		int status;
		Hashtable<String, String> content;
	}

	/** Runs c and waits for the first answer. */
	public static Answer call(Consumer<AoneResultListener> c) throws Exception {
		Answer a = new Answer();
		Answer[] got = new Answer[1];
		c.accept((status, content) -> {
			if (got[0] == null) {
				a.status = status;
				a.content = content;
				got[0] = a;
			}
		});
		waitFor(() -> got[0] != null);
		return a;
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	@Test
	public void guestLoginHoldsUserAndTokenUntilLogout() throws Exception {
		start();
		assertEquals(0, call(AoneClient::aoneQuickRegister).status);
		assertTrue(AoneClient.UserID() > 0);
		assertFalse(AoneClient.GetToken().isEmpty());
		assertEquals(4, call(AoneClient::Logout).status);
		assertEquals(0, AoneClient.UserID());
	}

	@Test
	public void guestLoginWithServerStoppedFails() throws Exception {
		start();
		AoneServer.stop();
		try {
			assertNotEquals(0, call(AoneClient::aoneQuickRegister).status);
		} finally {
			AoneServer.ensureRunning();
		}
	}

	@Test
	public void inheritanceCodeLogsInTheSameUser() throws Exception {
		start();
		assertEquals(0, call(AoneClient::aoneQuickRegister).status);
		long userId = AoneClient.UserID();
		Answer code = call(l -> AoneClient.aoneCreateInheritance("", l));
		assertEquals(0, code.status);
		String account = code.content.get("account");
		String password = code.content.get("password");
		call(AoneClient::Logout);

		assertNotEquals(0, call(l -> AoneClient.aoneInheritanceLogin(account, password + "x", l)).status);
		assertEquals(0, call(l -> AoneClient.aoneInheritanceLogin(account, password, l)).status);
		assertEquals(userId, AoneClient.UserID());
	}

	@Test
	public void twitterSignInBindsTheCurrentAccount() throws Exception {
		start();
		assertEquals(0, call(AoneClient::aoneQuickRegister).status);
		long userId = AoneClient.UserID();
		assertEquals(0, call(l -> AoneClient.aoneThirdPartyLogin("twitter", l)).status);
		assertEquals(userId, AoneClient.UserID());
		assertEquals(0, AoneClient.aoneQueryBindOtherAccount("twitter"));
		assertNotEquals(0, AoneClient.aoneQueryBindOtherAccount("google"));
	}

	@Test
	public void payIsRefusedUnpaidAndCommittedWhenPaid() throws Exception {
		start();
		assertEquals(0, call(AoneClient::aoneQuickRegister).status);
		AoneClient.SubmitRoleData("1", "chef", 1, "s1", "server1", 0, true, "login", 0);
		waitFor(() -> AonePluginManager.getReceiptListener("googleplay") != null);

		assertNotEquals(0, call(l -> AoneClient.Pay("shokudooo.gem.100", 1, "cp-1", l)).status);

		FirebaseAnalytics.EVENTS.clear();
		IabHelper.setPaidForTest(true);
		try {
			assertEquals(0, call(l -> AoneClient.Pay("shokudooo.gem.100", 1, "cp-2", l)).status);
		} finally {
			IabHelper.setPaidForTest(false);
		}
		String order = new JSONObject(AonePluginManager.getReceipt("googleplay"))
				.getJSONObject("purchase").getString("developerPayload");
		String[] status = new String[1];
		AoneRequest.create().queryPaynoStatus(order, (code, data) -> status[0] = data.getString("payno_status"));
		waitFor(() -> status[0] != null);
		assertEquals("success", status[0]);
		waitFor(() -> FirebaseAnalytics.EVENTS.size() > 0);
		assertEquals("purchase", FirebaseAnalytics.EVENTS.get(0).first);
	}
}
