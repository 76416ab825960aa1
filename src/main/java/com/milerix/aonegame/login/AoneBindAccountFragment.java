/*
 * Screen where a guest picks an account name and password, using the input fields it inherits.
 * Bind checks both fields and disables the button while bindAccount2 runs. On success it records
 * the bound account as an aone login, reports login success and closes the host activity; every
 * failure turns the button back on. Skip only opens a confirm dialog.
 */
package com.milerix.aonegame.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;

/**
 * Shown after a quick login when the channel param KZBindingAccount is "yes": the guest account
 * gets an account name and password on the server. Skipping asks through AoneCustomDialog(ctx,1),
 * whose "no" logs in as the guest of AoneQuickRegisterUtils.getQAccountInfo().
 */
public class AoneBindAccountFragment extends InputUserFragment implements View.OnClickListener
{
	public static String TAG = AoneBindAccountFragment.class.getSimpleName();
	private View mButtonBind;
	private View mButtonSkip;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AoneUiUtils.setLoginState(4);
		AoneUtils.setLang(mContext, AoneGame.getLang());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(getResLayoutId("aone_bind_account"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// mEditText_user, mEditText_password and mImageOpen come from InputUserFragment.
		super.onViewCreated(view, savedInstanceState);
		mButtonBind = view.findViewById(getResId("button_bind"));
		mButtonSkip = view.findViewById(getResId("button_skip"));
		mEditText_user.setHint(getResStringId("aone_regist_username_hint"));
		mEditText_password.setHint(getResStringId("aone_regist_password_hint"));

		mButtonBind.setOnClickListener(this);
		mButtonSkip.setOnClickListener(this);
		// A password is required here. The open control is INVISIBLE rather than GONE, so it still
		// keeps its space.
		setNeedPassword(true);
		mImageOpen.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		if (v == mButtonBind)
		{
			// Disabled before the request so a second tap cannot start a second bind; each path
			// that does not finish turns it back on.
			AoneUiUtils.isViewCanClick(mButtonBind, false);
			bind();
		}
		else if (v == mButtonSkip)
		{
			AoneCustomDialog dialog = new AoneCustomDialog(mContext, 1);
			dialog.setTitle(getResString("aone_bind_account_title"));
			dialog.setContentText(getResString("aone_bind_skip_tip"));
			dialog.show();
		}
	}

	/**
	 * Gives the guest account of this device the typed account and password, then logs it in.
	 */
	private void bind()
	{
		mUser = mEditText_user.getText().toString();
		mPassword = mEditText_password.getText().toString();
		// Invalid input returns before any request is sent.
		if (!AoneUtils.checkUserValid(mContext, mUser) || !AoneUtils.checkPasswordValid(mContext, mPassword))
		{
			AoneUiUtils.isViewCanClick(mButtonBind, true);
			return;
		}
		// The loading view is dismissed first in the callback, whatever the code.
		AoneUiUtils.showLoading(mContext);
		AoneRequest.create().bindAccount2(mUser, mPassword, new AoneRequest.RequestCallback2()
		{
			@Override
			public void onResponse(int code, Bundle bundle)
			{
				Log.d(TAG, "bind receive code:" + code);
				AoneUiUtils.dismissLoading(mContext);
				// Any nonzero code is a failure; the bundle is read only when the code is 0.
				if (code != 0)
				{
					AoneUiUtils.showNetError(mContext, code);
					AoneUiUtils.isViewCanClick(mButtonBind, true);
					return;
				}
				String uid = bundle.getString("userId");
				// The temp account, login type, account and create flag are all set before
				// onLoginSuccess is called.
				AoneLoginManager.replaceTempAccount(mUser, mPassword);
				AoneLoginManager.setLoginType(AoneConstants.LOGINTYPE_AONE);
				AoneLoginManager.setUserAccount(mUser);
				AoneLoginManager.isCreateAccount(false);
				AoneLoginManager.onLoginSuccess(mContext, uid, bundle.getString("token"));
				// The "login" event gets the id that the inherited getLoginUId returns for uid.
				AoneGame.analytics("login", getLoginUId(uid));
				AoneUiUtils.showToast(mContext, getResString("aone_bind_success"));
				// The host is then finished; mContext must be an Activity, or the cast throws.
				AoneUiUtils.showLoginSuccess(mContext, mUser);
				((Activity) mContext).finish();
			}
		});
	}
}
