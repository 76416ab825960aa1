/*
 * Shows the password-change web page for one account in a WebView and reports the outcome to the
 * activity that started it. onCreate sets up the window, then initView wires the views and the
 * WebViewClient, and requestUrlByGet loads a page built from the "account" extra and the current
 * language. The client intercepts the back-to-game redirect and reads its query to choose the
 * result: 1002 with a "username" extra, or 1003.
 */
package com.milerix.aonegame.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.utils.AoneAndroidWorkaround;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneConfigManager;

public class AoneChangePasswordWebActivity extends Activity implements android.view.View.OnClickListener {
	private WebView mWebView;
	private Context mContext;
	private View mButtonBackWebView, mButtonCloseWebView;
	private TextView mTextTitle;
	private AoneCustomDialog mDialog;
	private String url;
	private String mAccount = "";
	private String mLang = "";
	/**
	 * Within this class these names hide Activity.RESULT_OK, so callers must check for 1002 and
	 * 1003, not the platform values.
	 */
	private static final int RESULT_OK = 1002;
	private static final int RESULT_ERROR = 1003;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(AoneUiUtils.getResLayoutId(this, "aone_web"));
		AoneAndroidWorkaround.assistActivity(this);
		initView();
	}

	private void initView() {
		mContext = this;
		AoneUtils.setLang(mContext, AoneGame.getLang());
		Bundle extras = getIntent().getExtras();
		// The "account" extra is appended to the page's query string as is.
		mAccount = extras.getString("account");

		mWebView = (WebView) findViewById(getResId("webview_content"));
		mTextTitle = (TextView) findViewById(getResId("text_title"));
		mButtonCloseWebView = findViewById(getResId("imageview_closewebview"));
		mButtonBackWebView = findViewById(getResId("imageview_backwebview"));
		mTextTitle.setText(AoneUiUtils.getResStringId(this, "aone_change_password"));

		WebSettings webSetting = mWebView.getSettings();
		// 设置页面可以使用JavaScript
		webSetting.setJavaScriptEnabled(true);
		// "zh-cn" is stored back through AoneGame.setLang as "zhcn" before the URL is built, so
		// the query and later readers both see "zhcn".
		if ("zh-cn".equals(AoneGame.getLang())) {
			AoneGame.setLang(this, "zhcn");
		}
		System.out.println("AoneChangePasswordActivity==lang=" + AoneGame.getLang());
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setBackgroundColor(AoneUiUtils.getResColorId(this, "aone_background"));

		mWebView.setWebViewClient(webViewClient);
		mButtonCloseWebView.setOnClickListener(this);
		mButtonBackWebView.setOnClickListener(this);

		requestUrlByGet();
	}

	private String postData = "";
	private String username = "";
	private String password = "";

	private void requestUrlByGet() {
		System.out.println("get--------------");
		String host = AoneAonesdkManager.getHost();
		AoneConfigManager.getWebPayPort();
		String url = "https://" + host + "/pwd.html";
		System.out.println("mAccount=====" + mAccount);
		String lang = AoneGame.getLang();
		// Only the URL value changes here: "de" is sent as "der", while the stored language stays
		// "de".
		if (lang.equals("de")) {
			lang = "der";
		}
		// Example: account "abc" with language "en" gives pwd.html?account=abc&lang=en on the SDK
		// host.
		url = url + "?account=" + mAccount + "&lang=" + lang;
		this.url = url;
		mWebView.loadUrl(this.url);
	}

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			AoneUiUtils.showLoading(mContext);
			System.out.println("--------onPageStarted------------onPageStarted--" + "-url=="
					+ url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			System.out.println("--------------------onPageFinished--" + "-url=="
					+ url);
			AoneUiUtils.dismissLoading(mContext);

			// The back button shows only when the WebView has history, which is the only case its
			// click handler acts on.
			if (mWebView.canGoBack()) {
				mButtonBackWebView.setVisibility(View.VISIBLE);
			} else {
				mButtonBackWebView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			System.out.println("failingUrl-------------------");
			System.out.println(failingUrl);
			System.out.println("errorCode: " + errorCode);
			System.out.println("description: " + description);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("--------------------shouldOverrideUrlLoading--" + "---------11111111111");
			// The page redirects here with the change result and the account name
			Intent intent = new Intent();
			// Only the back-to-game redirect that carries "account" is intercepted; for any other
			// URL this returns false and the WebView loads it itself.
			if (url.startsWith("https://local.game-host.example/back_to_game.html")) {
				if (!url.contains("account")) {
					return false;
				}
				int indexStart = 0;
				int indexEnd = 0;
				int indexPasswordStart = 0;

				// The account is read from just after "account=" up to the first "&". Example: a
				// query "?account=abc&result=success" gives username "abc", so the account must
				// come before any other parameter.
				indexEnd = url.indexOf("&");
				if (url.contains("success")) {
					indexStart = url.indexOf("account") + "account".length() + 1;
					indexPasswordStart = url.indexOf("password");
					username = url.substring(indexStart, indexEnd);

					intent.putExtra("username", username);
					setResult(RESULT_OK, intent);
					finish();
				} else if (url.contains("failed")) {
					setResult(RESULT_ERROR);
					finish();
				} else {
					return false;
				}
			} else {
				return false;
			}
			// True stops the WebView loading the intercepted URL, since the activity is already
			// finishing.
			return true;
		}

	};

	private int getResId(String name) {
		return AoneUiUtils.getResId(this, name);
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonCloseWebView) {
			finish();
		} else if (v == mButtonBackWebView) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed. Back walks WebView history first, and once history is empty it
		// dismisses any loading indicator and closes the activity.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				AoneUiUtils.dismissLoading(mContext);
				finish();
			}
		}
		return true;

	}
}
