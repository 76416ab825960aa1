/*
 * Checks what PermissionGranter reports to Unity, read from UnityPlayer.messages, which setUp
 * empties before each test. A permission already granted answers GrantPermissionCallback with the
 * request code at once. A request the user denies answers with the code negated.
 * checkSystemWritePermission(true) without the write-settings app-op returns false and opens the
 * system page for changing system settings, pointed at this package.
 */
package com.ixderia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionGranterTest {
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The list is static and shared by all tests; without clearing it, earlier messages would
        // break the equality checks below.
        UnityPlayer.messages.clear();
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionGranter.grantPermission(Manifest.permission.CAMERA, 3);
        // No looper idle is needed: the answer is sent during the call itself.
        assertEquals(Arrays.asList("SingletonManagers GrantPermissionCallback 3"), UnityPlayer.messages);
    }

    @Test
    public void deniedRequestAnswersMinus() {
        PermissionGranter.grantPermission(Manifest.permission.CAMERA, 3);
        // Idled so anything grantPermission posted has run before the started request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // These extras are the names and results a permission request activity returns; the denial
        // is read from the results array.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 3 comes back as -3 to mark the denial.
        assertEquals(Arrays.asList("SingletonManagers GrantPermissionCallback -3"), UnityPlayer.messages);
    }

    @Test
    public void writeSettingsNotAllowedOpensSettings() {
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(PermissionGranter.checkSystemWritePermission(true));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.getAction());
        // The page is opened for this app through a package: URI.
        assertEquals("package:" + activity.getPackageName(), opened.getDataString());
    }
}
