/*
 * Hosts the Unity player in a fullscreen window with crash reporting started first. It records the
 * URI of the launching intent, or of a later VIEW intent, and exposes it through GetLaunchURL.
 * Image-picker results are routed to ImagePicker before the base activity handles them.
 */
package com.ixderia.shokudo;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.ixderia.Picker.ImagePicker;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerActivity;

public class MyUnityPlayerActivity extends UnityPlayerActivity
{
	String launchUri=null;
	
    @Override public void onCreate(Bundle savedInstanceState)
    {
		try
		{
			// A failure here is only logged, so startup still continues.
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		}catch(Exception ex){
			Log.e("shokudo","CrashReport",ex);
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The saved state is not passed on, so the base activity always starts as if freshly
		// launched.
		super.onCreate(null);
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		Uri data = getIntent().getData();
		// At launch any data URI is kept whatever the action, unlike the later updates, which
		// require ACTION_VIEW.
		launchUri = data !=null? data.toString(): null;
    }
  
    
    @Override public void onResume()
    {
		super.onResume();
	    // onNewIntent calls setIntent, so getIntent() returns the latest intent, not the launch one.
	    Intent intent = getIntent();
	    if (intent != null) {
	        String action = intent.getAction();
	        if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
	            Uri uri = intent.getData();
		        launchUri = uri != null? uri.toString() : null;
	        }
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets onResume, which runs after onNewIntent, read this intent
		// rather than the launch one.
		setIntent(intent);
	    if (intent != null) {
	        String action = intent.getAction();
			if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
	            Uri uri = intent.getData();
		        launchUri = uri != null? uri.toString() : null; 
	        }
		}
	}


    public String GetLaunchURL(){
    	return launchUri;
    }



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only picker results are sent to ImagePicker, and every result still reaches the base
		// handler afterwards.
		if(requestCode==ImagePicker.IMAGE_PICKER_ACTIVITY)
		{
			ImagePicker.PickResult(resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
