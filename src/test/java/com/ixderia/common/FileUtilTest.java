/*
 * Checks FileUtil's two copy helpers. One copies an asset bundled with the app, the other copies a
 * file by path. Both write into folders that do not exist yet, return true, and leave the same
 * bytes. A missing source makes both return false and creates no destination file.
 */
package com.ixderia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Test
    public void copiesFilesAndStreamingAssets() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Neither copies/ nor more/ is created beforehand, so the helpers must create the parent
        // folders themselves.
        String dir = activity.getFilesDir() + "/copies/";
        assertTrue(FileUtil.CopyFileFromStreamingAssets("unity_sample.txt", dir + "sample.txt"));
        byte[] asset;
        try (InputStream in = activity.getAssets().open("unity_sample.txt")) {
            asset = in.readAllBytes();
        }
        assertEquals(new String(asset), new String(Files.readAllBytes(new File(dir + "sample.txt").toPath())));

        assertTrue(FileUtil.CopyFile(dir + "sample.txt", dir + "more/again.txt"));
        assertEquals(new String(asset), new String(Files.readAllBytes(new File(dir + "more/again.txt").toPath())));
    }

    @Test
    public void missingSourceGivesFalse() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String dir = activity.getFilesDir() + "/";
        assertFalse(FileUtil.CopyFile(dir + "none.txt", dir + "copy.txt"));
        assertFalse(FileUtil.CopyFileFromStreamingAssets("none.txt", dir + "copy.txt"));
        // Both failing calls target the same path, so this shows that neither left a partial file
        // behind.
        assertFalse(new File(dir + "copy.txt").exists());
    }
}
