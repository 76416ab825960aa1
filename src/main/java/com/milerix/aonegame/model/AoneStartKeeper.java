/*
 * Stores in the "start_up" preferences file a single boolean under is_not_first. init must run
 * first, because save and isFirstStart use the preferences it opens. isFirstStart returns the
 * stored value, or true if nothing was saved, so calling save(false) makes later checks return
 * false.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AoneStartKeeper {
	private static Context mContext; 
	private static final String START_UP = "start_up";
	private static final String ISNOTFIRST = "is_not_first";
	private static SharedPreferences mSp;
	private static SharedPreferences.Editor mEditor;
	private static final String TAG = "AoneStartKeeper";
	
	public static void init(Context context) {
		mContext = context;
		mSp = mContext.getSharedPreferences(START_UP, Context.MODE_PRIVATE);
	}
	
	public static void save(boolean isNotFirst) {
		mEditor = mSp.edit();
		mEditor.putBoolean(ISNOTFIRST, isNotFirst);
		mEditor.commit();
	}
	
	public static boolean isFirstStart() {
		Log.d(TAG , "isFirstStart:" + mSp.getBoolean(ISNOTFIRST, true));
		return mSp.getBoolean(ISNOTFIRST, true);
	}
}
