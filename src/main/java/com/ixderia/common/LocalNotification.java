/*
 * Schedules local notifications through AlarmManager and shows them when the alarm broadcast
 * arrives, with this class acting as the broadcast receiver. Register turns a delay into a trigger
 * time, sets a one-shot or daily repeating alarm whose PendingIntent is keyed by the notification
 * id, and stores the notice in the "LocalNotification" shared preferences. Unregister cancels the
 * alarm and any shown notification and marks the stored entry disabled. On BOOT_COMPLETED,
 * onReceive reloads the stored notices and re-registers them without storing them again; any other
 * broadcast shows the notification and disables one-shot entries.
 */
package com.ixderia.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalNotification extends BroadcastReceiver {
    /**
     * Exclusive upper bound of ids scanned when restoring after boot; notices with larger ids are
     * stored but are not reloaded.
     */
    static final int NotificationCount = 10;
    /**
     * One day in milliseconds (86,400,000), used as the alarm repeat period and to roll repeating
     * trigger times forward.
     */
    static final int RepeatInterval = 1000 * 60 * 60 * 24;

    public static void Register(int id, String content, int seconds, boolean repeat) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The relative delay in seconds becomes an absolute wall-clock time, matching the
        // RTC_WAKEUP alarms below.
        calendar.add(Calendar.SECOND, seconds);
        long triggerMillis = calendar.getTimeInMillis();
        Register(UnityPlayer.currentActivity, new Notice(id, content, triggerMillis, repeat), true);
    }

    /**
     * push is true for new registrations so the notice is saved; boot-time restoration passes
     * false because the entry already exists.
     */
    private static void Register(Context context, Notice notice, boolean push) {
        Intent intent = new Intent(context, LocalNotification.class);
        intent.putExtra("content", notice.Content);
        intent.putExtra("id", notice.Id);
        intent.putExtra("repeat", notice.Repeat);
        // Using the id as the request code gives each id its own PendingIntent, and
        // FLAG_CANCEL_CURRENT replaces an earlier one for the same id, so registering an id again
        // overwrites its alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notice.Id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        if (notice.Repeat) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, notice.TriggerMillis, RepeatInterval, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, notice.TriggerMillis, pendingIntent);
        }
        if (push) {
            SaveNotification(notice);
        }
    }

    public static void Unregister(int id) {
        Activity context = UnityPlayer.currentActivity;
        Intent intent = new Intent(context, LocalNotification.class);
        // The intent matches Register's by component and request code, which is what cancel needs;
        // extras play no part in intent matching.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
        // The stored flag is set to -1 instead of removing the keys, and LoadAllNotification
        // treats that as absent.
        DisableNotification(context, id);
    }

    private static void SaveNotification(Notice notice) {
        Activity context = UnityPlayer.currentActivity;
        SharedPreferences preference = context.getSharedPreferences("LocalNotification", Activity.MODE_APPEND);
        SharedPreferences.Editor editor = preference.edit();
        // Fields are stored under keys prefixed with the id: for id 3, "3" holds the enabled flag
        // and "3content", "3triggerTime" and "3repeat" hold the fields.
        String key = String.valueOf(notice.Id);
        editor.putInt(key, 1);
        editor.putString(key + "content", notice.Content);
        editor.putLong(key + "triggerTime", notice.TriggerMillis);
        editor.putBoolean(key + "repeat", notice.Repeat);
        editor.commit();
    }

    private static ArrayList<Notice> LoadAllNotification(Context context) {
        ArrayList<Notice> notices = new ArrayList<Notice>();
        SharedPreferences preference = context.getSharedPreferences("LocalNotification", Activity.MODE_APPEND);
        for (int id = 0; id < NotificationCount; id++) {
            String key = String.valueOf(id);
            // Ids whose flag is missing or -1 are skipped.
            if (preference.getInt(key, -1) == -1) {
                continue;
            }
            String content = preference.getString(key + "content", "");
            // The stored time may be in the past; the Notice constructor rolls repeating notices
            // forward, and one-shot notices keep the stored time.
            long time = preference.getLong(key + "triggerTime", 0);
            boolean repeat = preference.getBoolean(key + "repeat", false);
            notices.add(new Notice(id, content, time, repeat));
        }
        return notices;
    }

    private static void DisableNotification(Context context, int id) {
        SharedPreferences preference = context.getSharedPreferences("LocalNotification", Activity.MODE_APPEND);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(String.valueOf(id), -1);
        editor.commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Alarm intents built in Register set no action, so they take the else branch.
        if (action != null && action.equals("android.intent.action.BOOT_COMPLETED")) {
            ArrayList<Notice> notices = LoadAllNotification(context);
            for (Notice notice : notices) {
                Register(context, notice, false);
            }
        } else {
            // The default of true treats an intent without the extra as repeating, which leaves
            // its stored entry enabled.
            if (!intent.getBooleanExtra("repeat", true)) {
                int id = intent.getIntExtra("id", -1);
                // A delivered one-shot notice is disabled so it is not scheduled again after the
                // next boot.
                if (id != -1) {
                    DisableNotification(context, id);
                }
            }

            NotificationManager nm = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
            }
            Intent onClickIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Tapping the notification brings the app's launcher activity forward, reusing an
            // existing instance through SINGLE_TOP and CLEAR_TOP.
            onClickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pintent = PendingIntent.getActivity(context, 0, onClickIntent, 0);
            String title = (String) context.getApplicationContext().getPackageManager().getApplicationLabel(applicationInfo);
            Notification noty = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(intent.getStringExtra("content"))
                    .setContentIntent(pintent)
                    .setSmallIcon(applicationInfo.icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
            // Posting with the alarm's id lets Unregister's nm.cancel(id) remove a shown
            // notification; a missing id falls back to 0.
            nm.notify(intent.getIntExtra("id", 0), noty);
        }
    }

    /**
     * Holds one scheduled notification and is shared by registration, saving and boot restoration.
     */
    static class Notice {
        public String Content;
        public long TriggerMillis;
        public int Id;
        public boolean Repeat;

        public Notice(int id, String content, long triggerMillis, boolean repeat) {
            Id = id;
            Content = content;
            TriggerMillis = repeat ? GetNextRepeatTime(triggerMillis) : triggerMillis;
            Repeat = repeat;
        }

        /**
         * Adds whole days until the time is no earlier than now: a trigger 2.5 days in the past
         * moves to half a day from now.
         */
        private long GetNextRepeatTime(long triggerTime) {
            long now = System.currentTimeMillis();
            while (now > triggerTime) {
                triggerTime += RepeatInterval;
            }
            return triggerTime;
        }
    }
}
