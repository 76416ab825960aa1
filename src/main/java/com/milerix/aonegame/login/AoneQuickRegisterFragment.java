/*
 * Shows a generated quick-register account and password, read from AoneQuickRegisterUtils, as
 * read-only text. It logs in with them when a three-second countdown ends, or at once when the
 * player taps the button. Both the TimeCount timer and onClick reach login() through onFinish, and
 * they share the timeIsFinish flag so that a tap and the later timeout do not both log in. A
 * successful response stores the account through AoneLoginManager and finishes the host activity.
 * An error shows a network message and lets the button try again.
 */
package com.milerix.aonegame.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneQuickRegisterUtils;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;

import java.util.Map;

public class AoneQuickRegisterFragment extends InputUserFragment implements View.OnClickListener
{
	public static String TAG = AoneQuickRegisterFragment.class.getSimpleName();
	private String mBindAccount;
	private String mBindPassword;
	private Button mbutnAutoLogin;
	private TextView mTextQRegisterSuc;
	private TextView mTextsaveHint;
	private TimeCount time;
	/**
	 * Set by the button so the still-running timer's own onFinish does not log in a second time.
	 * A failed login clears it, so the button can try again.
	 */
	private boolean timeIsFinish=false; 
	/**
	 * The countdown lasts 3000 ms and ticks every 800 ms, so the button label is refreshed about
	 * four times before onFinish.
	 */
	private static final long BEGIN_TIME=1000*3;
	private static final long STOP_TIIME=800;
	private String[] account_passwords;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AoneUiUtils.setLoginState(5);  //设置全局登录状态
		AoneUtils.setLang(mContext, AoneGame.getLang());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(getResLayoutId("aone_quick_register"), container, false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		time = new TimeCount(BEGIN_TIME, STOP_TIIME);//构造CountDownTimer对象 
		time.start();
		setNeedPassword(true);
		// If the "account" or "password" key is missing, the field stays null and the
		// concatenations below show the text "null". login() uses these fields, not the edit
		// texts, which also carry a label prefix.
		Map<String,String> mapInfo= AoneQuickRegisterUtils.getQAccountInfo();
		mBindAccount = mapInfo.get("account");
		mBindPassword = mapInfo.get("password");
		mEditText_user.setTextColor(Color.WHITE);
		mEditText_user.setText(getResString("aone_account")+mBindAccount);
		mEditText_password.setTextColor(Color.WHITE);
		mEditText_password.setText(getResString("aone_quickregisterpassword")+mBindPassword);
		mbutnAutoLogin = (Button) view.findViewById(getResId("button_quickRegister"));
		mTextQRegisterSuc = (TextView) view.findViewById(getResId("text_quickRegisterSuccess"));
		mTextQRegisterSuc.setText(getResStringId("aone_quickRegisterSuccess"));
		mTextsaveHint=(TextView) view.findViewById(getResId("text_saveHint"));
		mTextsaveHint.setText(getResStringId("aone_saveHint"));
		// INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift when
		// writing to storage is not granted.
		if(ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
			mTextsaveHint.setVisibility(View.INVISIBLE);
		}
		mbutnAutoLogin.setOnClickListener(this);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cancelling here stops a countdown that would otherwise call login() and touch the button
		// after the view is gone.
		time.cancel();
	}
    
	@SuppressLint("NewApi")
	@Override
	public void setNeedPassword(boolean needPassword)
	{
		// The argument is ignored. Both fields always become plain, unfocusable text with no hint,
		// background or icons, and the password is shown in the clear rather than masked.
		mEditText_user.setHint(null);
		mEditText_user.setBackgroundDrawable(null);
		mEditText_user.clearFocus();
		mEditText_user.setFocusable(false);
		mEditText_user.setCompoundDrawables(null, null, null, null);

		mEditText_password.setHint(null);
		mEditText_password.setBackgroundDrawable(null);
		mEditText_password.setFocusable(false);
		mEditText_password.setCompoundDrawables(null, null, null, null);
		mEditText_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

		mImageSee.setClickable(false);
		mImageSee.setVisibility(View.GONE);
		mImageOpen.setVisibility(View.GONE);
	}
	@Override
	public void onClick(final View v)
	{
		if (v.getId() == getResId("button_quickRegister"))
		{
				 // Calling onFinish directly runs login() while the flag is still false. Setting
				 // the flag afterwards makes the timer's own onFinish, and any further taps, skip
				 // logging in. The timer is not cancelled, so the label keeps counting down.
				 time.onFinish();
				 timeIsFinish=true;
		}
	}

	public void login()
	{
		if (!AoneUtils.checkUserValid(mContext, mBindAccount))
			return;
		if (!AoneUtils.checkPasswordValid(mContext, mBindPassword))
			return;
		AoneRequest.create().login2(mBindAccount, mBindPassword,
				new AoneRequest.RequestCallback2()
				{

					@Override
					public void onResponse(int code, Bundle bundle)
					{
						Log.d(TAG, "receive code:" + code);
						// Any nonzero code is an error. Clearing the flag lets the next tap, or
						// the timer's own finish if it is still pending, try again.
						if (code != 0)
						{
							AoneUiUtils.showNetError(mContext, code);
							timeIsFinish=false;
						}
						else
						{
							AoneGame.setLoginType(AoneConstants.LOGINTYPE_AONE);
							AoneGame.analytics("quick login");
							onLoginSuccess(bundle.getString("userId"), bundle.getString("token"));
						}
					}
				});
	}

	private void onLoginSuccess(String userId, String token)
	{
		onLoginSuccess(userId, token, AoneConstants.LOGINTYPE_AONE);
	}
	
	private void onLoginSuccess(String userId, String token, String loginType){
		if (mBindAccount != null && mBindAccount.length() > 0)
		{
			// The temporary account is replaced only when the account is non-empty. The login
			// type, account and created flag are all set before AoneLoginManager.onLoginSuccess
			// runs.
			AoneLoginManager.replaceTempAccount(mBindAccount, mBindPassword);
		}
		AoneLoginManager.setLoginType(loginType);
		AoneLoginManager.setUserAccount(mBindAccount);
		AoneLoginManager.isCreateAccount(true);
		
		AoneLoginManager.onLoginSuccess(mContext, userId, token);

		// After the success message, mContext is cast to Activity and finished, closing the
		// screen.
		if (mContext != null)
		{
			AoneUiUtils.showLoginSuccess(mContext, mBindAccount);

			((Activity) mContext).finish();
		}
	}
	/**
	 * The timer is an inner, non-static class, so it reads the fragment's flag and button
	 * directly.
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);//參數依次爲總時長,和計時的時間間隔 
		}
		@Override
		public void onFinish()							 //計時完毕時觸發
		{
			System.out.println("---------------onFinish-");
			if(!timeIsFinish){
				login(); //登录操作
			}
		}
		@Override
		public void onTick(long millisUntilFinished)//计时过程显示
		{
			// Seconds come from integer division: 2200 ms left shows "(2s)" and 600 ms left shows
			// "(0s)", followed by the "aone_togame" text.
			mbutnAutoLogin.setText("(" + millisUntilFinished / 1000+ "s)"+getResString("aone_togame"));
		}
	}
}
