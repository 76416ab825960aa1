/*
 * Login input fragment: it binds the user and password fields, toggles whether the password is
 * shown, and offers a popup list of saved accounts from AoneLoginManager. Picking an account from
 * that list fills the user field, locks it and hides the password field, while "other account" and
 * deleting the last entry go back to blank manual entry. The popup state lives in mAccountOpen,
 * mPopupWindow and mListView, and the chosen account lives in mSeclectAccountInfo. onCreate must
 * run before onViewCreated so resource lookups have a context, and
 * setOnChangeEditTextStateListener must be called before any reset or item click, since mListener
 * is used without a null check.
 */
package com.milerix.aonegame.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.utils.AoneFragmentListener;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.view.AutoScaleTextView;
import com.milerix.plugin.AoneConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class InputUserFragment extends Fragment {
	public static String TAG = "InputUserFragment";
	protected Context mContext;
	public Button mButtonLoginClose;
	protected EditText mEditText_user, mEditText_password;
	public ImageView mImageTitle, mImageSee, mImageOpen;
	protected TextView mTextView_warning;
	public View mGap; 
	private boolean mPasswordVisible = false;
	protected String mUser, mPassword;
	private EditClickListener mClickListener;
	private ListView mListView;
	private PopupWindow mPopupWindow;
	protected HashMap<String, String> userInfos = new HashMap<String, String>();
	protected AoneAccountInfo mSeclectAccountInfo;
	protected boolean mSelectedTempAccount, isSelectAccount = false;
	protected AoneFragmentListener mChangeListener;
	private boolean mAccountOpen;
	private OnChangeEditTextStateListener mListener;
	/**
	 * Passed to the account adapter, which calls it with the list position of the row whose delete
	 * was pressed.
	 */
	private OnDeleteListItemListener mDeleteListener = new OnDeleteListItemListener() {

		@Override
		public void onDelete(int pos) {
			String removedAccount = AoneLoginManager.removeAccount(pos);
			// When no saved accounts remain, the view returns to blank manual entry, and the
			// return skips the selected-account and list-height updates below.
			if (AoneLoginManager.getAccountCount() <= 0) {
				gotoInputUserView();
				return;
			}
			Log.d(TAG, "account on delete:"
					+ removedAccount
					+ ",text:"
					+ mEditText_user.getText());
			// The field is refilled only when the removed account is the one currently selected;
			// the fallback is the most recent remaining account.
			if (removedAccount.equals(mSeclectAccountInfo.getAccount())) {
				mSeclectAccountInfo = AoneLoginManager.getRecentAccount();
				Log.d(TAG, "new account:" + mSeclectAccountInfo.getAccount());
				setUserText(mSeclectAccountInfo);
			}
			// The item count just shrank, so the popup list is resized, still capped at four rows.
			setListViewHeight(mListView);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every getRes* helper resolves names against this context, so it must be set before
		// onViewCreated runs.
		mContext = this.getActivity();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The hosting activity must implement AoneFragmentListener, or this cast throws
		// ClassCastException.
		mChangeListener = (AoneFragmentListener) mContext;
		// One listener object serves both image clicks and list item clicks and tells them apart
		// by view id.
		mClickListener = new EditClickListener();
		mButtonLoginClose = (Button) view
				.findViewById(getResId("button_login_close"));
		mEditText_user = (EditText) view.findViewById(getResId("editText_user"));
		mEditText_password = (EditText) view
				.findViewById(getResId("editText_password"));
		mImageTitle = (ImageView) view.findViewById(getResId("image_title"));
		mImageSee = (ImageView) view.findViewById(getResId("imageSee"));
		if (mImageSee != null) {
			mImageSee.setOnClickListener(mClickListener);
		}
		mImageOpen = (ImageView) view.findViewById(getResId("imageOpen"));
		if (mImageOpen != null) {
			mImageOpen.setOnClickListener(mClickListener);
		}
		mTextView_warning = (TextView) view.findViewById(getResId("warning"));
		mGap = view.findViewById(getResId("aone_gap"));
		// When the config asks for no logo, the gap view is shrunk to zero size and the title
		// image is hidden with its padding removed.
		if(mGap != null){
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)mGap.getLayoutParams();
			if(AoneConfigManager.getNotNeedLogo()){
				linearParams.width =0; //改变控件的宽
				linearParams.height =0;
				if(mGap != null){
					mGap.setLayoutParams(linearParams);
				}
				if(mImageTitle != null){
					mImageTitle.setPadding(0, 0, 0, 0);
					mImageTitle.setVisibility(View.INVISIBLE);
				}
			}
		}
		// The smartspace config swaps only the title image; the layout is left as set above.
		if(AoneConfigManager.getIsSmartspace()){
			if(mImageTitle != null){
				mImageTitle.setImageResource(getResDrawableId("smartspace_logo"));
			}
		}
		
	}

	/**
	 * Builds a fresh popup on each call and anchors it below v; the arrow icon flips to its
	 * "close" image.
	 */
	private void showSpinner(View v, List<AoneAccountInfo> accountInfos) {
		mAccountOpen = true;
		if (mImageOpen != null) {
			mImageOpen.setImageResource(getResDrawableId("aone_listclose"));
		}
		// The cast requires the list passed in to really be an ArrayList, otherwise
		// ClassCastException is thrown.
		AoneAccuontAdapter adapter = new AoneAccuontAdapter(mContext,
				(ArrayList<AoneAccountInfo>) accountInfos);
		View spinner_list = LayoutInflater.from(mContext).inflate(
				getResLayoutId("aone_spinner_listview"), null);
		AutoScaleTextView textView_other_account = (AutoScaleTextView) spinner_list
				.findViewById(getResId("textview_other_account"));
		textView_other_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "Other account" shows the password field again, clears the user field and marks
				// the selected account as the Aone login type.
				if (mEditText_password != null) {
					setNeedPassword(true);
					gotoInputUserView();
					mSeclectAccountInfo.mType = AoneConstants.LOGINTYPE_AONE;
				}
			}
		});
		mListView = (ListView) spinner_list.findViewById(getResId("listview"));
		if (mListView != null) {
			mListView.setAdapter(adapter);
			adapter.setOnDeleteItemListener(mDeleteListener);
			setListViewHeight(mListView);
			mListView.setOnItemClickListener(mClickListener);
			mListView.setDivider(new ColorDrawable(Color.GRAY)); // 设置分隔条的背景
			mListView.setDividerHeight(1); // 设置分隔条的高度px
		}

		// The popup is given the same width as the user field, so the drop-down lines up under it.
		int windowWidth = mEditText_user.getRight() - mEditText_user.getLeft();
		Log.d(TAG, "width:" + windowWidth);
		mPopupWindow = new PopupWindow(spinner_list, windowWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup can dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(v, 0, 2);
		// Every dismissal, including an outside touch, goes through closeSpinner so mAccountOpen
		// and the arrow icon stay in step with the popup.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				closeSpinner();

			}
		});

	}
	
	private void closeSpinner(){
		mAccountOpen =false;
		// The isShowing check makes this safe to reach from the dismiss callback without
		// dismissing twice, and safe when no popup was ever built.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mImageOpen.setImageResource(getResDrawableId("aone_listopen"));
	}

	@SuppressLint("NewApi")
	protected void gotoInputUserView() {
		mEditText_user.setText("");
		mListener.onEditable(true);
		mSelectedTempAccount = false;
		int user_drawable_id = getResDrawableId("aone_account");
		Drawable drawable = mContext.getResources().getDrawable(
				user_drawable_id);
		mEditText_user.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				null, null);
		mTextView_warning.setVisibility(View.INVISIBLE);
		closeSpinner();
	}

	/**
	 * true shows the password field and eye icon and unlocks the user field; false hides them and
	 * makes the user field non-editable, for a saved account.
	 */
	public void setNeedPassword(boolean need) {
		if (need) {
			if (mEditText_password != null) {
				mEditText_password.setVisibility(View.VISIBLE);
				mImageSee.setVisibility(View.VISIBLE);
				mImageOpen.setVisibility(View.VISIBLE);
				mEditText_user.setFocusableInTouchMode(true);
				mEditText_user.setEnabled(true);
				mEditText_user.requestFocus();
			}

		} else {
			if (mEditText_password != null) {
				mEditText_password.setVisibility(View.INVISIBLE);
				mImageSee.setVisibility(View.INVISIBLE);
				mImageOpen.setVisibility(View.VISIBLE);
				mEditText_user.setFocusableInTouchMode(false);// 不需要获取焦点
				mEditText_user.setEnabled(false);
			}
		}
		
		// Whichever branch ran, the open arrow is hidden when AoneKeeper reports no saved
		// accounts, since there is nothing to list.
		if (AoneKeeper.getAccountCount() <= 0) {
			if (mImageOpen != null) {
				mImageOpen.setVisibility(View.INVISIBLE);
			}
			
		}
		
	}

	public void setOnChangeEditTextStateListener(
			OnChangeEditTextStateListener listener) {
		mListener = listener;
	}

	/**
	 * 重新计算 listow 高度
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		// A list without an adapter keeps its current height.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		// At most four rows are measured, so longer lists scroll inside a four-row box.
		if (len > 4) {
			len = 4;
		}
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: six rows of 60px with 1px dividers give len 4, so the height is 240 + 4 =
		// 244px.
		params.height = totalHeight + (listView.getDividerHeight() * len);
		listView.setLayoutParams(params);
	}

	/**
	 * Also records the account as mLastAccountInfo, which getLastAccountInfo returns.
	 */
	public void setUserText(AoneAccountInfo account) {
		if (mEditText_user != null) {
			mLastAccountInfo = account;
			String type = account.getType();
			System.out.println("InputUserFragment==setUserText===accountInfo.getThirdPartyUId()==========" + account.getThirdPartyUId());
			System.out.println("InputUserFragment===type==" + type);

			int user_drawable_id;
			// A non-empty type other than the Aone type shows a nickname and the icon
			// "aone_account_" + type, e.g. type "x" gives "aone_account_x".
			if (!"".equals(type) && !AoneConstants.LOGINTYPE_AONE.equals(type)) {
				String nickName = AoneLoginManager.getNickName(account.getAccount());
				if(nickName == null || nickName.length()<=0){
					nickName = account.getAccount();
				}
				if (mEditText_user != null) {
					mEditText_user.setText(nickName);
				}
				// Maps the displayed nickname back to the real account, because the text field no
				// longer holds the account itself.
				userInfos.put(nickName, account.getAccount());
				user_drawable_id = getResDrawableId("aone_account_" + type);
			} else {
				user_drawable_id = getResDrawableId("aone_account");
				mEditText_user.setText(account.getAccount());
			}
			Drawable drawable = mContext.getResources().getDrawable(
					user_drawable_id);
			mEditText_user.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);

		}
	}

	/**
	 * Each helper resolves a resource by name through AoneUiUtils, so none is valid before
	 * onCreate sets mContext.
	 */
	protected int getResId(String name) {
		return AoneUiUtils.getResId(mContext, name);
	}

	protected int getResLayoutId(String name) {
		return AoneUiUtils.getResLayoutId(mContext, name);
	}

	protected int getResStringId(String name) {
		return AoneUiUtils.getResStringId(mContext, name);
	}

	protected String getResString(String name) {
		return AoneUiUtils.getResString(mContext, name);
	}

	protected int getResDrawableId(String name) {
		return AoneUiUtils.getResDrawableId(mContext, name);
	}

	private class EditClickListener implements View.OnClickListener,
			AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "image_see pressed! " + getResId("imageOpen"));
			if (v.getId() == getResId("imageSee")) {
				mPasswordVisible = !mPasswordVisible;
				// Changing the transformation method moves the cursor, so its position is saved
				// here and restored below.
				int cursorPosition = mEditText_password.getSelectionStart(); // 记录光标位置
				//改变显示模式和图片
				if (mPasswordVisible) {
					mImageSee.setImageResource(getResDrawableId("aone_nosee"));
					mEditText_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());// 显示密码
				} else {
					mImageSee.setImageResource(getResDrawableId("aone_see"));
					mEditText_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());// 隐藏密码
				}
				Editable text = mEditText_password.getText();
				if (text instanceof Spannable) {
					Selection.setSelection((Spannable) text, cursorPosition);
				}
			} else if (v.getId() == getResId("imageOpen")) {
				// The arrow toggles the popup, with mAccountOpen tracking whether it is currently
				// shown.
				if (!mAccountOpen) {
					showSpinner(mEditText_user,
							AoneLoginManager.getAllAccounts());
				} else {
					closeSpinner();
				}
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("position=====" + position);
			// The account is taken from the list adapter by the clicked row's position.
			mSeclectAccountInfo = (AoneAccountInfo) mListView.getAdapter()
					.getItem(position);
			System.out.println("InputUserFragment===mSeclectAccountInfo=="
					+ mSeclectAccountInfo.getThirdPartyUId());
			setUserText(mSeclectAccountInfo);
			// Tells the host whether the chosen account is a temporary one, so the related state
			// can switch with the account.
			mListener.onSelectTempAccount(mSeclectAccountInfo.isTempAccount());// 関連する状態の暫く変わって、切替アカウント
			// Only when a password field exists is the user field locked, the popup closed and
			// isSelectAccount set.
			if (mEditText_password != null) {
				setNeedPassword(false);
				closeSpinner();
				isSelectAccount = true;
			}
		}

	}

	protected AoneAccountInfo mLastAccountInfo;

	protected AoneAccountInfo getLastAccountInfo() {
		return mLastAccountInfo;
	}

	/**
	 * Wraps the id in a new table under the single key "userId".
	 */
	protected Hashtable<String, Object> getLoginUId(String id) {
		Hashtable<String, Object> loginUIdObject = new Hashtable<String, Object>();
		loginUIdObject.put("userId", id);
		return loginUIdObject;
	}

	public interface OnDeleteListItemListener {
		void onDelete(int position);
	}

	/**
	 * Implemented by the host to hear when the user field becomes editable and whether the
	 * selected account is temporary.
	 */
	public interface OnChangeEditTextStateListener {
		void onEditable(boolean editable);

		void onSelectTempAccount(boolean tempAccount);
	}
}
