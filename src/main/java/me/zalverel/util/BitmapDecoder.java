/*
 * Decodes an image file to fit within maxWidth by maxHeight in two stages. A bounds-only pass
 * reads the size and picks a power-of-two sample size, and a second decode applies it. If the
 * result is still larger, it is scaled down with Bitmap.createScaledBitmap. A null path, an
 * unreadable file or a failed decode returns null.
 */
package me.zalverel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file no larger than the given width and height (down-sampled, then scaled to fit).
 */
public class BitmapDecoder {

    public static Bitmap decode(String path, float maxWidth, float maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles while the halved size still covers both limits. For 4000x3000 with 1000x1000,
        // 2000x1500 fits, but 1000x750 fails on height, so the sample size is 2.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio keeps the aspect: for 2000x1500 it is min(0.5, 0.667) = 0.5, giving
        // 1000x750.
        float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap may return the same bitmap, so the source is recycled only when a new
        // one was made.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    public static Bitmap decodeSampledBitmap(String path, float maxWidth, float maxHeight) {
        return decode(path, maxWidth, maxHeight);
    }
}
