package com.talribex.swingers.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Saving a bitmap to the gallery and finding the file behind a gallery Uri.
 */
public class MediaStoreUtils {

    /** Returns the new image's content Uri as a string, or null when it could not be saved. */
    public static String insertImage(ContentResolver cr, Bitmap bitmap, String title, String description) {
        return MediaStore.Images.Media.insertImage(cr, bitmap, title, description);
    }

    public static String getRealPathFromUri(Uri uri, ContentResolver cr) {
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
