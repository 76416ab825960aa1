/*
 * A dialog with a title, scrollable content and two buttons whose roles depend on the flag given
 * at construction. With flag 0 the change-password button opens the web activity for the account
 * from setAccount, using request code 1001. With flag 1, when quick-login binding is required,
 * that button instead completes a quick login from stored quick-account data and closes both the
 * dialog and its host. The confirm button dismisses the dialog and then calls the listener from
 * setOnConfirmListener. The context must be an Activity, since both flows cast it.
 */
package com.milerix.aonegame.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.utils.AoneJumpQQ;
import com.milerix.aonegame.utils.AoneQuickRegisterUtils;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AonePluginManager;

import java.util.Hashtable;
import java.util.Map;

public class AoneCustomDialog extends Dialog implements View.OnClickListener {
	private View.OnClickListener mOnClickListener;
	private Button mButtonChangePwd;
	private Button mButtonConfirm;

	private TextView mTextViewTitle;

	private TextView mTextViewContent;

	private Context mContext;
	private String mAccount = "";
	private static final int CHANGE_PASSWORD_CODE = 1001;
	private int skipFlag = -100;
	private static final String TAG = "AoneCustomDialog";

	public AoneCustomDialog(Context context, int flag) {
		super(context, AoneUiUtils.getResStyleId(context, "aone_dialog"));
		this.mContext = context;
		AoneUtils.setLang(mContext, AoneGame.getLang());
		View view = View.inflate(context, AoneUiUtils.getResLayoutId(context, "aone_custom_dialog"), null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(view);

		mButtonChangePwd = (Button) view.findViewById(getResId("button_change_password"));
		mButtonConfirm = (Button) view.findViewById(getResId("button_confirm"));
		mButtonChangePwd.setOnClickListener(this);
		mButtonConfirm.setOnClickListener(this);
		mTextViewTitle = (TextView) view.findViewById(getResId("textview_title"));
		mTextViewContent = (TextView) view.findViewById(getResId("textview_content"));

		mTextViewContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		Log.d(TAG, "show change password button before");

		this.skipFlag = flag;
		// Flag 0 hides the change-password button when the login way is "6", leaving only confirm.
		// Flag 1 relabels both buttons as the no and yes of a bind prompt when binding is
		// required. Other flags keep the layout's defaults.
		if (flag == 0) {
			Log.d(TAG, "show change password button flag=0");
			if ("6".equals(AoneConfigManager.getLoginWay())) {
				Log.d(TAG, "not show change password button");
				mButtonChangePwd.setVisibility(View.GONE);
			} else {
				Log.d(TAG, "show change password button");
				mButtonChangePwd.setVisibility(View.VISIBLE);
				mButtonChangePwd.setText(AoneUiUtils.getResString(this.mContext, "aone_change_password"));
				mButtonConfirm.setText(AoneUiUtils.getResString(this.mContext, "aone_confirm"));
			}
		} else if (flag == 1) {
			mButtonChangePwd.setVisibility(View.VISIBLE);
			if (AonePluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
				mButtonChangePwd.setText(AoneUiUtils.getResString(this.mContext, "aone_account_bind_action_no"));
				mButtonConfirm.setText(AoneUiUtils.getResString(this.mContext, "aone_account_bind_action_yes"));
			}
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		mTextViewTitle.setText(title);
	}

	public void setContentText(String content) {
		// Text containing "QQ" or "qq" is handed to AoneJumpQQ to fill the view; null or empty
		// text is set directly.
		if (content != null && content.length() > 0 && (content.contains("QQ") || content.contains("qq"))) {
			AoneJumpQQ.packageTextView(mContext, mTextViewContent, content);
		} else {
			mTextViewContent.setText(content);
		}
	}

	public void setOnConfirmListener(View.OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

	private int getResId(String name) {
		return AoneUiUtils.getResId(mContext, name);
	}

	public void setAccount(String account) {
		this.mAccount = account;
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonChangePwd) {
			// With flag 1 this button acts only when binding is required; otherwise the click does
			// nothing.
			if (skipFlag == 1) {
				if (AonePluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
					System.out.println("isNeedBindQuickLoginAccount=========================");
					onQuickLoginSuccess();
					return;
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("account", mAccount);

				// Accounts containing the temp-account string get only a toast, and no
				// password-change page opens for them.
				if (mAccount.contains(AoneUiUtils.getResString(mContext, "aone_temp_account"))) {
					Toast.makeText(mContext, AoneUiUtils.getResString(mContext, "aone_temp_change_password_tip"), Toast.LENGTH_SHORT).show();
				} else {
					// The result, 1002 or 1003, returns to the host activity's onActivityResult
					// under request code 1001.
					intent.setClass(mContext, AoneChangePasswordWebActivity.class);
					((Activity) mContext).startActivityForResult(intent, CHANGE_PASSWORD_CODE);
				}
				return;
			}
		} else if (v == mButtonConfirm) {
			if (AoneUiUtils.getViewReadProtol() != null) {
				AoneUiUtils.isViewCanClick(AoneUiUtils.getViewReadProtol(), true);
			}
			// Dismiss runs before the listener, so the listener sees the dialog already closed.
			dismiss();
			if (mOnClickListener != null) {
				mOnClickListener.onClick(v);
			}
		}

	}

	private void onQuickLoginSuccess() {
		onQuickLoginSuccess(AoneConstants.LOGINTYPE_AONE);
	}

	/**
	 * 快速登录成功 1、保存登录成功的用户账号信息 2、登录游戏
	 * 
	 * @param loginType
	 */
	private void onQuickLoginSuccess(String loginType) {
		Map<String, String> quickLoginInfo = AoneQuickRegisterUtils.getQAccountInfo();
		String loginAccount = quickLoginInfo.get("account");
		String loginPassword = quickLoginInfo.get("password");
		String loginUserId = quickLoginInfo.get("userId");
		String loginToken = quickLoginInfo.get("token");
		// The temp display name is the temp-account string followed by the user id.
		String tempAccount = mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_temp_account")) + loginUserId;
		System.out.println("AoneLoginFragment.onQuickLoginSuccess()==mBindAccount==" + loginAccount);
		// When binding is required, the account is saved under the temp display name, otherwise
		// under the login account. The same test later picks the name shown on success.
		if (AonePluginManager.isNeedBindQuickLoginAccount().equals("yes")) {

			// 账号密码
			AoneLoginManager.saveTempAccount(tempAccount, loginAccount);
		} else {
			AoneLoginManager.saveTempAccount(loginAccount, loginAccount);
		}

		// 修改全局用户状态
		AoneLoginManager.setLoginType(loginType);// 设置登录方式
		AoneLoginManager.setUserAccount(loginAccount);
		AoneLoginManager.isCreateAccount(false);
		AoneLoginManager.onLoginSuccess(mContext, loginUserId, loginToken);
		AoneGame.analytics("Quick login", getLoginUId(loginUserId));
		if (AonePluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
			Log.d(TAG, "need bind account show login success yes");
			AoneUiUtils.showLoginSuccess(mContext, tempAccount);
		} else {
			Log.d(TAG, "not need bind account show login success no");
			AoneUiUtils.showLoginSuccess(mContext, loginAccount);
		}

		// The dialog is dismissed before its host activity finishes, so its window closes first.
		dismiss();
		((Activity) mContext).finish();
	}

	/**
	 * Wraps the user id under "userId" for the analytics event.
	 */
	private Hashtable<String, Object> getLoginUId(String uId) {
		Hashtable<String, Object> loginUId = new Hashtable<String, Object>();
		loginUId.put("userId", uId);
		return loginUId;
	}
}
