/*
 * Maps URL_TYPE codes to a title and a URL through parallel arrays whose empty index 0 lets codes
 * 1 and 2 index them directly. Out-of-range codes return "".
 */
package com.milerix.aonegame.model;

public class AoneUrlManager {
	
	public static String TYPE = "URL_TYPE";
	
	public interface URL_TYPE {
		int USER_CENTER = 1;
		int CHNAGE_PASSWORD = 2;
		
	}	
	
	private static String[] TITLES = {
		"",
		"用户中心",
		"修改密码",
	};
	
	private static String[] URLS = {
		"",
		"http://www.baidu.com",
		"http://www.google.com",
	};
	
	public static String getTitle(int ind){
		if (ind < 0 || ind >= TITLES.length) {
			return "";
		}
		return TITLES[ind];
	}
	
	public static String getURL(int ind){
		if (ind < 0 || ind >= URLS.length) {
			return "";
		}
		return URLS[ind];
	}
}
