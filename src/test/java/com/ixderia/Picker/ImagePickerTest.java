/*
 * Drives ImagePicker.Pick under Robolectric: it captures the gallery request, serves a 1000x500
 * PNG from a registered content URI, and hands the picker's result back to the activity. done and
 * data are static fields a caller polls. The first test checks that done stays 0 while the image
 * stream is read and is 1 afterwards, with data holding the scaled PNG. The second checks that a
 * cancelled pick still sets done to 1 and leaves data empty.
 */
package com.ixderia.Picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixderia.shokudo.MyUnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    @Test
    public void galleryPickGivesScaledPng() throws Exception {
        Activity activity = Robolectric.buildActivity(MyUnityPlayerActivity.class).setup().get();
        ImagePicker.Pick(false, 256);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals(ImagePicker.IMAGE_PICKER_ACTIVITY, started.requestCode);

        File picked = new File(activity.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // With 256 passed to Pick, this 1000x500 image comes back 256 by 128: the wider side
            // is brought to 256 and the 2:1 ratio kept.
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // An array so the anonymous stream below can write into it; -1 stays if read is never
        // called.
        int[] doneWhileReading = {-1};
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picked) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                doneWhileReading[0] = ImagePicker.done;
                return super.read(b, off, len);
            }
        });
        // Everything asserted after this line has already happened by the time receiveResult
        // returns.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // a caller polling done must not see it set while the image is still being read
        assertEquals(0, doneWhileReading[0]);
        assertEquals(1, ImagePicker.done);
        Bitmap result = BitmapFactory.decodeByteArray(ImagePicker.data, 0, ImagePicker.data.length);
        assertEquals(256, result.getWidth());
        assertEquals(128, result.getHeight());
    }

    @Test
    public void cancelledPickGivesNoData() {
        Activity activity = Robolectric.buildActivity(MyUnityPlayerActivity.class).setup().get();
        ImagePicker.Pick(false, 256);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, ImagePicker.done);
        // After a cancel, data is an empty array rather than null.
        assertArrayEquals(new byte[0], ImagePicker.data);
    }
}
