/*
 * Checks that Clipboard.copyToClipboard, given only the text, makes it the first item of the
 * system clipboard's primary clip, reading the clipboard through the activity Robolectric has just
 * started.
 */
package com.ixderia.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {
    @Test
    public void textBecomesThePrimaryClip() {
        // The activity is set up first; copyToClipboard takes no context argument.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Clipboard.copyToClipboard("招待コード ABC123");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("招待コード ABC123", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
