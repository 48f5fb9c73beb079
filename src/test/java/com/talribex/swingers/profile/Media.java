/*
 * Serves MediaStore image rows from a static list the tests fill, so screens that query the images
 * see exactly those rows. install clears the list and registers the provider; query returns the
 * rows newest first, optionally filtered by MIME type; insert appends a row, so a later query sees
 * it.
 */
package com.talribex.swingers.profile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device's MediaStore images, as the tests set them: rows of file path, MIME type and time added. */
public class Media extends ContentProvider {
    /**
     * Static and shared by every provider instance and every install call; each row is path, MIME
     * type and date added in seconds.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /** Registers the images provider (authority "media") with the given rows: path, mime, date_added (s). */
    static void install(Object[]... images) {
        // Clearing drops rows left by an earlier test; install() with no arguments leaves an empty
        // store.
        rows.clear();
        rows.addAll(Arrays.asList(images));
        Robolectric.setupContentProvider(Media.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Walks backwards so the last row added comes first: rows A, B, then an inserted C give a
        // cursor of C, B, A.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Object[] row = rows.get(i);
            // The selection is ignored and args are read as the allowed MIME types; null args
            // return every row.
            if (args == null || Arrays.asList(args).contains(row[1])) {
                // The display name is the last path segment, e.g.
                // "/sdcard/Pictures/Screenshots/Screenshot_1.png" gives "Screenshot_1.png".
                cursor.addRow(new Object[]{row[0], row[1], row[2], new java.io.File((String) row[0]).getName()});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new Object[]{values.getAsString(MediaStore.Images.Media.DATA), values.getAsString(MediaStore.Images.Media.MIME_TYPE),
                values.getAsLong(MediaStore.Images.Media.DATE_ADDED)});
        // The appended number is the row count after the insert, so the first insert into an empty
        // store ends in "/1", and numbers repeat after install clears the list.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Delete and update change nothing and report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
