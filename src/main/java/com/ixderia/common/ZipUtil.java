/*
 * Extracts zip archives from a file path or from StreamingAssets into a directory, and builds a
 * zip from a file or a directory tree. Both unzip entry points open a stream and hand it to the
 * private stream-based UnzipFile. That method normalizes the destination, skips entries whose
 * canonical path leaves it, applies an optional name filter and writes the remaining entries,
 * replacing existing files. ZipFileOrDirectory stores a single file at the archive root, or the
 * children of a directory, with nested paths built by the recursive zipFileOrDirectory. Failures
 * are logged and reported as false.
 */
package com.ixderia.common;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * 64 KiB copy buffer used while extracting; zipping uses its own 4 KiB buffer.
     */
    private static final int BufferSize = 64 * 1024;
    private static final String ZipUtilTag = "ZipUtil";

    public static boolean UnzipFile(String zipFilePath, String unzipDirPath, String filter) {
        if (TextUtils.isEmpty(zipFilePath)) {
            Log.e(ZipUtilTag, "Invalid zip file path!");
            return false;
        }

        if (TextUtils.isEmpty(unzipDirPath)) {
            Log.w(ZipUtilTag, "Invalid path of unzip directory, fallback to zip file path.");
            // With no directory given, the archive path without its extension is used:
            // "/data/pack.zip" extracts into "/data/pack".
            unzipDirPath = zipFilePath.substring(0, zipFilePath.lastIndexOf('.'));
        }

        try {
            File zipFile = new File(zipFilePath);
            if (!zipFile.exists()) {
                return false;
            }

            InputStream input = new FileInputStream(zipFile);
            return UnzipFile(input, unzipDirPath, filter);
        } catch (Exception e) {
            Log.e(ZipUtilTag, "Failed to Unzip File, error:" + e.getMessage());
            return false;
        }
    }

    public static boolean UnzipFileFromStreamingAssets(String zipFileInStreamingAsset, String destinationDir, String filter) {
        AssetManager am = UnityPlayer.currentActivity.getAssets();
        try {
            // A missing asset makes open throw, which is logged and reported as false.
            return UnzipFile(am.open(zipFileInStreamingAsset, AssetManager.ACCESS_STREAMING), destinationDir, filter);
        } catch (Exception e) {
            Log.e(ZipUtilTag, "Failed to unzip file from StreamingAssets!");
            return false;
        }
    }

    private static boolean UnzipFile(InputStream inputStream, String destinationDir, String filter) {
        if (inputStream == null) {
            Log.e(ZipUtilTag, "Invalid FileInputStream!");
            return false;
        }

        // Backslashes become the platform separator, and a trailing separator is added so entry
        // names append directly: "out" becomes "out/".
        destinationDir = destinationDir.replace("\\", File.separator);
        if (!destinationDir.endsWith(File.separator)) {
            destinationDir += File.separator;
        }

        boolean applyFilter = !TextUtils.isEmpty(filter);
        // A filter ending in the separator selects every entry under that prefix, so "data/"
        // matches "data/a.txt"; any other filter must equal one entry name exactly.
        boolean isDirectoryMode = applyFilter && filter.endsWith(File.separator);

        // Closing the zip stream, on every path, also closes the stream passed in by the public
        // overloads.
        try (ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
            // The canonical form resolves ".." and symbolic links, and the trailing separator
            // stops "/out" from also accepting a sibling such as "/outer".
            String canonicalDestinationDir = new File(destinationDir).getCanonicalPath();
            if (!canonicalDestinationDir.endsWith(File.separator)) {
                canonicalDestinationDir += File.separator;
            }
            ZipEntry zipEntry = null;
            byte buffer[] = new byte[BufferSize];
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // An entry named "../x" resolves above the destination and fails the check below.
                File file = new File(destinationDir, zipEntry.getName());
                String canonicalPath = file.getCanonicalPath();
                Log.d(ZipUtilTag, "UnZip file " + zipEntry.getName());
                // Skip entries that would be written outside the destination directory
                if (!canonicalPath.startsWith(canonicalDestinationDir)) {
                    continue;
                }

                if (applyFilter) {
                    if (isDirectoryMode && !zipEntry.getName().startsWith(filter)) {
                        continue;
                    }

                    if (!isDirectoryMode && !zipEntry.getName().equals(filter)) {
                        continue;
                    }
                }

                // Because destinationDir ends in a separator, this is the same location as the one
                // checked above.
                String unzipPath = destinationDir + zipEntry.getName();
                file = new File(unzipPath);

                // A directory entry only creates the directory; its name ends in "/", so it can
                // also pass a prefix filter.
                if (zipEntry.isDirectory()) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    continue;
                }

                // An existing file is replaced, so extraction overwrites files rather than merging
                // with them.
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                }

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                    int forRead = -1;
                    // The zip stream returns only the current entry's bytes and stops at its end,
                    // so each file gets just its own data.
                    while ((forRead = zipInputStream.read(buffer)) > 0) {
                        bos.write(buffer, 0, forRead);
                    }
                    bos.flush();
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(ZipUtilTag, "Failed to unzip file, error:" + e.getMessage());
            return false;
        }
    }

    public static boolean ZipFileOrDirectory(String directoryPathOrFilePath, String destinationFilePath) {
        ZipOutputStream zos = null;
        try {
            File destinationFile = new File(destinationFilePath);
            File srcFile = new File(directoryPathOrFilePath);
            zos = new ZipOutputStream(new FileOutputStream(destinationFile));
            if (srcFile.isFile()) {
                zipFileOrDirectory(zos, srcFile, "");
            } else {
                File fileList[] = srcFile.listFiles();
                // listFiles returns null when the source is not a readable directory, such as a
                // missing path, and that returns false. An empty directory gives an archive with
                // no entries and returns true.
                if (fileList == null) {
                    return false;
                }
                for (int i = 0; i < fileList.length; i++) {
                    if (!zipFileOrDirectory(zos, fileList[i], "")) {
                        return false;
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing in finally finishes the archive, including after the early false returns.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean zipFileOrDirectory(ZipOutputStream zos, File srcFile,
                                       String path) {
        FileInputStream is = null;
        try {
            if (!srcFile.isDirectory()) {
                byte buf[] = new byte[4096];
                is = new FileInputStream(srcFile);
                // Entry names use "/" between levels, as the zip format requires, whatever the
                // platform separator is.
                zos.putNextEntry(new ZipEntry(path + srcFile.getName()));

                int len;
                while ((len = is.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
                zos.closeEntry();
            } else {
                File fileList[] = srcFile.listFiles();

                for (int i = 0; i < fileList.length; i++) {
                    // Each subdirectory adds its own name to the prefix: file c.txt in a top-level
                    // folder sub is stored as "sub/c.txt".
                    zipFileOrDirectory(zos, fileList[i], path + srcFile.getName() + "/");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }
}
