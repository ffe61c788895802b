/*
 * Two small file helpers: taking the last part of a path, and clearing the files from one
 * directory, such as the thumbnail directory after a post.
 */
package com.ralvalor.feedbacklibrary.util;

import java.io.File;

public class FileUtils {
    private FileUtils() {
    }

    /**
     * The last part of the path.
     */
    public static String getFileName(String path) {
        // Works on the text alone, so the file need not exist; for example a/b/photo.png gives
        // photo.png.
        return new File(path).getName();
    }

    /**
     * Deletes the files directly in the directory; the directory itself stays.
     */
    public static void deleteFilesInDir(String dirPath) {
        // listFiles gives null when the path is not a directory or cannot be read, and then
        // nothing is deleted.
        File[] files = new File(dirPath).listFiles();
        if (null == files) {
            return;
        }
        for (File file : files) {
            // Subdirectories and their contents are left alone, and a failed delete is not
            // reported.
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
