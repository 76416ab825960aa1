/*
 * Renders contact text into a TextView where customer-service QQ numbers and QQ group numbers
 * become clickable. packageTextView scans the text line by line and hands each number, taken after
 * the first ASCII colon, to reverseTVWithSpan, which attaches an AoneTextUrlClickable span. Number
 * links come from getUrl, which rewrites the shared static chatType and qqUrl on each call. Group
 * links append a channel key from AoneClient to JOINQQGROUPURL, the same prefix joinQQGroup opens
 * directly.
 */
package com.milerix.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.milerix.aonegame.utils.AoneTextUrlClickable;

import java.util.ArrayList;
import java.util.List;

public class AoneJumpQQ {
	private static String baseUrl = "mqqwpa://im/chat?chat_type=";
	private static String qqNo = "123456789";
	private static String qqGroupNo = ""; // QQ群号
	private static String qqUin = "&uin=";
	private static String qqVersion = "&version=1";
	private static String chatType = "";
	
	private static String qqUrl = baseUrl + qqNo + qqVersion;

	private static final String JOINQQGROUPURL = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
	private String baseGroupUrl = "mqqwpa://im/chat?chat_type=group&uin=";

	private Button button;
	
	public static void packageTextView(Context context, TextView textView,
			String content) {
		if (content == null || content.length() == 0)
			return;

		String[] cArray = content.split("\\n");

		SpannableString ss = new SpannableString(content);

		List<String> urlList = new ArrayList<String>();
		List<String> groupUrlList = new ArrayList<String>();

		for (int i = 0; i < cArray.length; i++) {
			System.out.println("s[i]===" + cArray[i]);
			try {
				// This test runs first, so a line holding both markers is treated as a number. A
				// line without an ASCII colon makes index 1 throw, and the catch below handles it.
				if (cArray[i].contains("客服QQ")) {
					qqNo = cArray[i].split(":")[1];
					reverseTVWithSpan(context, ss, qqNo, 0);
				} else if (cArray[i].contains("群")) {
					qqGroupNo = cArray[i].split(":")[1];
					String[] qqurlarray = cArray[i].split(":");
					qqGroupNo = qqurlarray[1];
					reverseTVWithSpan(context, ss, qqGroupNo, 1);
				}
			} catch (IndexOutOfBoundsException e) {
				Toast.makeText(context, "QQ号或QQ群信息配置有误，请检查标点符号是否为中文符号",
						Toast.LENGTH_LONG).show();
			}
		}
		textView.setText(ss);
		// Without LinkMovementMethod the spans are drawn, but taps on them do nothing.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private static void reverseTVWithSpan(Context context,
			final SpannableString ss, final String item, int type) {
		String content = ss.toString();
		// The span covers the first occurrence of the number anywhere in the whole text, so the
		// same digits appearing earlier would get the link instead.
		int index0 = content.indexOf(item);

		int len = index0 + item.length();

		// 区分qq号和qq群 对应不同的点击提示
		if (type == 1) {
			
			String key = AoneClient.getChannelParam("JoinQQGroupKey");

			// A missing or empty key returns before any span is set, leaving the group number as
			// plain text.
			if(key == null){
				Toast.makeText(context, "JoinQQGroupKey没有配置", Toast.LENGTH_LONG).show();
				return;
			} else if("".equals(key)){
				Toast.makeText(context, "JoinQQGroupKey参数值没有配置", Toast.LENGTH_LONG).show();
				return;
			}
			
			System.out.println("key:" + key);
			
			ss.setSpan((new AoneTextUrlClickable(context, JOINQQGROUPURL+key)),
					index0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (type == 0) {
			ss.setSpan((new AoneTextUrlClickable(context, getUrl(item, type))),
					index0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private static String getUrl(String item, int type) {
		if(type == 0){
			chatType = "wpa";
		} else if(type == 1){
			chatType = "group";
		}
		qqUrl = baseUrl + chatType + qqUin + item + qqVersion;

		System.out.println("qqUrl:" + qqUrl);

		return qqUrl;
	}

	public static boolean joinQQGroup(Context context, String key) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(JOINQQGROUPURL + key));
		try {
			// Any failure, such as no installed app handling the URI, is reported as false rather
			// than thrown.
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
