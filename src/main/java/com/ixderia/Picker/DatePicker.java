/*
 * Shows a native date dialog over the current Unity activity and returns the chosen date through a
 * static int that callers poll. Pick resets done to -1, then builds and shows the dialog on the UI
 * thread, and the listener writes the result when the user confirms.
 */
package com.ixderia.Picker;

import android.app.DatePickerDialog;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class DatePicker {
    /**
     * -1 means no date has been confirmed yet; otherwise it holds the date packed as year * 10000
     * + month * 100 + day, with month from 1 to 12.
     */
    public static int done = -1;

    public static void Pick(int originDate) {
        done = -1;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                // originDate is unpacked with the same layout as done; the 1-based month is
                // shifted to 0-based for the dialog, and onDateSet shifts it back.
                int year = originDate / 10000;
                int month = originDate / 100 % 100;
                int day = originDate % 100;
                DatePickerDialog dialog = new DatePickerDialog(
                        UnityPlayer.currentActivity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                                done = year * 10000 + (month + 1) * 100 + dayOfMonth;
                            }
                        },
                        year,
                        month - 1,
                        day
                );
                dialog.show();
            }
        });
    }
}
