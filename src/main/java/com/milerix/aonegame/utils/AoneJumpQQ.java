/*
 * Turns multi-line contact text into a TextView with tappable spans for a QQ number and a QQ
 * group. packageTextView splits the text into lines and takes the part after the colon on matching
 * lines. reverseTVWithSpan finds that part in the full text and attaches a link span: a chat URL
 * from getUrl for a number, or the group-join prefix plus a key from the channel parameters for a
 * group. Parsed numbers and the last built URL live in static fields shared by every call.
 */
package com.milerix.aonegame.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.milerix.aonegame.model.AoneChannelManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AoneJumpQQ {

    // 客服QQ，手Q群号
    private static String qqNo = "123456789";
    private static String baseUrl = "mqqwpa://im/chat?chat_type=";
    private static String qqUin = "&uin=";
    private static String qqVersion = "&version=1";
    private static String qqGroupNo = "";
    private static String chatType = "";
    private static String qqUrl = baseUrl + qqNo + qqVersion;
    private Button button;
    private String baseGroupUrl = "mqqwpa://im/chat?chat_type=group&uin=";

    /**
     * Null or empty text leaves the TextView unchanged.
     */
    public static void packageTextView(Context context, TextView textView, String str) {
        if (str == null || str.length() == 0) {
            return;
        }
        String[] s = str.split("\\n");// 分割字符串
        SpannableString msp = new SpannableString(str);
        List<String[]> list1 = new ArrayList<>();
        List<String[]> list2 = new ArrayList<>();
        for (int i = 0; i < s.length; i++) {
            System.out.println("s[i]===" + s[i]);
            try {

                // The customer-service marker is checked first, so a line that contains both
                // markers is treated as a single number rather than a group.
                if (s[i].contains("客服QQ")) {
                    // Only an ASCII colon splits the line; a line without one makes index 1 throw,
                    // and the catch below reports it with a toast. Any text after a second colon
                    // is dropped.
                    qqNo = s[i].split(":")[1];
                    reverseTVWithSpan(context, msp, qqNo, 0);
                } else if (s[i].contains("群")) {
                    qqGroupNo = s[i].split(":")[1];
                    qqGroupNo = s[i].split(":")[1];
                    reverseTVWithSpan(context, msp, qqGroupNo, 1);
                }

            } catch (IndexOutOfBoundsException e) {
                Toast.makeText(context,
                        "QQ号或QQ群信息配置有误，请检查标点符号是否为中文符号", Toast.LENGTH_LONG)
                        .show();
            }
        }

        // The spanned text is set even when some lines failed, and LinkMovementMethod is what lets
        // the clickable spans receive taps.
        textView.setText(msp);
        // 支持url内容点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * flag 0 marks a single number and flag 1 marks a group.
     */
    private static void reverseTVWithSpan(final Context context,
                                          SpannableString msp, String str, int flag) {
        // Uses the first occurrence anywhere in the full text, so the span lands on an earlier
        // matching substring if one exists.
        int start = msp.toString().indexOf(str);
        int end = start + str.length();
        if (flag == 1) {
            // 是群
            Hashtable<String, String> channelParams = AoneChannelManager
                    .getChannelParams();

            // A group link needs JoinQQGroupKey in the channel parameters; without it, only a
            // toast appears and no span is added.
            if (channelParams.containsKey("JoinQQGroupKey")) {
                String key = channelParams.get("JoinQQGroupKey");
                System.out.println("key:" + key);
                // An empty key still gets a span after the warning toast.
                if ("".equals(key)) {
                    Toast.makeText(context, "JoinQQGroupKey参数值没有配置",
                            Toast.LENGTH_LONG).show();
                }
                msp.setSpan(new AoneTextUrlClickable(context,
                                JOINQQGROUPURL + key), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                Toast.makeText(context, "JoinQQGroupKey没有配置", Toast.LENGTH_LONG)
                        .show();
            }

        } else if (flag == 0) {
            // 是qq
            msp.setSpan(new AoneTextUrlClickable(context, getUrl(str, flag)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    private final static String JOINQQGROUPURL = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";

    /**
     * As a side effect, this writes the static chatType and qqUrl. For example, flag 0 with number
     * 10001 gives baseUrl, then wpa, then &uin=10001, then &version=1.
     */
    private static String getUrl(String str, int flag) {
        if (flag == 0) {
            chatType = "wpa";
        } else if (flag == 1) {
            chatType = "group";
        }
        // 生成url
        qqUrl = baseUrl + chatType + qqUin + str + qqVersion;
        System.out.println("qqUrl:" + qqUrl);
        return qqUrl;
    }


    /**
     * Opens the group-join URI through an implicit intent and returns false if startActivity
     * throws, for instance when no installed app handles the scheme.
     */
    public boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(JOINQQGROUPURL + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
