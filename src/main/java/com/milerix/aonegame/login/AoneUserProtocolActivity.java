/*
 * Shows the user protocol page full screen in a WebView, loading the URL from AonePluginManager
 * with JavaScript on. Tapping the back view closes the page. The two static clients only log URL
 * loads and progress. When the activity is destroyed, it passes true to AoneUiUtils.isViewCanClick
 * for the read-protocol view.
 */
package com.milerix.aonegame.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.AonePluginManager;

public class AoneUserProtocolActivity extends Activity {

	private WebView mWebview;
	private View mBackTextView;

	/**
	 * Static clients are shared by every instance and hold no activity reference.
	 */
	private static WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading===url==" + url);
			// Returning false lets the WebView load the link itself instead of handing it to
			// another app.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			System.out.println("onPageStarted===url===" + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			System.out.println("onPageFinished===url===" + url);
		}

	};
	
	
	private static WebChromeClient webChromeClient = new WebChromeClient(){

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				System.out.println("--------100");
			}else{
				System.out.println("newProgress=" + newProgress);
			}
		}
		
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// requestWindowFeature must come before setContentView, otherwise Android throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(AoneUiUtils.getResLayoutId(this,
				"aone_user_protocol_webview"));
		initUserProtocolWebView();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUserProtocolWebView() {
		mWebview = (WebView) findViewById(AoneUiUtils.getResId(this,
				"aone_user_protocol_webview"));
		mBackTextView = findViewById(AoneUiUtils.getResId(this,
				"aone_user_protocol_webview_back"));
		mWebview.getSettings().setJavaScriptEnabled(true);

		mWebview.setWebViewClient(webViewClient);

		mWebview.setWebChromeClient(webChromeClient);

		mWebview.setScrollbarFadingEnabled(false);
		String userProtocolUrl = AonePluginManager.getUserProtocolUrl();
		mWebview.loadUrl(userProtocolUrl);

		mBackTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AoneUserProtocolActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, once the protocol page is closing, and calls isViewCanClick
		// with true on the view returned by getViewReadProtol.
		AoneUiUtils.isViewCanClick(AoneUiUtils.getViewReadProtol(), true);
	}
}
