/*
 * Copies files for the Unity side, either between two filesystem paths or from a packaged asset
 * (StreamingAssets) to a path. Both methods delete any existing destination, create missing parent
 * directories and then copy. They report success as a boolean and log any exception and return
 * false instead of throwing.
 */
package com.ixderia.common;

import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileUtil {
    /**
     * Chunk size for the asset copy loop; the file-to-file copy uses a channel transfer instead.
     */
    private static final int BufferSize = 4096;
    private static final String FileUtilTag = "FileUtil";

    public static boolean CopyFile(String src, String dest) {
        Log.d(FileUtilTag, "Copy " + src + " to " + dest);
        try {
            File srcFile = new File(src);
            if (!srcFile.exists()) {
                // A missing source returns false without touching the destination.
                return false;
            }

            File destFile = new File(dest);
            if (destFile.exists()) {
                // Deleting first makes the copy replace the destination rather than write over
                // part of it.
                destFile.delete();
            }

            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }

            try (FileChannel inChannel = new FileInputStream(srcFile).getChannel();
                 FileChannel outChannel = new FileOutputStream(destFile).getChannel()) {
                // Asks the channel to transfer the source's full current size, starting at offset
                // 0.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            }
            return true;
        } catch (Exception e) {
            Log.e(FileUtilTag, "Failed to copy file, error:" + e.getMessage());
            return false;
        }
    }

    public static boolean CopyFileFromStreamingAssets(String fileName, String destinationFilePath) {
        Log.d(FileUtilTag, "Copy " + fileName + " in StreamingAssets to " + destinationFilePath);
        try {
            AssetManager am = UnityPlayer.currentActivity.getAssets();
            // ACCESS_STREAMING opens the asset for sequential reading, which matches the single
            // forward pass below.
            try (InputStream inputStream = am.open(fileName, AssetManager.ACCESS_STREAMING)) {
                File destinationFile = new File(destinationFilePath);

                if (destinationFile.exists()) {
                    destinationFile.delete();
                }

                if (!destinationFile.getParentFile().exists()) {
                    destinationFile.getParentFile().mkdirs();
                }

                try (FileOutputStream fs = new FileOutputStream(destinationFile)) {
                    byte[] buffer = new byte[BufferSize];
                    int length = 0;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((length = inputStream.read(buffer)) > 0) {
                        fs.write(buffer, 0, length);
                    }
                    fs.flush();
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(FileUtilTag, "Failed to copy file, error:" + e.getMessage());
            return false;
        }
    }
}
