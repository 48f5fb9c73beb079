/*
 * Resolves directory paths for cached files, each ending in '/' so that callers can append
 * subfolder names. getCachePath prefers the app's external cache directory, then falls back to the
 * internal cache and finally to a folder on external storage. The camera-crop and image paths
 * append fixed subfolders without creating them.
 */
package com.talribex.swingers.model.helper;

import android.content.Context;
import android.os.Environment;

import com.talribex.swingers.R;
import com.talribex.swingers.util.StorageUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.FileUtil;

import java.io.File;

public class CachePaths {

    public static String getCachePath(Context c) {
        String cache = null;
        File file = c.getExternalCacheDir();
        if (null == file) {
            cache = getFallbackCachePath(c);
        } else if (!file.exists()) {
            // Created here when missing; the path is returned whether or not mkdirs succeeds.
            file.mkdirs();
            cache = file.getAbsolutePath() + '/';
        } else {
            cache = file.getAbsolutePath() + '/';
        }
        return cache;
    }

    private static String getFallbackCachePath(Context c) {
        String path = "";
        File cacheDir = c.getCacheDir();
        if (null == cacheDir) {
            if (!StorageUtils.isExternalStorageReady()) {
                // With no cache directory and no usable external storage, the user sees a toast
                // and the path stays "", so getImagePath would return the relative "image/".
                ToastUtils.show(c, R.string.sd_unavailable);
            } else {
                File externalDir = Environment.getExternalStorageDirectory();
                // A folder under the external storage root, created before use.
                path = externalDir.getPath() + "/Swingers/cache";
                FileUtil.createDirectory(path);
                path = path + '/';
            }
        } else {
            path = cacheDir.getAbsolutePath() + '/';
        }
        return path;
    }

    public static String getCameraCropPath(Context c) {
        return getCachePath(c) + "camera_crop/";
    }

    public static String getImagePath(Context c) {
        return getCachePath(c) + "image/";
    }
}
