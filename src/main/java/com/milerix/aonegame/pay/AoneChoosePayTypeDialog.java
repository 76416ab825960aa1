/*
 * Builds a non-cancelable pay-type chooser entirely in code. It stacks the product name, the
 * amount, an auto-fit grid of icons from AonePayTypesAdapter and a cancel button vertically.
 * Callers set the two texts and call addPayTypeImages and setOnCancelListener before showing it.
 * Either choice dismisses the dialog before its listener runs. The icon that was picked is told
 * apart by the clicked view's id, which is overwritten with the matching entry of the list the
 * adapter was built from.
 */
package com.milerix.aonegame.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lets the user pick one of several pay SDKs by its icon. A picked icon reaches the listener of
 * addPayTypeImages as a view whose id is the icon's drawable id; cancel reaches the listener of
 * setOnCancelListener.
 */
public class AoneChoosePayTypeDialog extends Dialog {

	private static ArrayList<String> sIapSdkNames = new ArrayList<String>();
	private static ArrayList<Integer> sIapIconIds = new ArrayList<Integer>();

	private TextView mProductName;
	private TextView mAmount;
	private GridView mGridView;
	private Button mCancelButton;

	public AoneChoosePayTypeDialog(Context context) {
		super(context);
		// Back and outside taps cannot close the dialog, so the only ways out are an icon or the
		// cancel button, and each of these reaches a listener.
		setCancelable(false);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		// 16 dp converted to pixels; at density 2.0 this gives 32 px on every side.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(padding, padding, padding, padding);
		mProductName = new TextView(context);
		mAmount = new TextView(context);
		mGridView = new GridView(context);
		mGridView.setNumColumns(GridView.AUTO_FIT);
		mGridView.setGravity(Gravity.CENTER);
		mCancelButton = new Button(context);
		mCancelButton.setText(android.R.string.cancel);
		root.addView(mProductName);
		root.addView(mAmount);
		root.addView(mGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(mCancelButton);
		setContentView(root);
	}

	/**
	 * The SDK names and their icon ids, in the same order.
	 */
	public static void setIapSdk(ArrayList<String> iapSdkNames, ArrayList<Integer> iapIconIds) {
		// Both lists are kept by reference in static fields, so every dialog of this class shares
		// them.
		sIapSdkNames = iapSdkNames;
		sIapIconIds = iapIconIds;
	}

	public void setProductName(String name) {
		mProductName.setText(name);
	}

	public void setAmount(String amount) {
		mAmount.setText(amount);
	}

	public void setOnCancelListener(final View.OnClickListener listener) {
		// Until this is called, the cancel button has no click listener.
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClick(v);
			}
		});
	}

	public void addPayTypeImages(final ArrayList<Integer> drawableIds, final View.OnClickListener listener) {
		mGridView.setAdapter(new AonePayTypesAdapter(getContext(), drawableIds));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list that was handed to the adapter, so the listener
				// reads drawableIds.get(position) back through getId(); for example, position 1
				// yields the second drawable id.
				view.setId(drawableIds.get(position));
				dismiss();
				listener.onClick(view);
			}
		});
	}
}
