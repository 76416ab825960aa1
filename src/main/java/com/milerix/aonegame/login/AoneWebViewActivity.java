/*
 * Opens an in-app browser page chosen by an integer type in the intent extras. AoneUrlManager maps
 * that type to a URL and a title. initTitle must run before initWebView, because it sets the mUrl
 * that initWebView loads. Links open inside the same WebView, the back key steps through page
 * history first, and the back image closes the activity.
 */
package com.milerix.aonegame.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.milerix.aonegame.model.AoneUrlManager;
import com.milerix.aonegame.utils.AoneUiUtils;

public class AoneWebViewActivity extends Activity {

	public static String TAG = "AoneWebViewActivity";
	
	private WebView mWebView;
	/**
	 * These fields are static, so every instance shares them and the most recently created page
	 * overwrites them.
	 */
	private static String mUrl;
	private static String mTitle;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(AoneUiUtils.getResourceId(mContext, "layout", "aone_webview"));
		initTitle();
		initWebView();
	}

	private void initTitle() {
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras, or getExtras returns null and this throws. A missing TYPE
		// key reads as 0.
		int type = bundle.getInt(AoneUrlManager.TYPE);
		mUrl = AoneUrlManager.getURL(type);

		TextView titleTextView = (TextView) this.findViewById(AoneUiUtils.getResourceId(mContext, "id", "title"));
		titleTextView.setText(AoneUrlManager.getTitle(type));
		
		ImageView backImgView = (ImageView) this.findViewById(AoneUiUtils.getResourceId(mContext, "id", "imageBack"));
		backImgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
	}

	private void initWebView() {
		mWebView = (WebView) this.findViewById(AoneUiUtils.getResourceId(mContext, "id", "webview"));
		WebSettings settings = mWebView.getSettings();
		
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this WebView, and returning true marks the navigation as
				// handled.
				view.loadUrl(url);
				return true;
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On back key down, the page goes back when it has history and the event is
				// consumed. Otherwise returning false leaves it to the activity.
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_BACK){
						Log.d(TAG, "WEBVIEW GO BACK");
					} 
					
					if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
						mWebView.goBack();
						return true;
					} 
				}		
				return false;
			}
		});
		
		mWebView.loadUrl(mUrl);
		// The WebView takes focus so it receives key events, which the back-key listener above
		// relies on.
		mWebView.requestFocus();
	}
	
}
