/*
 * Runs AoneGame's background jobs against AoneServer under Robolectric. setUp initialises AoneGame
 * on a plain activity, waits for the channel config, then gives the device a random id so each
 * test starts as a device the server has never seen. Requests answer on a worker thread and post
 * back to the main looper, so waitFor runs the looper while polling. Reflection reaches private
 * state: setStatic resets AoneGame's init flag, and serverRoles reads the roles the server has
 * stored.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.milerix.aonegame.message.KVPair;
import com.milerix.aonegame.message.PayProductInfo;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneQuickRegisterUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import aoneserver.AoneServer;

/** AoneGame's headless jobs against the Aone server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AoneGameTest {

	private Activity game;
	private Bundle succeed;
	private AoneErrorInfo failed;
	/**
	 * Stores the latest success extra or error; tests set succeed back to null between logins.
	 */
	private final AoneLoginListener listener = new AoneLoginListener() {
		public void onLoginSucceed(Bundle extra) { succeed = extra; }
		public void onLoginFailed(AoneErrorInfo err) { failed = err; }
		public void onLoginCanceled() { }
	};

	@Before
	public void setUp() {
		// A previous test may have stopped the server.
		AoneServer.ensureRunning();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		AoneGame.init(game);
		waitFor(AoneGame::isChannelInited);
		// a device the server has not seen
		AoneGame.getDeviceInfo().device_id = "dev" + UUID.randomUUID();
	}

	@Test
	public void initStoresChannelConfigAndProducts() throws Exception {
		// forget the config of earlier tests, then init again
		setStatic(AoneGame.class, "mInited", false);
		// Clearing both flags and the stored params and products makes init load everything again
		// from the server.
		AoneGame.setChannelInited(false);
		AoneChannelManager.setChannelParams(new ArrayList<KVPair>());
		AoneProductManager.setProductList(new ArrayList<PayProductInfo>());
		AoneGame.init(game);
		waitFor(AoneGame::isChannelInited);
		// The channel params are keyed by name, so the client id is read under Google_ClientId.
		assertEquals("stand-in-client-id", AoneChannelManager.getChannelParams().get("Google_ClientId"));
		List<AoneProductInfo> products = AoneGame.getProducts();
		assertEquals(2, products.size());
		// The order of products is not fixed, so gem is picked out by its id.
		AoneProductInfo gem = products.get(0).id.equals("shokudooo.gem.100") ? products.get(0) : products.get(1);
		assertEquals("shokudooo.gem.100", gem.id);
		// amount is a floating value, so it is compared within 0.001.
		assertEquals(120, gem.amount, 0.001);
		assertEquals("JPY", gem.currency);
		// no product of that type: the product itself
		assertSame(gem, AoneProductManager.getProductInfoByIdAndType(gem.id, "monthly"));
	}

	@Test
	public void quickLoginRegistersGuestOnceThenLogsSameUserIn() {
		AoneGame.quickLogin(game, listener);
		waitFor(() -> succeed != null);
		String userId = AoneGame.getUserId();
		// The first login registered a guest and stored its password.
		String password = AoneQuickRegisterUtils.getQAccountInfo().get("password");
		assertTrue(password != null && password.length() > 0);

		succeed = null;
		// The stored account info is emptied, so a second registration would show up as a new
		// password.
		AoneQuickRegisterUtils.setQAccountInfo(new HashMap<String, String>());
		AoneGame.quickLogin(game, listener);
		waitFor(() -> succeed != null);
		assertEquals(userId, AoneGame.getUserId());
		// no second registration: nothing new was stored
		assertNull(AoneQuickRegisterUtils.getQAccountInfo().get("password"));
		assertNull(failed);
	}

	@Test
	public void quickLoginReportsFailureWhenServerIsDown() throws Exception {
		AoneServer.stop();
		try {
			AoneGame.quickLogin(game, listener);
			waitFor(() -> failed != null);
			// -1 is reported when the server gives no answer.
			assertEquals(-1, failed.getCode());
			assertNull(succeed);
		} finally {
			AoneServer.ensureRunning();
		}
	}

	@Test
	public void requestsAnswerWhenServerIsDown() throws Exception {
		AoneGame.quickLogin(game, listener);
		waitFor(() -> succeed != null);
		AoneServer.stop();
		try {
			// Integer rather than int so that null means the callback has not run yet.
			final Integer[] codes = new Integer[2];
			// no callback: the failure must still not throw on the main thread
			AoneRequest.create().queryChannelConfig(null);
			AoneRequest.create().queryOrderStatusAPI((code, bundle) -> codes[0] = code);
			AoneRequest.create().queryCEBSign((code, bundle) -> codes[1] = code, "x");
			waitFor(() -> codes[0] != null && codes[1] != null);
			// A pause and one more looper run let any failure posted late, such as from the call
			// with no callback, run before the checks.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			assertEquals(-1, (int) codes[0]);
			assertEquals(-1, (int) codes[1]);
		} finally {
			AoneServer.ensureRunning();
		}
	}

	@Test
	public void submitRoleDataReachesServer() throws Exception {
		AoneGame.quickLogin(game, listener);
		waitFor(() -> succeed != null);
		String roleId = "r" + UUID.randomUUID().toString().substring(0, 8);
		AoneGame.submitRoleData(roleId, "Hero", 3, "s1", "Server 1", 0);
		Map<?, ?> roles = serverRoles();
		// The server keys roles by user id, server id and role id joined with slashes.
		String key = AoneGame.getUserId() + "/s1/" + roleId;
		// The submission is sent in the background, so the live map is polled until the key
		// appears.
		waitFor(() -> roles.containsKey(key));
	}

	@Test
	public void enableLocalPayAnswersServerFlag() {
		final Boolean[] enabled = { null };
		AoneServer.setLocalPayEnabled(true);
		try {
			AoneGame.enableLocalPay(isEnable -> enabled[0] = isEnable);
			waitFor(() -> enabled[0] != null);
		} finally {
			// Reset to null in finally so later tests see the server's default flag.
			AoneServer.setLocalPayEnabled(null);
		}
		assertTrue(enabled[0]);
	}

	/** The stand-in's role records; it has no query command for them. */
	private static Map<?, ?> serverRoles() throws Exception {
		Field orders = AoneServer.class.getDeclaredField("ORDERS");
		orders.setAccessible(true);
		// ORDERS is a static field, so it is read with a null instance.
		Object store = orders.get(null);
		Field roles = store.getClass().getDeclaredField("roles");
		roles.setAccessible(true);
		return (Map<?, ?>) roles.get(store);
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// The field is static, so it is set with a null instance.
		f.set(null, value);
	}

	/** Lets the worker thread answer and its callback run on the main looper. */
	private static void waitFor(BooleanSupplier condition) {
		// Ten seconds; past that the assertion fails the test instead of letting it hang.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
