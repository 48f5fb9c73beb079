/*
 * Prepares a local image and uploads it through the com.qiniu storage SDK under a freshly
 * generated key, reporting the result through UploadCallback. uploadCompressed always re-encodes
 * the image to JPEG at the given quality. uploadScaled re-encodes only when
 * BitmapUtils.calculateOptions asks for downsampling. Either way, the re-encoded copy is written
 * as image_scale.temp beside the source and replaces any earlier copy. If that copy does not exist
 * afterwards, the original file is uploaded instead.
 */
package com.talribex.swingers.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.json.JSONObject;

public class ImageUploader {

    /**
     * Errors while re-encoding are only printed; the upload still goes ahead, with the original
     * file as the fallback.
     */
    public static void uploadCompressed(String filePath, String token,
                                        int quality, final UploadCallback callback) {
        String fileKey = generateFileKey();
        String scaledFilePath = null;
        try {
            File file = new File(filePath);
            scaledFilePath = file.getParent() + File.separator + "image_scale.temp";
            // Deleting the old temp file first means the exists check below only finds a copy that
            // this call wrote.
            FileUtil.deleteFile(scaledFilePath);
            BitmapUtils.saveBitmapFromPath(filePath, scaledFilePath, Bitmap.CompressFormat.JPEG, quality);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String realPath = FileUtil.exists(scaledFilePath) ? scaledFilePath : filePath;

        uploadToQiniu(realPath, fileKey, token, callback);
    }

    /**
     * Scaling happens only when the computed inSampleSize is not 1; for example, 2 halves each
     * side. Otherwise the file is sent as it is, without re-encoding.
     */
    public static void uploadScaled(String filePath, String token,
                                    float maxWidth, float maxHeight, int quality,
                                    final UploadCallback callback) {
        String fileKey = generateFileKey();
        String realPath = filePath;

        BitmapFactory.Options options = BitmapUtils.calculateOptions(filePath, maxWidth, maxHeight);
        if (options.inSampleSize != 1) {
            String scaledFilePath = null;
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                File file = new File(filePath);
                scaledFilePath = file.getParent() + File.separator + "image_scale.temp";
                FileUtil.deleteFile(scaledFilePath);
                BitmapUtils.saveBitmap(bitmap, scaledFilePath, Bitmap.CompressFormat.JPEG, quality);
            } catch (Exception e) {
                e.printStackTrace();
            }
            realPath = FileUtil.exists(scaledFilePath) ? scaledFilePath : filePath;
        }

        uploadToQiniu(realPath, fileKey, token, callback);
    }

    /**
     * Builds a new UploadManager for zone0 on every call. Success needs a non-null ResponseInfo
     * that reports isOK, and anything else, including a null info, goes to onFailure. The final
     * null passes no extra upload options.
     */
    private static void uploadToQiniu(String file, String key, String token, final UploadCallback callback) {
        com.qiniu.android.common.Zone zone = com.qiniu.android.common.Zone.zone0;
        com.qiniu.android.storage.Configuration config = new com.qiniu.android.storage.Configuration.Builder()
                .zone(zone)
                .build();
        com.qiniu.android.storage.UploadManager uploadManager =
                new com.qiniu.android.storage.UploadManager(config);
        uploadManager.put(file, key, token, new com.qiniu.android.storage.UpCompletionHandler() {

                    @Override
                    public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                        if (info != null && info.isOK()) {
                            if (callback != null) {
                                callback.onSuccess(key);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                }, null);
    }

    /**
     * Passes the current user's uid followed by the millisecond clock through MD5Util, so keys
     * differ by user and by millisecond. It dereferences the current user, so a session must
     * exist.
     */
    private static String generateFileKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s%s", SessionManager.getInstance().getCurrentUser().uid,
                System.currentTimeMillis()));
        return new MD5Util().getMD5ofStr(sb.toString());
    }

    public interface UploadCallback {
        void onSuccess(String key);
        void onFailure();
    }

}
