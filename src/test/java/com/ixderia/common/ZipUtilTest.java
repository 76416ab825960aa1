/*
 * Checks ZipUtil with a sample archive from the app's assets. It unzips all of it, zips the folder
 * back, then unzips with a filter that is either a folder prefix or one entry name; an empty
 * filter takes every entry. files and collect list a folder tree as sorted, slash-separated
 * relative paths, so each result compares as one string.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Test
    public void unzipsWithFiltersAndZipsBack() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String dir = activity.getFilesDir() + "/";
        // unity_sample.zip: a.txt, dir/, dir/b.txt, dir/sub/c.txt, other/d.txt
        assertTrue(ZipUtil.UnzipFileFromStreamingAssets("unity_sample.zip", dir + "all", ""));
        // The dir/ entry only makes a folder, so it does not appear in the file list.
        assertEquals("[a.txt, dir/b.txt, dir/sub/c.txt, other/d.txt]", files(dir + "all"));

        assertTrue(ZipUtil.ZipFileOrDirectory(dir + "all", dir + "all.zip"));
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(dir + "all.zip")) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        Collections.sort(names);
        // Names are relative to the zipped folder, exclude the folder itself, and include no
        // directory entries; they are sorted because entry order is not checked.
        assertEquals("[a.txt, dir/b.txt, dir/sub/c.txt, other/d.txt]", names.toString());

        // The filter dir/ keeps both entries below it, the nested dir/sub one included, at their
        // full paths.
        assertTrue(ZipUtil.UnzipFile(dir + "all.zip", dir + "folder", "dir/"));
        assertEquals("[dir/b.txt, dir/sub/c.txt]", files(dir + "folder"));
        // a Windows-style destination is taken with the platform's separator
        assertTrue(ZipUtil.UnzipFile(dir + "all.zip", dir + "one\\in", "other/d.txt"));
        // The backslash in one\in became a folder level, one/in.
        assertEquals("[other/d.txt]", files(dir + "one/in"));
        // a source that does not exist
        assertFalse(ZipUtil.ZipFileOrDirectory(dir + "none", dir + "none.zip"));
    }

    /**
     * Returns something like [a.txt, dir/b.txt] so that folder contents compare as a single
     * string.
     */
    static String files(String dir) {
        List<String> found = new ArrayList<>();
        collect(new File(dir), "", found);
        Collections.sort(found);
        return found.toString();
    }

    static void collect(File dir, String prefix, List<String> found) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                // The prefix grows by one folder name per level, giving paths such as
                // dir/sub/c.txt.
                collect(f, prefix + f.getName() + "/", found);
            } else {
                found.add(prefix + f.getName());
            }
        }
    }
}
