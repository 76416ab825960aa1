/*
 * Checks that Helper.Init, given a Unity player activity built by Robolectric, keeps that activity
 * as its context and passes its asset manager and both files directories on to NativeState, where
 * the test reads them back.
 */
package indi.cputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;

import cputils.NativeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    @Test
    public void initHandsAssetsAndPathsToTheNativeLibrary() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Helper.Init(activity);
        assertSame(activity, Helper.getContext());
        assertSame(activity.getAssets(), NativeState.assetsMgr());
        // The paths are compared as the files directories' toString forms.
        assertEquals(activity.getFilesDir().toString(), NativeState.writablePath());
        assertEquals(activity.getExternalFilesDir(null).toString(), NativeState.externalWritablePath());
    }
}
