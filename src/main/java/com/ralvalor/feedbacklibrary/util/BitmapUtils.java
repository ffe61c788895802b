/*
 * Makes a reduced JPEG thumbnail of a photo file so that a small copy can be uploaded alongside
 * the original. The file is decoded twice: once for its size only, then at a sample size chosen
 * from that size.
 */
package com.ralvalor.feedbacklibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvalor.feedbacklibrary.constants.FBConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * The longer side of a thumbnail is at most about this many pixels.
     */
    private static final int THUMB_SIZE = 200;

    private BitmapUtils() {
    }

    /**
     * Writes a scaled-down JPEG copy of the photo into FBConstants.thumbDir and returns its path,
     * or null when the photo cannot be decoded or the copy not written.
     */
    public static String getThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division of the longer side, for example a 640 by 480 photo gives 640 / 200 = 3;
        // a longer side under 400 gives 1, keeping full size. An undecodable file reports -1
        // sizes, which also gives 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
        // Must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null when the file is missing or is not an image, so no thumbnail file is written.
        if (null == bitmap) {
            return null;
        }
        File dir = new File(FBConstants.thumbDir);
        // The result is not checked; if the directory cannot be made, opening the stream fails and
        // the method returns null.
        dir.mkdirs();
        // For example photo.png becomes thumb_photo.png.jpg; a photo with the same file name
        // overwrites the earlier thumbnail.
        File thumb = new File(dir, "thumb_" + FileUtils.getFileName(path) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // Quality 80 of 100; the stream is closed by try-with-resources either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return thumb.getAbsolutePath();
    }
}
