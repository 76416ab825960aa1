/*
 * Exercises LocalNotification against Robolectric's alarm and notification shadows. Register(id,
 * text, seconds, repeat) sets an alarm about that many seconds ahead. Firing it posts a
 * notification under that id, with the app's name as title and the text as body, and Unregister
 * cancels the alarm. The second test imitates a reboot by clearing alarms and the current
 * activity, then checks that the boot broadcast re-arms only the notice still registered, once,
 * repeating daily.
 */
package com.ixderia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    @Test
    public void alarmShowsNotificationAndUnregisterCancels() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        LocalNotification.Register(1, "ランチの時間です", 60, false);
        ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // 60 seconds gives 60000 ms ahead of now; the 5000 ms margin absorbs the time between
        // reading now and Register.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);

        shadowOf(am).fireAlarm(alarm);
        // The fired alarm's broadcast is handled only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("Shokudooo", shadowOf(shown).getContentTitle());
        assertEquals("ランチの時間です", shadowOf(shown).getContentText());

        LocalNotification.Register(2, "later", 60, false);
        LocalNotification.Unregister(2);
        // Alarm 1 was consumed by firing, so once notice 2 is unregistered no alarm is left.
        assertNull(shadowOf(am).peekNextScheduledAlarm());
    }

    @Test
    public void bootReArmsSavedNotices() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        LocalNotification.Register(3, "daily", 3600, true);
        LocalNotification.Register(4, "gone", 60, false);
        LocalNotification.Unregister(4);
        // A reboot: no alarms and no activity are left.
        am.cancel(shadowOf(am).getNextScheduledAlarm().operation);
        // Cleared so the boot handling cannot reach a running activity.
        UnityPlayer.currentActivity = null;

        activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The pending intent's request code is the notice id, 3; notice 4 was unregistered, so it
        // is not re-armed.
        assertEquals(3, shadowOf(alarm.operation).getRequestCode());
        // getNextScheduledAlarm removes what it returns, so null here proves exactly one alarm was
        // set.
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }
}
