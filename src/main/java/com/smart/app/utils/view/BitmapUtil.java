/*
 * Chooses a power-of-two decode sample size from an image's bounds.
 */
package com.smart.app.utils.view;

import android.graphics.BitmapFactory;

public class BitmapUtil {

    /** The largest power-of-two sample size that keeps the image at least reqWidth x reqHeight. */
    public static int caculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        // options must already hold the bounds, e.g. from a decode with inJustDecodeBounds. For
        // 4000x3000 with 1000x750 wanted, sizes 2 and 4 still fit, but 8 would give 500 wide, so
        // the result is 4.
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
