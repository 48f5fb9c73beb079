/*
 * Every public method ends up in getPath: the other three pass their arguments through unchanged,
 * so a change there reaches every caller. Nothing is kept between calls.
 */
package com.talribex.swingers.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked Uri: file:// Uris give their path, content:// Uris the media
 * store's DATA column; null when there is none.
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        // A Uri with no scheme counts as a plain path, so a bare path parsed into a Uri comes back
        // as it is.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // Any failure of the query, including a provider without the DATA column
            // (getColumnIndexOrThrow throws), is logged and falls through to null.
            DebugUtils.warn("UriUtils", "no path for " + uri);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getRealPath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }
}
