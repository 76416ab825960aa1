/*
 * Copies a string to the system clipboard of the current Unity activity. Below API level 11 it
 * uses the legacy text clipboard, and from then on it uses the ClipData-based clipboard.
 */
package com.ixderia.common;

import android.os.Build;
import android.text.ClipboardManager;

import com.unity3d.player.UnityPlayer;

public class Clipboard {
    public static void copyToClipboard(String text) {
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager mClipboard;
            mClipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            mClipboard.setText(text);
        }
        else {
            android.content.ClipboardManager mClipboard;
            mClipboard = (android.content.ClipboardManager) UnityPlayer.currentActivity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            // "text" is only the clip's descriptive label; the copied content is the argument.
            android.content.ClipData clip = android.content.ClipData.newPlainText("text", text);
            mClipboard.setPrimaryClip(clip);
        }
    }
}
