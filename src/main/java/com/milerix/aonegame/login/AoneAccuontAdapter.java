/*
 * Supplies the rows of a saved-account list. Each row is built in code and reused through a
 * ViewHolder kept as the view's tag. A row shows the name chosen by getShownName and a delete
 * icon. Tapping the icon removes the account from the list, refreshes the rows, then tells the
 * delete listener which index went.
 */
package com.milerix.aonegame.login;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneLoginManager;

import java.util.ArrayList;

/**
 * Rows of the saved-account drop-down: the account name (the nickname for third-party accounts)
 * and a delete control. The list is newest first, as AoneKeeper.removeAccount(int) expects.
 */
public class AoneAccuontAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Held by reference, not copied, so removals made here also change the caller's list.
	 */
	private ArrayList<AoneAccountInfo> mAccounts;

	/**
	 * Optional; when it is null, a delete only updates the list.
	 */
	private InputUserFragment.OnDeleteListItemListener mDeleteListener;

	public AoneAccuontAdapter(Context context, ArrayList<AoneAccountInfo> accounts) {
		this.mContext = context;
		this.mAccounts = accounts;
	}

	public void setOnDeleteItemListener(InputUserFragment.OnDeleteListItemListener listener) {
		this.mDeleteListener = listener;
	}

	@Override
	public int getCount() {
		return mAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return mAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift down after a delete.
		return position;
	}

	class ViewHolder {
		TextView account;
		ImageView delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is built only when no recycled view is given; a recycled row already carries its
		// ViewHolder tag.
		if (convertView == null) {
			int padding = dp(8);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			holder = new ViewHolder();
			holder.account = new TextView(mContext);
			holder.account.setTextColor(Color.BLACK);
			holder.account.setSingleLine(true);
			// Width 0 with weight 1 lets the name take all the width left after the 24dp icon.
			row.addView(holder.account, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.delete = new ImageView(mContext);
			holder.delete.setImageResource(android.R.drawable.ic_menu_delete);
			row.addView(holder.delete, new LinearLayout.LayoutParams(dp(24), dp(24)));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AoneAccountInfo info = mAccounts.get(position);
		holder.account.setText(getShownName(info));
		// The listener is replaced on every bind so it captures this position, not the one the
		// recycled row had before.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row goes first, so the listener measures the list without it.
				mAccounts.remove(position);
				notifyDataSetChanged();
				if (mDeleteListener != null) {
					mDeleteListener.onDelete(position);
				}
			}
		});
		return convertView;
	}

	private String getShownName(AoneAccountInfo info) {
		String type = info.getType();
		// Null, empty and aone types fall through to the account name. Example: type "x" with a
		// stored nickname "Sam" shows "Sam"; with no nickname it shows the account.
		if (type != null && !"".equals(type) && !AoneConstants.LOGINTYPE_AONE.equals(type)) {
			String nickName = AoneLoginManager.getNickName(info.getAccount());
			if (nickName != null && nickName.length() > 0) {
				return nickName;
			}
		}
		return info.getAccount();
	}

	private int dp(int value) {
		// Converts dp to whole pixels for the screen density, truncating; at density 2.0, dp(8) is
		// 16 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}
}
