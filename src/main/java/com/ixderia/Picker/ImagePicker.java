/*
 * Lets the Unity side take a camera photo or choose an image from a content picker, and receive it
 * as PNG bytes in a static array. Pick resets the shared state, records the mode and size limit,
 * and launches the activity with request code 31. The activity result has to be passed to
 * PickResult, which decodes, downscales, encodes and then sets done to 1. Callers poll done and
 * read data, and a new pick must wait until the previous one finishes because both calls share the
 * static fields.
 */
package com.ixderia.Picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImagePicker {
    public static final int IMAGE_PICKER_ACTIVITY = 31;
    /**
     * Stays empty until a pick succeeds; it is cleared at the start of both Pick and PickResult.
     */
    public static byte[] data = new byte[0];
    /**
     * 0 while a pick is pending, 1 once PickResult has finished and stored data, whether or not an
     * image came back; an empty data array means nothing was picked.
     */
    public static volatile int done = 0;

    /**
     * Longest allowed side in pixels; a larger image is scaled so that its longest side equals
     * this value.
     */
    private static int _maxSize = 1024;

    /**
     * Tells PickResult whether the result carries a thumbnail bitmap in its extras or a content
     * URI.
     */
    static boolean camera = false;

    public static void Pick(boolean camera, int maxSize) {
        done = 0;
        data = new byte[0];
        _maxSize = maxSize;
        ImagePicker.camera = camera;

        if (camera == true) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            UnityPlayer.currentActivity.startActivityForResult(cameraIntent, IMAGE_PICKER_ACTIVITY);
        } else {
            Intent imagePickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            imagePickIntent.setType("image/*");
            UnityPlayer.currentActivity.startActivityForResult(imagePickIntent, IMAGE_PICKER_ACTIVITY);
        }
    }

    public static boolean PickResult(int resultCode, Intent data) {
        ImagePicker.data = new byte[0];

        // A cancelled or failed activity still sets done, so a polling caller stops waiting.
        if (resultCode != Activity.RESULT_OK) { done = 1; return false; }

        Bitmap bmp = null;
        if (camera) {
            Bundle extras = data.getExtras();
            bmp = (Bitmap) extras.get("data");
        } else {
            Uri uri = data.getData();
            try (InputStream in = UnityPlayer.currentActivity.getContentResolver().openInputStream(uri)) {
                // A failure to open or decode is swallowed and leaves bmp null, which is then
                // handled as no image.
                bmp = BitmapFactory.decodeStream(in);
            } catch (Exception e) { }
        }

        if (bmp == null) { done = 1; return false; }

        if (bmp.getWidth() > _maxSize || bmp.getHeight() > _maxSize) {
            // The aspect ratio keeps the proportions: 3000x1500 with maxSize 1024 gives scale 2
            // and becomes 1024x512, and 1500x3000 gives scale 0.5 and becomes 512x1024.
            float scale = bmp.getWidth() * 1.0f / bmp.getHeight();
            int newWidth = _maxSize;
            int newHeight = _maxSize;
            if (scale > 1) {
                newHeight = (int)(newHeight / scale);
            } else {
                newWidth = (int)(newWidth * scale);
            }
            Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
            bmp.recycle();
            bmp = scaledBmp;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        ImagePicker.data = bos.toByteArray();
        // done is set only after data holds the final bytes, so a poller that sees 1 reads the
        // finished array.
        done = 1;
        bmp.recycle();
        return true;
    }
}
