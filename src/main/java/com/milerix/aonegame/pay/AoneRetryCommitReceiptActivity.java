/*
 * Full-screen, untitled screen offering two buttons: cancel just closes it, and retry asks
 * AonePluginManager to resend the receipt for the plugin named in the "sdkName" intent extra, then
 * closes it.
 */
package com.milerix.aonegame.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.milerix.plugin.AonePluginManager;

public class AoneRetryCommitReceiptActivity extends Activity implements View.OnClickListener{
	private Button mButtonCancel;
	private Button mButtonCommitReceipt;
	private String mSdkName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN
				);
		setContentView(
				getResId("aone_retrycommitreceipt", "layout")
				);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras; without them, bundle is null and this line throws.
		mSdkName = (String) bundle.get("sdkName");
		initView();
	}
	
	private void initView(){
		mButtonCancel = (Button)findViewById(getResId("aone_cancelCommitReceipt", "id"));
		 mButtonCommitReceipt = (Button)findViewById(getResId("aone_retryCommitReceipt", "id"));
		mButtonCancel.setOnClickListener(this);
		mButtonCommitReceipt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonCancel) {
			this.finish();
		}else if (v == mButtonCommitReceipt) {
			AonePluginManager.retryCommitReceipt(mSdkName);
			this.finish();
		}
	}
	
	/**
	 * Looks up resources by name in the app's own package; getIdentifier returns 0 when no
	 * resource has that name.
	 */
	private int getResId(String name, String type){
		return getResources().getIdentifier(name, type, getPackageName());
	}
}
