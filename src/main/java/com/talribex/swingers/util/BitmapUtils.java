package com.talribex.swingers.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Re-encoding and downsampling of image files for upload.
 */
public class BitmapUtils {

    /** Decodes the image at src and writes it to dst in the given format and quality. */
    public static void saveBitmapFromPath(String src, String dst, Bitmap.CompressFormat format, int quality)
            throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) throw new IOException("cannot decode " + src);
        saveBitmap(bitmap, dst, format, quality);
    }

    /**
     * Options whose inSampleSize (a power of two) brings the image at path within maxWidth x
     * maxHeight; 1 when it already fits.
     */
    public static BitmapFactory.Options calculateOptions(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            if (options.outWidth <= 0 || options.outHeight <= 0) break;
            sample *= 2;
        }
        if (options.outWidth / (float) sample > maxWidth || options.outHeight / (float) sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return options;
    }

    public static void saveBitmap(Bitmap bitmap, String dst, Bitmap.CompressFormat format, int quality)
            throws IOException {
        FileOutputStream out = new FileOutputStream(dst);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }
}
