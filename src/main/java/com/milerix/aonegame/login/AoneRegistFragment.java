/*
 * Takes a typed user name and password, checks them, and sends them to the server with regist2. On
 * success it saves the account, reports login success and finishes the host activity. Each button
 * disables itself when tapped, and the register button is enabled again only after a validation
 * failure or server error, since success closes the screen. The back button asks the change
 * listener to switch fragments. The protocol link, shown only when the plugin manager allows it,
 * opens AoneUserProtocolActivity. The file also holds a dialog that reads the protocol text from
 * assets and a WebView setup that loads the protocol URL with shared static clients.
 */
package com.milerix.aonegame.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AonePluginManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AoneRegistFragment extends InputUserFragment implements View.OnClickListener
{
	public static String TAG = AoneRegistFragment.class.getSimpleName();
	private View mButtonRegister;
	private View mButtonBack;
	private View mTextReadProtol;
	private AlertDialog dialog;
	private View mDialogView;
	private WebView mWebview;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AoneUiUtils.setLoginState(2);
		AoneUtils.setLang(mContext, AoneGame.getLang());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(getResLayoutId("aone_regist"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mButtonRegister = view.findViewById(getResId("button_regist"));
		mButtonBack = view.findViewById(getResId("button_back"));
		mTextReadProtol = view.findViewById(getResId("text_read_protol"));
		mEditText_user.setHint(getResStringId("aone_regist_username_hint"));
		mEditText_password.setHint(getResStringId("aone_regist_password_hint"));

		mButtonRegister.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
		mTextReadProtol.setOnClickListener(this);
		setNeedPassword(true);
		// INVISIBLE hides the eye icon but keeps its space in the layout.
		mImageOpen.setVisibility(View.INVISIBLE);
		System.out
				.println("AonePluginManager.isShowUserProtocol:" + AonePluginManager.isShowUserProtocol());
		if (AonePluginManager.isShowUserProtocol())
		{
			mTextReadProtol.setVisibility(View.VISIBLE);
		}
		else
		{
			mTextReadProtol.setVisibility(View.GONE);
		}
	}

	public void regist()
	{
		// Both values are read fresh on each attempt and kept in the superclass fields, so
		// onRegistSuccess saves exactly what was sent.
		mUser = mEditText_user.getText().toString();
		mPassword = mEditText_password.getText().toString();
		if (!AoneUtils.checkUserValid(mContext, mUser))
		{
			// onClick disabled the button before calling regist(), so each early return must
			// enable it again or the form stays locked.
			AoneUiUtils.isViewCanClick(mButtonRegister, true);
			return;
		}
		if (!AoneUtils.checkPasswordValid(mContext, mPassword))
		{
			AoneUiUtils.isViewCanClick(mButtonRegister, true);
			return;
		}

		// The loading indicator appears only after both checks pass, so the early returns need no
		// dismiss. The callback dismisses it after either outcome.
		AoneUiUtils.showLoading(mContext);
		AoneRequest.create().regist2(mUser, mPassword, new AoneRequest.RequestCallback2()
		{

			@Override
			public void onResponse(int code, Bundle bundle)
			{
				Log.d(TAG, "receive code:" + code);
				if (code != 0)
				{
					AoneUiUtils.showNetError(mContext, code);
					AoneUiUtils.isViewCanClick(mButtonRegister, true);
				}
				else
				{
					// The token is stored in AoneGame here and also passed on to onLoginSuccess.
					AoneGame.setToken(bundle.getString("token"));
					AoneGame.setLoginType(AoneConstants.LOGINTYPE_AONE);
					AoneGame.analytics("Account register");
					onRegistSuccess(bundle.getString("userId"), bundle.getString("token"));
				}
				AoneUiUtils.dismissLoading(mContext);
			}
		});
	}

	private void onRegistSuccess(String userId, String token)
	{

		// Unlike quick registration, which replaces a temporary account, this saves the account
		// with its password and login type. All three calls happen before onLoginSuccess.
		AoneLoginManager.saveAccount(mUser, mPassword, AoneConstants.LOGINTYPE_AONE);
		AoneLoginManager.setUserAccount(mUser);
		AoneLoginManager.isCreateAccount(true);

		AoneLoginManager.onLoginSuccess(mContext, userId, token);
		AoneGame.analytics("login", this.getLoginUId(userId));

		// The success message is shown first, then mContext is cast to Activity and finished, so
		// it must be an Activity.
		AoneUiUtils.showLoginSuccess(mContext, mUser);
		((Activity) mContext).finish();
	}
	
	@Override
	public void onClick(final View v)
	{
		if (v.getId() == getResId("button_back"))
		{
			// The back button is disabled before the listener is asked for the switch, and nothing
			// here enables it again.
			AoneUiUtils.isViewCanClick(mButtonBack, false);
			mChangeListener.onChangeFragment(1, 2);
		}
		else if (v.getId() == getResId("button_regist"))
		{
			AoneUiUtils.isViewCanClick(mButtonRegister, false);
			regist();
		}
        else if (v.getId()==getResId("text_read_protol")) {
        	// The link is disabled and restyled by AoneUiUtils before the protocol activity
        	// starts.
        	AoneUiUtils.isViewCanClick(mTextReadProtol, false);
        	AoneUiUtils.setViewReadProtol(mTextReadProtol);
            showProtocolByWebview();
        }
	}

	private void showProtocol()
	{
		try
		{
			// The dialog is created before any reading; which asset is opened depends on the
			// smartspace flag.
			AoneCustomDialog dialog = new AoneCustomDialog(mContext, -1);
			dialog.setTitle(getResString("aone_user_protocol"));
			InputStreamReader inputReader = null;
			if(AoneConfigManager.getIsSmartspace()){
				inputReader = new InputStreamReader(
						getResources().getAssets().open("user_protocol_en_smartspace.txt"));
			}else{
				inputReader = new InputStreamReader(
						getResources().getAssets().open("user_protocol_en.txt"));
			}
			
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			// Each line is appended with "\n", so the text ends with a newline. A failure to open
			// or read prints the stack trace, and the dialog is never shown.
			while ((line = bufReader.readLine()) != null)
				Result += line + "\n";
			dialog.setContentText(Result);
			dialog.show();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
    private void showProtocolByWebview() {
    	Intent intent = new Intent();  
        intent.setClass(mContext, AoneUserProtocolActivity.class);//第一个参数为上下文对象，第二个参数是要跳转的页面。  
        mContext.startActivity(intent);//开始执行意图 
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	private void initUserProtocolWebView() {
        // mDialogView must already hold the inflated layout. The WebView id is looked up by name
        // at runtime through getIdentifier rather than a generated constant.
        mWebview = (WebView) mDialogView.findViewById(mContext.getResources().getIdentifier("protocol_webview", "id", mContext.getPackageName()));
        mWebview.getSettings().setJavaScriptEnabled(true);

        //设置Web视图
        mWebview.setWebViewClient(webViewClient);
        mWebview.setWebChromeClient(webChromeClient);
        //滚动条不淡出
        mWebview.setScrollbarFadingEnabled(false);
        String userProtocolUrl = AonePluginManager.getUserProtocolUrl();
        mWebview.loadUrl(userProtocolUrl);
    }
    
    /**
     * Being static, this client is shared by every fragment instance. Returning false from
     * shouldOverrideUrlLoading lets the WebView load each link itself; the page callbacks only
     * log.
     */
    private static WebViewClient webViewClient = new WebViewClient() {
    	@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		System.out.println("shouldOverrideUrlLoading===url==" + url);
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
    
    private static WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 100 is the WebView's full-progress value and is logged separately from the
            // intermediate values.
            if (newProgress == 100) {
            	System.out.println("--------100");
            }
            else {
            	System.out.println("newProgress=" + newProgress);
            }
        }
    };
}
