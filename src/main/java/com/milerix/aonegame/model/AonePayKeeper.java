/*
 * Keeps a single payment-status flag in its own preference file, written and read with the
 * caller's context.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;

public class AonePayKeeper {
	public static void savePayStatus(Context context , boolean payStatus) {
		SharedPreferences.Editor editor = context.getSharedPreferences("pay_status",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("pay_status", payStatus);
		editor.commit();

	}
	
	/**
	 * false when no status has ever been saved.
	 */
	public static boolean getPayStatus(Context context) {
		return context.getSharedPreferences("pay_status",
				Context.MODE_PRIVATE).getBoolean("pay_status", false);
		
	}
}
