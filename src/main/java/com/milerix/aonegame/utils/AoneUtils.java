/*
 * Static helpers for the login flow: building an 'A'-prefixed auth key from MD5 digests, checking
 * usernames, passwords and phone numbers, and switching the app locale. Each check shows a toast
 * for the first rule that fails and returns false. The message is looked up by resource name, so
 * callers only need to test the result.
 */
package com.milerix.aonegame.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.milerix.aonegame.login.AoneLoginConstants;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 该类作为工具类，提供一些方便使用的方法
 */
public class AoneUtils {

	/**
	 *生成logincheck用authkey_a
	 * @return loginkey_a
	 */
	public static String make_authkeyA(String authkey_ex)
	{
		String table="0123456789ABCDEF";
		// Two random hex digits are drawn on every call, so the same authkey_ex gives a different
		// key each time.
		char keyex=table.charAt((int)(Math.random()*16));
		char keya=table.charAt((int)(Math.random()*16));
		String key = AoneMD5.md5(authkey_ex);
		String temp=keyex + key.substring(1);
		// The first digest gets keyex as its first char and keya as its last, and then it is
		// hashed again.
		key = AoneMD5.md5(temp.substring(0,temp.length()-1) + keya);
		// The same two digits overwrite the first and last chars of the second digest, and 'A' is
		// prefixed. With keyex '3' and keya 'F' the result reads 'A3…F', one char longer than the
		// digest string.
		key=keyex + key.substring(1);
		key=key.substring(0,key.length()-1)+keya;
		key='A'+key;
		return key;
	}


	/**
	 * 验证用户名的合法性
	 * @param context
	 * @param userString
	 * @return
	 */
	public static boolean checkUserValid(Context context, String userString) {
		if (TextUtils.isEmpty(userString)) {
			AoneUiUtils.showToast(context, context.getString(AoneUiUtils.getResourceId(context, "string",
					"aone_username_cannot_empty")));
			return false;
		}
		// The name must fit the configured length bounds and also the pattern's own 6 to 16 word
		// characters (letters, digits, underscore), so the narrower of the two ranges applies.
		if(userString.length()<AoneLoginConstants.MIN_USER_LENGTH||userString.length()>AoneLoginConstants.MAX_USER_LENGTH||!OnlyHasNumOrChar(userString)) {
			AoneUiUtils.showToast(context, context.getString(AoneUiUtils.getResourceId(context, "string",
					"aone_wrong_username_format")));
			return false;
		}else if(OnlyHasNum(userString)) {
			AoneUiUtils.showToast(context, context.getString(AoneUiUtils.getResourceId(context, "string",
					"aone_username_not_all_num")));
			return false;
		}
		return true;
	}

	/**
	 * 验证密码的合法性
	 * @param context
	 * @param passwordString
	 * @return
	 */
	public static boolean checkPasswordValid(Context context, String passwordString) {
		if (TextUtils.isEmpty(passwordString)) {
			AoneUiUtils.showToast(context, context.getString(AoneUiUtils.getResourceId(context, "string",
					"aone_password_cannot_empty")));
			return false;
		}
		// Only the length is checked here; any characters are accepted.
		if(passwordString.length()<AoneLoginConstants.MIN_PASSWORD_LENGTH||passwordString.length()>AoneLoginConstants.MAX_PASSWORD_LENGTH) {
			System.out.println(context.getString(AoneUiUtils.getResourceId(context, "string",
					"aone_wrong_password_format")));
			AoneUiUtils.showToast(context, context.getString(AoneUiUtils.getResourceId(context, "string",
					"aone_wrong_password_format")));
			
			return false;
		}
		return true;
	}

	/**
	 * 验证手机号的合法性
	 * @param context
	 * @param phoneString
	 * @return
	 */
	public static boolean checkPhoneValid(Context context, String phoneString){
		// Empty input shows the same format message as a malformed number.
		if (TextUtils.isEmpty(phoneString)) {
			
			AoneUiUtils.showToast(context, context.getString(AoneUiUtils.getResourceId(context, "string",
					"aone_wrong_phone_format")));
			return false;
		}
		// Requires exactly 11 ASCII digits and nothing else.
		if(!phoneString.matches("[0-9]{11}")) {
			AoneUiUtils.showToast(context, context.getString(AoneUiUtils.getResourceId(context, "string",
					"aone_wrong_phone_format")));
			return false;
		}else {
			
			return true;
		}
	}
	
	/** 切换语言 */
	public static void setLang(Context context, String lang) {
		Log.d("AoneUtils", "set lang:" + lang);

		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		
		String thisLang = lang;
		String subLang = "";
		
		// For codes of 4 or more chars, the first two are the language and the rest the country,
		// so "zhTW" gives zh and TW. Shorter codes such as "en" are used whole as the language,
		// with no country.
		if (lang.length() >=4) {
			thisLang = lang.substring(0, 2);
			subLang = lang.substring(2, lang.length());
		}
		
		if (subLang.length() > 1) {
			System.out.println("subLang=");
			config.locale = new Locale(thisLang.toLowerCase(Locale.UK), subLang.toUpperCase(Locale.UK));
		} else {
			config.locale = new Locale(lang, "");
		}

		Log.d("AoneUtils", "language:" + config.locale.getLanguage() + ", country:" + config.locale.getCountry());
		// Applies the new locale to these Resources, so strings fetched through them afterwards
		// use the new language.
		resources.updateConfiguration(config, dm);
	}
	private static boolean OnlyHasNumOrChar(String userString){
		String str = "(\\w|_){6,16}";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(userString);
		return m.matches();
	}

	private static boolean OnlyHasNum(String userString){
		Pattern pattern = Pattern.compile("^[0-9]*$");
		Matcher matcher = pattern.matcher(userString);
		return matcher.matches();
	}
}
