package com.milerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.billing.util.IabHelper;
import com.google.billing.util.Inventory;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.AonePayListener;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.pay.AonePayScreensTest.GameActivity;

import java.util.Hashtable;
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

	private final Object[] result = new Object[1];

	@Test
	public void unpaidIsCancelledPaidIsCommittedAndConsumed() throws Exception {
		AoneServer.ensureRunning();
		Activity act = Robolectric.buildActivity(GameActivity.class).setup().get();
		AoneGame.init(act);
		waitFor(AoneGame::isChannelInited);
		AoneGame.quickLogin(act, new AoneLoginListener() {
			public void onLoginSucceed(Bundle extra) { result[0] = "login"; }
			public void onLoginFailed(AoneErrorInfo e) { result[0] = e; }
			public void onLoginCanceled() { result[0] = "cancel"; }
		});
		waitFor(() -> result[0] != null);
		assertEquals("login", result[0]);
		AoneGame.submitRoleData(new JSONObject().put("aoneRoleId", "1").put("aoneGroupId", "1")
				.put("aoneRoleName", "chef").put("aoneRoleLevel", "1").put("aoneGroupName", "s1")
				.put("aoneRoleVip", "0").put("action", "login"));
		waitFor(() -> AonePluginManager.getReceiptListener("googleplay") != null);

		assertEquals(2, ((AoneErrorInfo) pay(act)).getCode());

		IabHelper.setPaidForTest(true);
		try {
			assertTrue(pay(act) instanceof Bundle);
		} finally {
			IabHelper.setPaidForTest(false);
		}
		String order = new JSONObject(AonePluginManager.getReceipt("googleplay"))
				.getJSONObject("purchase").getString("developerPayload");
		result[0] = null;
		AoneRequest.create().queryPaynoStatus(order, (code, data) -> result[0] = data.getString("payno_status"));
		waitFor(() -> result[0] != null);
		assertEquals("success", result[0]);

		IabHelper store = new IabHelper(act, "");
		store.startSetup(r -> store.queryInventoryAsync((r2, inv) -> result[0] = inv));
		result[0] = null;
		waitFor(() -> result[0] != null);
		assertFalse(((Inventory) result[0]).hasPurchase("shokudooo.gem.100"));
	}

	private Object pay(Activity act) throws Exception {
		result[0] = null;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("id", "shokudooo.gem.100");
		params.put("cp_ext", "cp-1");
		params.put("purchase_num", "1");
		AoneGame.pay(act, params, new AonePayListener() {
			public void onPaySucceed(Bundle extra) { result[0] = extra; }
			public void onPayFailed(AoneErrorInfo e) { result[0] = e; }
			public void onPayCanceled() { result[0] = new AoneErrorInfo(2, "canceled"); }
		});
		waitFor(() -> result[0] != null);
		return result[0];
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
