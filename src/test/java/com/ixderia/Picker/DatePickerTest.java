/*
 * Checks that DatePicker.Pick opens a date dialog and that pressing OK stores the same int it was
 * given in the static DatePicker.done, which reads -1 while the dialog is still open.
 */
package com.ixderia.Picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
    @Test
    public void okGivesTheDateShown() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        DatePicker.Pick(20240315);
        // The main looper is run before the latest dialog is read, so anything Pick posted has
        // shown it.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(-1, DatePicker.done);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is run again so the click's result is in done before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20240315, DatePicker.done);
    }
}
