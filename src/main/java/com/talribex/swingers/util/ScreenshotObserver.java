/*
 * Watches the external images collection and reports a file path to a listener when the newest
 * image looks like a fresh screenshot. startObserving registers a content observer and records the
 * start time in seconds. Each change notification queries the newest row by date_added and applies
 * a time window and a path check. stopObserving unregisters the observer, and the listener is read
 * on every change, so it can be set at any time.
 */
package com.talribex.swingers.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

/**
 * 截屏观察者
 */
public class ScreenshotObserver {

    /**
     * 观察外部存储的图片
     */
    private static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String imageUriPattern = URI.toString();

    private static final String[] projection = new String[]{
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};

    private ContentResolver resolver;
    private ContentObserver observer;
    private long startTime;
    private Context context;

    public ScreenshotObserver(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
        // With a null Handler, onChange is delivered on a binder thread rather than the main
        // thread, so a listener must post any UI work itself.
        this.observer = new MediaObserver(null);
    }

    public void startObserving() {
        // notifyForDescendants is true so URIs of individual images under the collection also
        // trigger onChange. The start time is kept in seconds to match DATE_ADDED.
        resolver.registerContentObserver(URI, true, observer);

        // opened time
        this.startTime = (System.currentTimeMillis() / 1000);
    }

    public void stopObserving() {
        resolver.unregisterContentObserver(observer);
    }

    private ScreenshotListener listener;

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    class MediaObserver extends ContentObserver {

        public MediaObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // A string prefix test limits queries to URIs under the external images collection.
            if (uri.toString().startsWith(imageUriPattern)) {
                Cursor cursor = null;
                try {
                    cursor = resolver.query(uri, projection, null, null,
                            "date_added DESC");

                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                        // Only images added more than 2 seconds after observing began pass. With a
                        // start of 1000, a date of 1002 is skipped and 1003 is checked. The early
                        // return still closes the cursor in finally but skips super.onChange.
                        if ((date - startTime) > 2) { // 只处理开始观察2秒之后添加的图片
                            long currentTime = (System.currentTimeMillis() / 1000);
                            // The path test is case-insensitive. The image's timestamp must be
                            // within 8 seconds of now in either direction, so a late notification
                            // about an old screenshot is dropped.
                            if (path.toLowerCase().contains("screenshot")  // must contain screenshot (lowercase)
                                    && Math.abs(currentTime - date) <= 8   // within 8 second from take time
                                    && listener != null) {
                                listener.onScreenshotTaken(path);
                            }
                        } else {
                            // 开始观察后2秒内添加的图片直接返回
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any error while querying or reading columns, such as a missing storage
                    // permission, is printed and otherwise ignored.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            super.onChange(selfChange, uri);
        }
    }

    public interface ScreenshotListener {
        void onScreenshotTaken(String path);
    }
}
