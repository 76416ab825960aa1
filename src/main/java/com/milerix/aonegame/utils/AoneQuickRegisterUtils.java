/*
 * Static holder for the account map of the last guest or quick login. It also has a helper that
 * draws an account and password as black text on a white picture and inserts it through
 * MediaStore. init must have stored a context before saveStrsToPhotoAlbum runs, because that
 * method reads resource strings and the content resolver from it.
 */
package com.milerix.aonegame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the account of the last quick (guest) register or quick login, and saves a generated
 * account and password to the gallery as a picture.
 */
public class AoneQuickRegisterUtils {

	private static final String TAG = "AoneQuickRegisterUtils";

	private static Context mContext;

	/**
	 * Starts empty and is replaced, not merged, by setQAccountInfo; getQAccountInfo hands out this
	 * same map.
	 */
	private static Map<String, String> mQAccountInfo = new HashMap<String, String>();

	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * Keys "account" and "password", or "account", "userId" and "token".
	 */
	public static void setQAccountInfo(Map<String, String> info) {
		mQAccountInfo = info;
	}

	public static Map<String, String> getQAccountInfo() {
		return mQAccountInfo;
	}

	/**
	 * Draws the two labelled lines into a picture and inserts it into the gallery. The caller has
	 * checked WRITE_EXTERNAL_STORAGE.
	 */
	public static void saveStrsToPhotoAlbum(String account, String password) {
		String[] lines = new String[] {
				AoneUiUtils.getResString(mContext, "aone_account") + account,
				AoneUiUtils.getResString(mContext, "aone_quickregisterpassword") + password };
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(40);
		int padding = 40;
		// Each row is one font spacing tall, rounded to the nearest pixel, as is the widest line's
		// width.
		int lineHeight = (int) (paint.getFontSpacing() + 0.5f);
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, (int) (paint.measureText(line) + 0.5f));
		}
		// The picture is the widest line plus 40 px on each side, by two line heights plus 40 px
		// top and bottom; a 300 px line and 47 px spacing give 380 by 174.
		Bitmap bitmap = Bitmap.createBitmap(width + padding * 2, lineHeight * lines.length + padding * 2,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		for (int i = 0; i < lines.length; i++) {
			// The baseline sits one descent above the bottom of row i, so descenders stay inside
			// their own row.
			canvas.drawText(lines[i], padding, padding + lineHeight * (i + 1) - paint.descent(), paint);
		}
		String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
				"aone_" + account, account);
		Log.d(TAG, "saved account picture: " + url);
	}
}
