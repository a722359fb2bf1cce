/*
 * Bitmap helper that decodes an image file at reduced resolution to save memory.
 */
package com.uber.driver.bj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ViewUtility {
    /**
     * Decodes the image sampled down to about width x height; null when the file is unreadable.
     */
    public static Bitmap decodeBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Taking the smaller ratio keeps both sides at least the target size. Example: 4000x3000
        // with a 1000x1000 target gives ratios 4 and 3, so the sample is 3. width and height must
        // be above zero.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
