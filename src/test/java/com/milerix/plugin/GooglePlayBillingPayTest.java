/*
 * Runs AoneGame's pay calls through the Google Play billing plugin under Robolectric, against the
 * local AoneServer. The first test logs in with quickLogin, then pays while IabHelper is not
 * marked paid, and checks the cancel code and the cp_ext the server stored. It then marks
 * IabHelper paid and expects a success Bundle. It reads the order from the googleplay receipt's
 * developerPayload, asks the server for that order's payno status, and queries the inventory to
 * see the purchase gone. The second test adds the plugin name "nosuch" to every plugin list and
 * drives each loader and initializer, then reloads the configuration. Both tests share the result
 * slot and the results counter: the listeners write to them, and waitFor polls them while pumping
 * the main looper.
 */
package com.milerix.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.billing.util.IabHelper;
import com.google.billing.util.Inventory;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.AonePayListener;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.pay.AonePayScreensTest.GameActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import aoneserver.AoneServer;

/** AoneGame.pay on pay way "1" through GooglePlayBilling and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingPayTest {

	/**
	 * Holds the latest callback outcome: a String from the login listener, a Bundle or
	 * AoneErrorInfo from the pay listener, or an Inventory. Each step sets it to null before it
	 * starts, so that waitFor waits for the new value and not for the one left by the step before.
	 */
	private final Object[] result = new Object[1];
	/**
	 * Counts every pay callback, so the test can check that the paid purchase produced exactly
	 * one, even after the status and inventory queries that follow.
	 */
	private int results;

	@Test
	public void unpaidIsCancelledPaidIsCommittedAndConsumedWithNoRoleLogin() throws Exception {
		// The pay and status requests below go to AoneServer, and serverLatestCpExt reads the
		// orders it keeps, so the server has to be running before init.
		AoneServer.ensureRunning();
		Activity act = Robolectric.buildActivity(GameActivity.class).setup().get();
		AoneGame.init(act);
		// quickLogin is called only once isChannelInited reports true; waitFor pumps the main
		// looper so that work init posted there can run.
		waitFor(AoneGame::isChannelInited);
		AoneGame.quickLogin(act, new AoneLoginListener() {
			public void onLoginSucceed(Bundle extra) { result[0] = "login"; }
			public void onLoginFailed(AoneErrorInfo e) { result[0] = e; }
			public void onLoginCanceled() { result[0] = "cancel"; }
		});
		// Login answers through the callback; the assert fails unless onLoginSucceed set the slot
		// to "login".
		waitFor(() -> result[0] != null);
		assertEquals("login", result[0]);

		// the game's order goes to the server as the order's cp_ext, also after a login screen
		// has reloaded the user plugins
		AonePluginManager.loadUserPlugins(act);
		result[0] = null;
		// The String overload pays with the product id and "cp-game" as the game's order.
		// IabHelper is not marked paid here, so the pay is expected to end in a cancel.
		AoneGame.pay(act, "shokudooo.gem.100", "cp-game", listener);
		waitFor(() -> result[0] != null);
		// The listener turns onPayCanceled into an AoneErrorInfo with code 2, so a cancel arrives
		// here as code 2.
		assertEquals(2, ((AoneErrorInfo) result[0]).getCode());
		// getUserId returns a String. It is parsed to a long because serverLatestCpExt looks up
		// the user's order with a boxed Long key.
		assertEquals("cp-game", serverLatestCpExt(Long.parseLong(AoneGame.getUserId())));

		// setPaidForTest is a static switch. The finally block turns it off again even when the
		// assert fails, so later pays and the other test start unpaid.
		IabHelper.setPaidForTest(true);
		try {
			results = 0;
			// pay() uses the Hashtable overload with purchase_num 1. A success reaches
			// onPaySucceed, which stores its Bundle.
			assertTrue(pay(act) instanceof Bundle);
		} finally {
			IabHelper.setPaidForTest(false);
		}
		// The googleplay receipt is JSON, and purchase.developerPayload in it carries the order
		// number that the server knows the payment by.
		String order = new JSONObject(AonePluginManager.getReceipt("googleplay"))
				.getJSONObject("purchase").getString("developerPayload");
		result[0] = null;
		// The callback stores payno_status. "success" means the server recorded the payment for
		// this order.
		AoneRequest.create().queryPaynoStatus(order, (code, data) -> result[0] = data.getString("payno_status"));
		waitFor(() -> result[0] != null);
		assertEquals("success", result[0]);

		IabHelper store = new IabHelper(act, "");
		// setup and the inventory query are chained through their callbacks, so the query runs
		// only after setup has answered.
		store.startSetup(r -> store.queryInventoryAsync((r2, inv) -> result[0] = inv));
		// This line runs after startSetup, so it depends on the inventory callback arriving only
		// later. A callback made inside startSetup would be wiped here, and the wait would time
		// out.
		result[0] = null;
		waitFor(() -> result[0] != null);
		// A fresh IabHelper no longer owns the product, which shows that the paid flow consumed
		// the purchase.
		assertFalse(((Inventory) result[0]).hasPurchase("shokudooo.gem.100"));
		// Still 1: the status query and the inventory query caused no further pay callback.
		assertEquals(1, results);

		// a query that consumed the purchase drops a record whose channel has no receipt
		for (HashMap<String, String> record : AoneProductManager.loadAllRecords(act)) {
			AoneProductManager.removeRecord(act, record.get("order"));
		}
		// Saves a record with order P-other under channel "other". The paid flow above stored a
		// receipt only for "googleplay".
		AoneProductManager.saveRecord(act, "shokudooo.gem.100", "P-other", "other", "cp-other", "");
		// Delivers a consumed-query result with code 0 straight to the wrapper; loadRecord
		// returning an empty map means the record was dropped.
		QueryPayWrapper.getInstance().onQueryPayResult(0, "Query Consumed succeed");
		assertTrue(AoneProductManager.loadRecord(act, "P-other").isEmpty());
	}

	@Test
	public void pluginsThatFailToLoadAreSkipped() throws Exception {
		Activity act = Robolectric.buildActivity(GameActivity.class).setup().get();
		// init resets the lists that the four getters return. Each list then gets an extra name,
		// "nosuch", that the loaders below must get past.
		AoneConfigManager.init(act);
		AoneConfigManager.getUserSdkNames().add("nosuch");
		AoneConfigManager.getIapSdkNames().add("nosuch");
		AoneConfigManager.getAnalyticsSdkNames().add("nosuch");
		AoneConfigManager.getShareSdkNames().add("nosuch");
		try {
			// Two loads in a row must not throw. Afterwards the user icon ids are exactly {0}, and
			// no sdk type answers to icon id 0.
			AonePluginManager.loadUserPlugins(act);
			AonePluginManager.loadUserPlugins(act);
			assertArrayEquals(new int[] { 0 }, AonePluginManager.getUserIconIds());
			assertNull(AonePluginManager.getSdkTypeByIconId(0));
			AonePluginManager.loadIapPlugins(act);
			AonePluginManager.loadIapPlugins(act);
			// Each initializer runs with empty parameters, after its loader has met the extra
			// name.
			AonePluginManager.initIapSdksParams(new Hashtable<String, String>());
			AonePluginManager.loadAnalyticsPlugins(act);
			AonePluginManager.initAnalyticsSdksParams();
			AonePluginManager.loadSharePlugins(act);
			AonePluginManager.initShareSdksParams(new Hashtable<String, String>());

			// loadPluginObjects is private and static, so reflection opens it and invokes it with
			// a null target.
			Method load = AoneIapPluginManager.class.getDeclaredMethod("loadPluginObjects");
			load.setAccessible(true);
			load.invoke(null);
			// Both initializers run with a null first argument and empty parameters; the icon id
			// arrays checked next must still come out as shown.
			AoneIapPluginManager.initUserSdksParams(null, new Hashtable<String, String>());
			AoneIapPluginManager.initIapSdksParams(null, new Hashtable<String, String>());
			assertArrayEquals(new int[] { 0 }, AoneIapPluginManager.getUserIconIds());
			assertArrayEquals(new int[] { 0, 0 }, AoneIapPluginManager.getIapIconIds());
		} finally {
			// Re-runs init and every loader, even after a failed assert, so later tests in the
			// same process get a freshly loaded configuration and plugin set.
			AoneConfigManager.init(act);
			AonePluginManager.loadUserPlugins(act);
			AonePluginManager.loadIapPlugins(act);
			AonePluginManager.loadAnalyticsPlugins(act);
			AonePluginManager.loadSharePlugins(act);
		}
	}

	/**
	 * Pays through the Hashtable overload with cp_ext "cp-1", then blocks until the listener has
	 * stored an outcome, and returns it.
	 */
	private Object pay(Activity act) throws Exception {
		result[0] = null;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("id", "shokudooo.gem.100");
		params.put("cp_ext", "cp-1");
		params.put("purchase_num", "1");
		AoneGame.pay(act, params, listener);
		waitFor(() -> result[0] != null);
		return result[0];
	}

	/**
	 * Every outcome goes into the result slot and raises results. A cancel becomes
	 * AoneErrorInfo(2, "canceled"), so a cancel and a failure are checked the same way, through
	 * getCode.
	 */
	private final AonePayListener listener = new AonePayListener() {
		public void onPaySucceed(Bundle extra) { result[0] = extra; results++; }
		public void onPayFailed(AoneErrorInfo e) { result[0] = e; results++; }
		public void onPayCanceled() { result[0] = new AoneErrorInfo(2, "canceled"); results++; }
	};

	/** The stand-in's latest order of a user; it has no query command for an order's cp_ext. */
	private static String serverLatestCpExt(long userId) throws Exception {
		// Follows the private static ORDERS, then its latestByUser map, then the order's cpExt. If
		// the user has no order, the map returns null and order.getClass() throws a
		// NullPointerException.
		Field orders = AoneServer.class.getDeclaredField("ORDERS");
		orders.setAccessible(true);
		Object store = orders.get(null);
		Field latest = store.getClass().getDeclaredField("latestByUser");
		latest.setAccessible(true);
		Object order = ((Map<?, ?>) latest.get(store)).get(userId);
		Field cpExt = order.getClass().getDeclaredField("cpExt");
		cpExt.setAccessible(true);
		return (String) cpExt.get(order);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Deadline of 10 s. Each round runs the posted main-looper work and then sleeps 20 ms, so
		// a condition that turns true after three rounds is seen after about 60 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
