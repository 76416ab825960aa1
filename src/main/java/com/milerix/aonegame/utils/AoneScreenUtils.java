/*
 * Keeps a static Activity set by init and reads its default display's pixel size;
 * getScreenWidthAndHeight needs init to have run first and returns {width, height}.
 */
package com.milerix.aonegame.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AoneScreenUtils {
	private static Activity activity;
	
	public static void init(Activity activity){
		AoneScreenUtils.activity=activity;
	}
	public static int[] getScreenWidthAndHeight(){
		int[] result=new int[2];
		WindowManager wm = activity.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		result[0]=width;
		result[1]=height;
		return result;
	}
}
