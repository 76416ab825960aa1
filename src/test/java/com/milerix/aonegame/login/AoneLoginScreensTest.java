/*
 * Drives the SDK's login activities end to end under Robolectric, against a locally run server.
 * Each test first starts that server if needed, builds a plain host activity, initialises the SDK
 * and waits for its asynchronous channel setup, then gives the device a fresh random id so no
 * server-side memory of the device carries over. Most tests call open(), which runs AoneGame.login
 * and builds the started AoneLoginActivity, then work it through helpers that find views by
 * resource name and idle the main looper. Server answers arrive on worker threads, so outcomes are
 * awaited with waitFor while the shared listener records success in succeed and cancellation in
 * canceled.
 */
package com.milerix.aonegame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import aoneserver.AoneServer;

/** The SDK's login screens, opened by AoneGame.login (login way "0") against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AoneLoginScreensTest {

	/**
	 * Every account the tests create on the server uses this password, so logging in with it is
	 * expected to succeed.
	 */
	private static final String PASSWORD = "secret1";

	/**
	 * Null until the listener reports a success; tests set it back to null before a second login
	 * so the next waitFor waits for the new answer.
	 */
	private Bundle succeed;
	/**
	 * Set by onLoginCanceled and never cleared inside a test; JUnit builds a new test instance per
	 * test method, so it starts false each time.
	 */
	private boolean canceled;
	/**
	 * onLoginFailed records nothing, so a failed login shows up only as a "timed out" assertion
	 * from waitFor.
	 */
	private final AoneLoginListener listener = new AoneLoginListener() {
		public void onLoginSucceed(Bundle extra) { succeed = extra; }
		public void onLoginFailed(AoneErrorInfo err) { }
		public void onLoginCanceled() { canceled = true; }
	};
	private Activity game;
	/**
	 * The login activity most recently built by open() or by the loop in
	 * otherLoginWaysInflateTheirForms; view, text, type and click all act on it.
	 */
	private Activity screen;

	@Before
	public void setUp() {
		// The server is shared by all tests and is started only when not already running.
		AoneServer.ensureRunning();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		AoneGame.init(game);
		// Login calls come only after the asynchronous channel setup reports done.
		waitFor(AoneGame::isChannelInited);
		// every test runs on a device the server has not seen
		AoneGame.getDeviceInfo().device_id = "dev" + UUID.randomUUID();
	}

	@Test
	public void accountLoginWrongPasswordStaysThenRightPasswordSucceeds() {
		// The account exists on the server before the screen opens, so the wrong password is the
		// only reason this first login fails.
		String user = onServer();
		open();
		type(user, "wrong-password");
		click("button_login");
		// Waiting for the toast makes sure the server has answered the failed login before the
		// test checks that the screen is still open.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(screen.isFinishing());
		type(user, PASSWORD);
		click("button_login");
		waitFor(() -> succeed != null);
		assertEquals(user, succeed.getString("displayName"));
		// false here for an existing account; the registration and quick-login tests expect true.
		assertFalse(succeed.getBoolean("isCreateAccount"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void registerCreatesAccount() {
		open();
		// The first click switches the form to registration; the same button clicked again further
		// down submits it.
		click("button_regist");
		String user = newUser();
		type(user, PASSWORD);
		click("button_regist");
		waitFor(() -> succeed != null);
		assertEquals(user, succeed.getString("displayName"));
		assertTrue(succeed.getBoolean("isCreateAccount"));
	}

	@Test
	public void quickLoginOnNewDeviceShowsGeneratedAccountThenLogsIn() {
		open();
		click("button_quickLogin");
		// On a device the server has not seen, quick login shows a screen with
		// button_quickRegister and fills the user and password fields with the generated
		// credentials behind "Account: " and "Password: "; the negative lookahead rejects a
		// literal "null".
		waitFor(() -> view("button_quickRegister") != null);
		assertTrue(text("editText_user").matches("Account: (?!null)\\S+"));
		assertTrue(text("editText_password").matches("Password: (?!null)\\S+"));
		// Success arrives with no further click, so it comes from the screen's own timer, which
		// waitFor moves forward by idling the looper clock.
		waitFor(() -> succeed != null);
		assertTrue(succeed.getBoolean("isCreateAccount"));
	}

	@Test
	public void quickRegisterButtonKeepsScreenUntilLoginAnswers() {
		open();
		click("button_quickLogin");
		waitFor(() -> view("button_quickRegister") != null);
		// Clicking quick register does not finish the screen at once; the screen closes only after
		// the login answer has come in.
		view("button_quickRegister").performClick();
		assertFalse(screen.isFinishing());
		waitFor(() -> succeed != null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void reopeningLogsInLastAccountAndItsCancelShowsForm() {
		String user = onServer();
		open();
		type(user, PASSWORD);
		click("button_login");
		waitFor(() -> succeed != null);
		// Cleared so that the waitFor after the third open waits for the automatic login rather
		// than the first one.
		succeed = null;
		open();
		// With a saved account, reopening shows the auto-login screen naming that account instead
		// of the form.
		assertEquals(user, text("textviewAccount"));
		click("button_cancel");
		assertNotNull(view("button_login"));
		// Cancelling only dropped back to the form; the account is still saved, so this open logs
		// in again with no click.
		open();
		waitFor(() -> succeed != null);
		assertEquals(user, succeed.getString("displayName"));
	}

	@Test
	public void deletingOtherSavedAccountKeepsGuestAccount() {
		// The manager is used directly, without any screen, so it must be initialised with the
		// host activity first.
		AoneLoginManager.init(game);
		AoneLoginManager.saveAccount(newUser(), PASSWORD, AoneConstants.LOGINTYPE_AONE);
		String guest = newUser();
		AoneLoginManager.saveTempAccount(guest, guest);
		// The drop-down test shows the newest saved account at index 0, so with the guest saved
		// last, index 1 is the other account and the guest stays the recent one.
		AoneLoginManager.removeAccount(1);
		assertEquals(guest, AoneLoginManager.getRecentAccount().getAccount());
		assertTrue(AoneLoginManager.getRecentAccount().isTempAccount());
	}

	@Test
	public void savedAccountDropDownDeletesAndPicks() {
		String older = onServer(), newer = onServer();
		AoneLoginManager.init(game);
		AoneLoginManager.saveAccount(older, PASSWORD, AoneConstants.LOGINTYPE_AONE);
		AoneLoginManager.saveAccount(newer, PASSWORD, AoneConstants.LOGINTYPE_AONE);
		open();
		// Cancelling the auto-login of the newer account reaches the form, which is prefilled with
		// the most recently saved account.
		click("button_cancel");
		assertEquals(newer, text("editText_user"));
		click("imageOpen");
		// The saved-account list is shown in a popup window, found as the application's latest
		// popup.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(id("listview"));
		assertEquals(2, list.getCount());
		((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
		assertEquals(1, AoneLoginManager.getAccountCount());
		assertEquals(older, text("editText_user"));
		// No password is typed before logging in, so this success depends on picking the row
		// filling in the saved password.
		list.performItemClick(null, 0, 0);
		click("button_login");
		waitFor(() -> succeed != null);
		assertEquals(older, succeed.getString("displayName"));
	}

	@Test
	public void forgotPasswordOpensChangePageWhoseResultFillsUserName() {
		open();
		click("button_forget_password");
		// The dialog's confirm button carries the id button_change_password; the binding test
		// reuses it for its skip dialog.
		ShadowDialog.getLatestDialog().findViewById(id("button_change_password")).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The change page's result comes back to the login screen with this request code and
		// intent.
		assertEquals(1001, started.requestCode);
		Activity page = Robolectric.buildActivity(AoneChangePasswordWebActivity.class, started.intent).setup().get();
		WebView web = page.findViewById(id("webview_content"));
		// With back history present, the back image steps the web view back instead of closing the
		// page, which the invocation count confirms.
		shadowOf(web).setCanGoBack(true);
		page.findViewById(id("imageview_backwebview")).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// The back-to-game address with result=success finishes the page and sets a result
		// carrying the account value, here "chef123".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://local.game-host.example/back_to_game.html?account=chef123&result=success");
		assertTrue(page.isFinishing());
		// Robolectric does not pass results between activities built separately, so the page's
		// result code and intent are handed to the login screen by hand.
		shadowOf(screen).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals("chef123", text("editText_user"));
	}

	@Test
	public void userProtocolPageLoadsConfiguredUrl() {
		open();
		click("button_regist");
		// Checked after switching to the registration form.
		assertEquals(View.VISIBLE, view("text_read_protol").getVisibility());
		click("text_read_protol");
		Activity page = Robolectric.buildActivity(AoneUserProtocolActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		WebView web = page.findViewById(id("aone_user_protocol_webview"));
		// The protocol page loads its address as soon as it is created, with no further action.
		assertEquals("http://127.0.0.1:18791/protocol.html", shadowOf(web).getLastLoadedUrl());
		page.findViewById(id("aone_user_protocol_webview_back")).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void bindingGuestOnNewDeviceSkipsAsGuestOrBindsAccount() {
		// Turns binding on in the server's channel params; the finally block turns it off again
		// because the server and the SDK's channel config are shared with later tests.
		setBinding("yes");
		try {
			open();
			click("button_quickLogin");
			waitFor(() -> view("button_bind") != null);
			// Skipping opens a confirm dialog; confirming logs in as the guest at once, since
			// succeed is checked without waiting.
			click("button_skip");
			ShadowDialog.getLatestDialog().findViewById(id("button_change_password")).performClick();
			assertNotNull(succeed);
			succeed = null;
			// The guest account is reopened and offered binding again; binding a new name and
			// password logs in under that name.
			open();
			waitFor(() -> view("button_bind") != null);
			String user = newUser();
			type(user, PASSWORD);
			click("button_bind");
			waitFor(() -> succeed != null);
			assertEquals(user, succeed.getString("displayName"));
		} finally {
			setBinding("no");
		}
	}

	@Test
	public void backCancelsOnlyOnLoginForm() {
		open();
		click("button_regist");
		// The back key on the registration form does not cancel; button_back returns to the login
		// form, where the back key cancels and finishes the screen.
		back(screen);
		assertFalse(canceled);
		click("button_back");
		back(screen);
		assertTrue(canceled);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void overseasScreenUsesLayoutOfItsWayAndLogsInAsVisitor() {
		// The overseas screen is built directly, not through AoneGame.login, so the listener has
		// to be registered by hand.
		AoneGame.setLoginListener(listener);
		// Way "3", passed in the hasGoogle extra, selects the layout that has a visitor button.
		Activity a = overseas("3");
		a.findViewById(id("aone_button_visitor")).performClick();
		waitFor(() -> succeed != null);
		assertTrue(a.isFinishing());
		// A second, fresh overseas screen checks that the back key there reports a cancel.
		back(overseas("3"));
		assertTrue(canceled);
	}

	@Test
	public void otherLoginWaysInflateTheirForms() {
		// Ways passed in hasRegAndQReg: both "6" and "8" show a login button, only "8" also shows
		// a register button.
		for (String way : new String[] {"6", "8"}) {
			screen = Robolectric.buildActivity(AoneLoginActivity.class,
					new Intent(game, AoneLoginActivity.class).putExtra("hasRegAndQReg", way)).setup().get();
			// Runs work the activity posted while setting up its layout before views are looked
			// up.
			ShadowLooper.idleMainLooper();
			assertNotNull(view("button_login"));
			assertEquals("8".equals(way), view("button_regist") != null);
		}
	}

	private void open() {
		// Robolectric records the intent login starts but never launches it, so the login activity
		// is built from that recorded intent.
		AoneGame.login(game, listener);
		screen = Robolectric.buildActivity(AoneLoginActivity.class, shadowOf(game).getNextStartedActivity())
				.setup().get();
		ShadowLooper.idleMainLooper();
	}

	private Activity overseas(String way) {
		return Robolectric.buildActivity(AoneOveaseasActivity.class,
				new Intent(game, AoneOveaseasActivity.class).putExtra("hasGoogle", way)).setup().get();
	}

	private static void back(Activity a) {
		// Calls onKeyDown directly, so only the activity's own back-key handling runs.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Registers a new account on the server through the SDK's own request. */
	private String onServer() {
		String user = newUser();
		// Integer.MIN_VALUE marks "no answer yet", since the callback may deliver any code; the
		// assertion then requires code 0.
		int[] code = {Integer.MIN_VALUE};
		// The callback runs on a worker thread; the one-element array lets the lambda store the
		// code.
		AoneRequest.create().regist2(user, PASSWORD, (c, b) -> code[0] = c);
		waitFor(() -> code[0] != Integer.MIN_VALUE);
		assertEquals(0, code[0]);
		return user;
	}

	private void setBinding(String value) {
		// The server's param changes only on the server; the SDK sees it after queryChannelConfig
		// fetches the config again, so the test waits for any answer without checking its code.
		AoneServer.setChannelParam("KZBindingAccount", value);
		int[] code = {Integer.MIN_VALUE};
		AoneRequest.create().queryChannelConfig((c, b) -> code[0] = c);
		waitFor(() -> code[0] != Integer.MIN_VALUE);
	}

	private static String newUser() {
		// "u" plus the first 10 hex digits of a random UUID, 11 characters in all, so names do not
		// clash across tests or runs.
		return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
	}

	private View view(String name) {
		return screen.findViewById(id(name));
	}

	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	private void type(String user, String password) {
		((EditText) view("editText_user")).setText(user);
		((EditText) view("editText_password")).setText(password);
	}

	private void click(String name) {
		view(name).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static int id(String name) {
		Context c = RuntimeEnvironment.getApplication();
		// Looks the id up by name at runtime; getIdentifier returns 0 for a name with no resource.
		return c.getResources().getIdentifier(name, "id", c.getPackageName());
	}

	/** Runs the main looper while worker threads answer; its clock moves on too, for the screens' timers. */
	private static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds of real time; the final assertion checks the condition once
		// more, so a condition met during the last pass still passes.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Each pass advances the looper clock by 50 ms, firing the screens' delayed posts,
			// then sleeps 20 ms of real time so worker threads can answer.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
