/*
 * Drives the SDK's pay activities, the receipt-commit service and the share dialog under
 * Robolectric against a locally run server. setUp builds a host activity that forwards activity
 * results to the SDK, initialises the SDK, quick-logs in a new account and then plants the pay
 * listener in a private static of AoneGame, so pay screens built straight from intents report to
 * it. Every callback, whether pay outcome, login, billing setup, inventory query or server status,
 * writes the one shared result slot, and each wait resets it first. Private statics of the config
 * classes are flipped by reflection and restored in finally blocks; IabHelper.setPaidForTest
 * switches the billing helper between paid and unpaid purchases.
 */
package com.milerix.aonegame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.billing.util.IabHelper;
import com.google.billing.util.Inventory;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.AonePayListener;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AonePayUtils;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneWebPayUtils;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneShareResultListener;
import com.milerix.plugin.PluginWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import aoneserver.AoneServer;

/** The SDK's pay screens and share dialog against the Aone server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AonePayScreensTest {

	/** Passes activity results on to the SDK, as the game's activity does. */
	public static class GameActivity extends Activity {
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Pay screens started for a result from the host deliver it back through
			// AoneGame.onActivityResult.
			AoneGame.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The product id used by every pay test; the unknown-product cases use "no.such.item" instead.
	 */
	private static final String GEM = "shokudooo.gem.100";
	private Activity game;
	/**
	 * One slot for every asynchronous answer; it must be null before a wait, since waitFor only
	 * checks that it is non-null.
	 */
	private final Object[] result = new Object[1];
	private final AonePayListener listener = new AonePayListener() {
		public void onPaySucceed(Bundle extra) { result[0] = extra; }
		public void onPayFailed(AoneErrorInfo e) { result[0] = e; }
		public void onPayCanceled() { result[0] = "canceled"; }
	};

	@Before
	public void setUp() throws Exception {
		AoneServer.ensureRunning();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		AoneGame.init(game);
		waitFor(AoneGame::isChannelInited);
		// Each test pays as a freshly quick-logged account, so the pay screens have a logged-in
		// user.
		AoneGame.quickLogin(game, new AoneLoginListener() {
			public void onLoginSucceed(Bundle extra) { result[0] = "login"; }
			public void onLoginFailed(AoneErrorInfo e) { result[0] = e; }
			public void onLoginCanceled() { result[0] = "cancel"; }
		});
		waitFor(() -> result[0] != null);
		// On a failed login the assertion message shows the error's text rather than the error
		// object.
		assertEquals("login", result[0] instanceof AoneErrorInfo ? ((AoneErrorInfo) result[0]).getMessage() : result[0]);
		result[0] = null;
		// Activities built directly from intents never pass through AoneGame.pay, so the listener
		// is written into AoneGame's static field by reflection.
		setStatic(AoneGame.class, "mPayListener", listener);
	}

	@Test
	public void nationalPayScreenShowsCommittedOrderAndPayTypes() throws Exception {
		// payWay "0" makes AoneGame.pay start the national pay screen; the finally block puts back
		// "1".
		setStatic(AoneConfigManager.class, "payWay", "0");
		// A discount of "80" gives 240.0 CNY × 80 / 100 = 192.0 CNY and the text "8.0/10 of the
		// price".
		AoneProductManager.getProductInfoById(GEM).discount = "80";
		// Two icon names give two pay types; the finally block clears the list again.
		PluginWrapper.setmPayIconName("aone_aggregate_ipaynow_wechat");
		PluginWrapper.setmPayIconName("aone_aggregate_ipaynow_alipay");
		try {
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("id", GEM);
			params.put("cp_ext", "cp-national");
			params.put("purchase_num", "2");
			AoneGame.pay(game, params, listener);
			Intent started = shadowOf(game).getNextStartedActivity();
			assertEquals(AoneNationalPayActivity.class.getName(), started.getComponent().getClassName());
			AoneNationalPayActivity pay = Robolectric.buildActivity(AoneNationalPayActivity.class, started)
					.setup().get();
			waitFor(() -> find(pay, "aone_aggregate_pay_confirm") != null);
			assertTrue(pay.mInnerOrder.length() > 0);
			assertEquals("100 Gems x 2", text(pay, "aone_aggregate_pro_name"));
			assertEquals("240.0 CNY", text(pay, "aone_aggregate_pro_price"));
			assertEquals("192.0 CNY", text(pay, "aone_aggregate_pro_price_discount"));
			assertEquals("8.0/10 of the price", text(pay, "aone_aggregate_pro_discount"));
			RadioGroup group = (RadioGroup) find(pay, "aone_aggregate_radiogroup");
			assertTrue(find(pay, "radiobutton_aone_aggregate_ipaynow_wechat") != null);
			assertTrue(find(pay, "radiobutton_aone_aggregate_ipaynow_alipay") != null);
			assertEquals(4, group.getChildCount()); // one button and one line per pay type

			// Confirming with no pay type chosen shows a hint toast and reports nothing to the
			// listener.
			find(pay, "aone_aggregate_pay_confirm").performClick();
			assertEquals(AoneUiUtils.getResString(pay, "aone_aggregate_hint_text"), ShadowToast.getTextOfLatestToast());
			assertNull(result[0]);
			find(pay, "aone_aggregate_back").performClick();
			assertEquals("canceled", result[0]);
			assertTrue(pay.isFinishing());
		} finally {
			PluginWrapper.getmPayIconNames().clear();
			AoneProductManager.getProductInfoById(GEM).discount = "";
			setStatic(AoneConfigManager.class, "payWay", "1");
		}
	}

	@Test
	public void payScreensCommitAndPayThroughGooglePlay() throws Exception {
		StringBuilder wrong = new StringBuilder();
		// Each screen is tried in turn and any unexpected outcome is collected, so one failing
		// screen does not hide the others.
		for (Class<? extends Activity> screen : Arrays.asList(AonePayActivity.class, AoneLocalPayActivity.class,
				AoneOverseasPayActivity.class)) {
			result[0] = null;
			Intent intent = new Intent(game, screen);
			intent.putExtra("productId", GEM);
			intent.putExtra("order", "cp-" + screen.getSimpleName());
			intent.putExtra("sdkName", "googleplay");
			Robolectric.buildActivity(screen, intent).setup();
			try {
				waitFor(() -> result[0] != null);
			} catch (AssertionError e) {
				result[0] = "no result";
			}
			// the billing stand-in answers unpaid: the user cancelled
			if (!(result[0] instanceof AoneErrorInfo && ((AoneErrorInfo) result[0]).getCode() == 2)
					&& !"canceled".equals(result[0])) {
				wrong.append(screen.getSimpleName()).append(": ").append(result[0]).append("; ");
			}
		}
		assertEquals("", wrong.toString());

		result[0] = null;
		// Purchases now come back paid; the finally block switches this off for the following
		// tests.
		IabHelper.setPaidForTest(true);
		try {
			Intent intent = new Intent(game, AoneOverseasPayActivity.class).putExtra("productId", GEM)
					.putExtra("order", "cp-paid");
			Robolectric.buildActivity(AoneOverseasPayActivity.class, intent).setup();
			waitFor(() -> result[0] != null);
		} finally {
			IabHelper.setPaidForTest(false);
		}
		// The message shows what came back if it is not a success Bundle.
		assertTrue(String.valueOf(result[0]), result[0] instanceof Bundle);
		// the records of the paid and of the cancelled order are gone
		for (HashMap<String, String> record : AoneProductManager.loadAllRecords(game)) {
			assertFalse(record.toString(), Arrays.asList("cp-paid", "cp-AoneOverseasPayActivity").contains(record.get("cpext")));
		}
		// the screen leaves the purchase unconsumed; the next pay's query commits and consumes it
		AoneGame.queryPaynoStatus(null);
		IabHelper store = store();
		// store() sets up a new billing helper each time, and the test waits until GEM is no
		// longer owned.
		waitFor(() -> !owned(store));
	}

	@Test
	public void localPayScreenReportsRefusedOrderUnknownProductAndFailedReceiptCommit() throws Exception {
		Intent unknown = new Intent(game, AoneLocalPayActivity.class).putExtra("productId", "no.such.item")
				.putExtra("order", "cp-unknown").putExtra("sdkName", "googleplay");
		// The server refuses an order for an unknown product, which the screen reports as error
		// code 1.
		Robolectric.buildActivity(AoneLocalPayActivity.class, unknown).setup(); // the server refuses the order
		waitFor(() -> result[0] != null);
		assertEquals(1, ((AoneErrorInfo) result[0]).getCode());
		// Each row names a static field, the value under test and the value restored afterwards.
		for (String[] way : new String[][] { { "payWay", "0", "1" }, { "againstFakePay", "false", "true" } }) {
			result[0] = null; // the built-in pay screen; a pay that commits no order first
			Class<?> config = way[0].equals("payWay") ? AoneConfigManager.class : AoneAonesdkManager.class;
			setStatic(config, way[0], way[1]);
			try {
				Activity local = Robolectric.buildActivity(AoneLocalPayActivity.class, unknown).setup().get();
				// The error is already reported during setup(), since there is no wait before this
				// check.
				assertEquals(1, ((AoneErrorInfo) result[0]).getCode());
				assertTrue(local.isFinishing());
			} finally {
				setStatic(config, way[0], way[2]);
			}
		}

		// paid, but the server is gone when the receipt is committed
		result[0] = null;
		// Reads the server's private ORDERS store and its orders map by reflection, to see when
		// the screen has committed its order.
		Object store = field(AoneServer.class, null, "ORDERS");
		Map<?, ?> orders = (Map<?, ?>) field(store.getClass(), store, "orders");
		int before = orders.size();
		IabHelper.setPaidForTest(true);
		try {
			Robolectric.buildActivity(AoneLocalPayActivity.class, new Intent(game, AoneLocalPayActivity.class)
					.putExtra("productId", GEM).putExtra("order", "cp-gone").putExtra("sdkName", "googleplay")).setup();
			// Once the order reaches the server, stopping the server makes the later receipt
			// commit fail; the finally block starts it again.
			waitFor(() -> orders.size() > before);
			AoneServer.stop();
			waitFor(() -> result[0] != null);
		} finally {
			IabHelper.setPaidForTest(false);
			AoneServer.ensureRunning();
		}
		assertEquals(1, ((AoneErrorInfo) result[0]).getCode());
		AoneGame.queryPaynoStatus(null); // commits and consumes the purchase
		IabHelper billing = store();
		waitFor(() -> !owned(billing));
	}

	@Test
	public void webPayResultUrlsReachListenerAndCloseAsksFirst() throws Exception {
		String[] urls = { "success", "failed", "cancel" };
		List<Object> results = new ArrayList<Object>();
		for (String status : urls) {
			result[0] = null;
			Intent intent = new Intent(game, AoneWebViewPayActivity.class);
			intent.putExtra("productId", GEM);
			intent.putExtra("order", "cp-web");
			AoneWebViewPayActivity web = Robolectric.buildActivity(AoneWebViewPayActivity.class, intent).setup().get();
			assertEquals("https://127.0.0.1:" + AoneConfigManager.getWebPayPort() + "/"
					+ AoneConfigManager.getWebProductPayPage(), web.firstUrl);
			WebView view = (WebView) find(web, "webview_content");
			// True means the screen handled the back-to-game address itself; its status decides
			// success, failure or cancel.
			assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
					"https://local.01game.com/back_to_game.html?status=" + status));
			waitFor(() -> result[0] != null);
			assertTrue(web.isFinishing());
			results.add(result[0]);
		}
		assertTrue(results.get(0) instanceof Bundle);
		assertEquals(1, ((AoneErrorInfo) results.get(1)).getCode());
		assertEquals("canceled", results.get(2));

		AoneWebViewPayActivity web = Robolectric.buildActivity(AoneWebViewPayActivity.class,
				new Intent(game, AoneWebViewPayActivity.class).putExtra("productId", GEM)).setup().get();
		find(web, "imageview_closewebview").performClick();
		// Closing asks first in a dialog; confirming exit reports a cancel and finishes.
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		result[0] = null;
		exit.findViewById(AoneUiUtils.getResId(web, "button_exit_true")).performClick();
		assertEquals("canceled", result[0]);
		assertTrue(web.isFinishing());

		// after a third-party site, the server's answer on the order is the one result
		AoneWebViewPayActivity shop = Robolectric.buildActivity(AoneWebViewPayActivity.class,
				new Intent(game, AoneWebViewPayActivity.class).putExtra("productId", GEM)).setup().get();
		WebView view = (WebView) find(shop, "webview_content");
		// Visiting a page on another host changes the close behaviour: confirming exit reports
		// nothing at once, and the result comes later from the server's answer on the order.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://shop.example.com/checkout");
		find(shop, "imageview_closewebview").performClick();
		result[0] = null;
		try {
			ShadowDialog.getLatestDialog().findViewById(AoneUiUtils.getResId(shop, "button_exit_true")).performClick();
			assertNull(result[0]);
			waitFor(() -> result[0] != null);
		} finally {
			// Clears the SDK's third-host flag so later web-pay screens do not start in that
			// state.
			AoneWebPayUtils.isThirdHost(false);
		}
	}

	@Test
	public void payActivityReportsFailuresAndCloses() throws Exception {
		Intent intent = new Intent(game, AonePayActivity.class).putExtra("productId", GEM).putExtra("order", "cp-fail");
		// Only "webpay" is enabled, so the "googleplay" SDK this screen uses is not, and the
		// screen fails and finishes; null enables all channels again.
		AoneGame.enablePayChannels("webpay"); // the only pay SDK is not enabled
		try {
			AonePayActivity pay = Robolectric.buildActivity(AonePayActivity.class, intent).setup().get();
			assertTrue(result[0] instanceof AoneErrorInfo);
			assertTrue(pay.isFinishing());
		} finally {
			AoneGame.enablePayChannels(null);
		}
		// an SDK that has its order committed before paying, with the server unreachable
		AoneServer.stop();
		// An empty commitAfterPays list makes "googleplay" commit its order before paying, which
		// fails because the server has been stopped.
		setStatic(AoneConfigManager.class, "commitAfterPays", new ArrayList<String>());
		try {
			result[0] = null;
			AonePayActivity pay = Robolectric.buildActivity(AonePayActivity.class, intent).setup().get();
			waitFor(() -> result[0] != null);
			assertTrue(result[0] instanceof AoneErrorInfo);
			assertTrue(pay.isFinishing());
		} finally {
			setStatic(AoneConfigManager.class, "commitAfterPays", new ArrayList<String>(Arrays.asList("googleplay")));
			AoneServer.ensureRunning();
		}
	}

	@Test
	public void commitReceiptServiceCommitsStoredRecordsAndOpensRetryScreen() throws Exception {
		// paid orders of two roles whose commits did not reach the server, stored on the device
		AoneGame.submitRoleData("r1", "Hero", 1, "s1", "Server 1", 0);
		String first = serverOrder("cp-s1");
		AoneProductManager.saveRecord(game, GEM, first, "googleplay", "cp-s1", "{\"purchase\":{\"productId\":\"" + GEM + "\"}}");
		AoneGame.submitRoleData("r2", "Hero", 1, "s2", "Server 2", 0);
		String second = serverOrder("cp-s2");
		AoneProductManager.saveRecord(game, GEM, second, "googleplay", "cp-s2", "");
		assertEquals("r1", AoneProductManager.getCpGroupIDAndCpRoleID(game, "cp-s1")[1]);
		assertEquals("r2", AoneProductManager.getCpGroupIDAndCpRoleID(game, "cp-s2")[1]);

		// create() then startCommand(flags 0, start id 1) runs the service as a normal start
		// would.
		Robolectric.buildService(AoneCommitReceiptService.class).create().startCommand(0, 1);
		waitFor(() -> AoneProductManager.loadRecord(game, first).isEmpty());
		// with no receipt verification the stored orders themselves are committed
		setStatic(AoneAonesdkManager.class, "againstFakePay", "false");
		try {
			Robolectric.buildService(AoneCommitReceiptService.class).create().startCommand(0, 2);
			waitFor(() -> AoneProductManager.loadRecord(game, second).isEmpty());
		} finally {
			setStatic(AoneAonesdkManager.class, "againstFakePay", "true");
		}

		AonePayUtils.startCommitReceiptUI("googleplay");
		// The retry screen is started from the application context, so the intent is read from the
		// application's shadow.
		Intent retry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AoneRetryCommitReceiptActivity.class.getName(), retry.getComponent().getClassName());
	}

	private String serverOrder(String cpExt) throws Exception {
		String[] order = new String[1];
		// The order takes the current role's ids, as a real pay does.
		AoneProductManager.setIsOpenPay(true);
		AoneRequest.create().payCommitOrder(game, GEM, "", "googleplay", cpExt, "",
				(code, info) -> order[0] = info.getString("order"));
		waitFor(() -> order[0] != null);
		return order[0];
	}

	@Test
	public void webPayScreenClosesOnUnknownProductOpensSmsLinksAndRepostsOnce() throws Exception {
		AoneWebViewPayActivity web = Robolectric.buildActivity(AoneWebViewPayActivity.class,
				new Intent(game, AoneWebViewPayActivity.class).putExtra("productId", "no.such.item")).setup().get();
		assertEquals(1, ((AoneErrorInfo) result[0]).getCode());
		assertTrue(web.isFinishing());

		web = Robolectric.buildActivity(AoneWebViewPayActivity.class,
				new Intent(game, AoneWebViewPayActivity.class).putExtra("productId", GEM)).setup().get();
		WebView view = (WebView) find(web, "webview_content");
		WebViewClient client = shadowOf(view).getWebViewClient();
		// An "sms:" address is handled by starting an activity on "smsto:12345"; a body query
		// becomes the sms_body extra.
		assertTrue(client.shouldOverrideUrlLoading(view, "sms:12345"));
		assertEquals("smsto:12345", shadowOf(web).getNextStartedActivity().getData().toString());
		assertTrue(client.shouldOverrideUrlLoading(view, "smsto:12345?body=hi"));
		Intent sms = shadowOf(web).getNextStartedActivity();
		assertEquals("smsto:12345", sms.getData().toString());
		assertEquals("hi", sms.getStringExtra("sms_body"));

		// the pay page, reached again with back history, is posted again once, not again and again
		int[] posts = { 0 };
		// A WebView that only counts postUrl calls, put in place of the screen's own web view.
		WebView page = new WebView(web) {
			@Override
			public void postUrl(String url, byte[] postData) {
				posts[0]++;
			}
		};
		shadowOf(page).setCanGoBack(true);
		web.mWebViewContent = page;
		// The pay page address is firstUrl with the private smd and lang_ values as the sign and
		// lang parameters.
		String first = web.firstUrl + "?sign=" + field(AoneWebViewPayActivity.class, web, "smd") + "&lang="
				+ field(AoneWebViewPayActivity.class, web, "lang_");
		client.onPageFinished(page, first);
		client.onPageFinished(page, first); // the repost
		// A second finish on the same page does not post again.
		assertEquals(1, posts[0]);
		client.onPageFinished(page, web.firstUrl + "?page=2");
		client.onPageFinished(page, first);
		// After another page has finished, the pay page is posted once more, giving 2 posts.
		assertEquals(2, posts[0]);
	}

	@Test
	public void retryCommitReceiptScreen() throws Exception {
		// plugins as a new start loads them: each consumes at most one queried purchase a session
		AonePluginManager.loadIapPlugins(game);
		AonePluginManager.initIapSdksParams(AoneChannelManager.getChannelParams());
		AoneGame.queryPaynoStatus(null); // the billing setup the game's role login runs
		ShadowLooper.idleMainLooper();
		Intent intent = new Intent(game, AoneRetryCommitReceiptActivity.class).putExtra("sdkName", "googleplay");
		AoneRetryCommitReceiptActivity cancel = Robolectric.buildActivity(AoneRetryCommitReceiptActivity.class, intent)
				.setup().get();
		// Cancelling the retry screen only finishes it.
		find(cancel, "aone_cancelCommitReceipt").performClick();
		assertTrue(cancel.isFinishing());

		// the store holds a paid purchase for an order the server has not seen paid
		String[] order = new String[1];
		AoneProductManager.setIsOpenPay(true); // the role ids come from the current role, as when paying
		AoneRequest.create().payCommitOrder(game, GEM, "", "googleplay", "cp-retry", "",
				(code, info) -> order[0] = info.getString("order"));
		waitFor(() -> order[0] != null);
		IabHelper.setPaidForTest(true);
		try {
			// The purchase carries the server order as its payload; the server has not been told
			// of it, so its status is still "fail".
			store().launchPurchaseFlow(game, GEM, 1, (r, p) -> { }, order[0]);
		} finally {
			IabHelper.setPaidForTest(false);
		}
		assertEquals("fail", paynoStatus(order[0]));

		AoneRetryCommitReceiptActivity retry = Robolectric.buildActivity(AoneRetryCommitReceiptActivity.class, intent)
				.setup().get();
		// Retrying finishes the screen at once; the commit and consumption go on afterwards.
		find(retry, "aone_retryCommitReceipt").performClick();
		assertTrue(retry.isFinishing());
		IabHelper store = store();
		waitFor(() -> !owned(store));
		assertEquals("success", paynoStatus(order[0]));
	}

	private String paynoStatus(String order) throws Exception {
		result[0] = null;
		// The server's payno_status for the order is stored in the result slot.
		AoneRequest.create().queryPaynoStatus(order, (code, data) -> result[0] = data.getString("payno_status"));
		waitFor(() -> result[0] != null);
		return (String) result[0];
	}

	@Test
	public void shareDoesNothingWithoutSharePluginsAndOpensDialogWithTwo() throws Exception {
		AoneShareResultListener shareListener = new AoneShareResultListener() {
			public void onSuccessed() { result[0] = "shared"; }
			public void onFailed(int code, String msg) { result[0] = code; }
			public void onCanceled() { result[0] = "canceled"; }
			public void onResult(int code, String msg) { result[0] = code; }
		};
		Hashtable<String, String> info = new Hashtable<String, String>();
		// Without share SDK names, share opens no dialog and calls no listener method, so the
		// latest dialog stays the same.
		Dialog before = ShadowDialog.getLatestDialog();
		AoneGame.share(game, info, shareListener);
		ShadowLooper.idleMainLooper();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(result[0]);

		List<String> names = AoneConfigManager.getShareSdkNames();
		String lang = AoneGame.getLang();
		// getShareSdkNames returns the list the SDK reads, so adding two names to it enables
		// sharing; the names and the language are put back in finally.
		names.addAll(Arrays.asList("facebook", "line"));
		try {
			AoneGame.share(game, info, shareListener);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			GridView grid = (GridView) dialog.findViewById(AoneUiUtils.getResId(game, "aone_share_gridview"));
			assertEquals(4, grid.getAdapter().getCount());
			// Cancelling closes the dialog without calling any listener method.
			dialog.findViewById(AoneUiUtils.getResId(game, "aone_share_cancel")).performClick();
			assertTrue(!dialog.isShowing());
			assertNull(result[0]);
		} finally {
			names.clear();
			AoneGame.setLang(game, lang);
		}
	}

	private IabHelper store() throws Exception {
		IabHelper store = new IabHelper(game, "");
		result[0] = null;
		// The setup answer arrives through the result slot, so the helper is returned only once
		// setup has finished.
		store.startSetup(r -> result[0] = r);
		waitFor(() -> result[0] != null);
		return store;
	}

	private boolean owned(IabHelper store) throws Exception {
		result[0] = null;
		// The inventory arrives asynchronously through the result slot.
		store.queryInventoryAsync((r, inv) -> result[0] = inv);
		waitFor(() -> result[0] != null);
		return ((Inventory) result[0]).hasPurchase(GEM);
	}

	private static View find(Activity a, String id) {
		return a.findViewById(AoneUiUtils.getResId(a, id));
	}

	private static String text(Activity a, String id) {
		return ((TextView) find(a, id)).getText().toString();
	}

	/**
	 * Writes a private static field by reflection.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static Object field(Class<?> c, Object target, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	/**
	 * Unlike the login tests' waitFor, this one fails inside the loop once 10 seconds pass and
	 * idles the looper without moving its clock by a set step.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
