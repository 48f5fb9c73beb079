package com.talribex.swingers.util.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.talribex.swingers.model.helper.CachePaths;
import com.talribex.swingers.ui.activity.photo.chooser.ImageChooserActivity;
import com.talribex.swingers.util.BitmapUtils;
import com.talribex.swingers.util.FileUtil;
import com.talribex.swingers.util.UriUtils;

import java.io.File;

/**
 * Picking, taking and cropping photos. The gallery chooser answers request 37 with the path in
 * "extra_path"; the camera writes to the given path (request as passed, 36 by the callers); a crop
 * writes width x height into the output Uri. Work files live in the cache folders of CachePaths.
 */
public class PhotoHelper {
    public static final int REQUEST_CHOOSE_IMAGE = 37;

    private static String imageFile(Context context, String name) {
        String dir = CachePaths.getImagePath(context);
        FileUtil.createDirectory(dir);
        return dir + name;
    }

    private static String cropFile(Context context, String name) {
        String dir = CachePaths.getCameraCropPath(context);
        FileUtil.createDirectory(dir);
        return dir + name;
    }

    /** The one file the camera writes chat and timeline pictures to; callers read it back by this path. */
    public static String getChatImagePath(Context context) {
        return imageFile(context, "chat_camera.jpg");
    }

    public static String getCameraAvatarPath(Context context) {
        return imageFile(context, "avatar_camera.jpg");
    }

    public static String getPhotoCameraPath(Context context) {
        return imageFile(context, "photo_camera.jpg");
    }

    public static String getCropAvatarPath(Context context) {
        return cropFile(context, "avatar_crop.jpg");
    }

    public static String getActCropPath(Context context) {
        return cropFile(context, "act_crop.jpg");
    }

    public static Uri getUriForFile(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    private static Intent chooserIntent(Context context, boolean allowGif) {
        return new Intent(context, ImageChooserActivity.class).putExtra("gif", allowGif);
    }

    public static void startImageChooser(Activity activity, boolean allowGif) {
        startImageChooser(activity, REQUEST_CHOOSE_IMAGE, allowGif);
    }

    public static void startImageChooser(Activity activity, int requestCode, boolean allowGif) {
        activity.startActivityForResult(chooserIntent(activity, allowGif), requestCode);
    }

    public static void startImageChooser(Fragment fragment, boolean allowGif) {
        fragment.startActivityForResult(chooserIntent(fragment.getActivity(), allowGif), REQUEST_CHOOSE_IMAGE);
    }

    private static Intent cameraIntent(Context context, String path) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(context, path));
    }

    public static void takePhoto(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(cameraIntent(activity, path), requestCode);
    }

    public static void takePhoto(Fragment fragment, String path, int requestCode) {
        fragment.startActivityForResult(cameraIntent(fragment.getActivity(), path), requestCode);
    }

    /** The system crop screen; throws when the device has none. */
    public static void cropImage(Activity activity, Uri source, Uri output, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", width)
                .putExtra("aspectY", height)
                .putExtra("outputX", width)
                .putExtra("outputY", height)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Without a crop screen: cuts the centre of the source to the width:height ratio, scales it to
     * width x height and writes it as JPEG to the output, here and now.
     */
    public static void cropImageWithView(Activity activity, Uri source, Uri output, int width, int height,
                                         int requestCode) {
        try {
            Bitmap src = BitmapFactory.decodeFile(UriUtils.getPath(activity, source));
            if (src == null) return;
            float scale = Math.max(width / (float) src.getWidth(), height / (float) src.getHeight());
            int cutW = Math.round(width / scale), cutH = Math.round(height / scale);
            Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - cutW) / 2, (src.getHeight() - cutH) / 2,
                    Math.min(cutW, src.getWidth()), Math.min(cutH, src.getHeight()));
            BitmapUtils.saveBitmap(Bitmap.createScaledBitmap(cut, width, height, true), output.getPath(),
                    Bitmap.CompressFormat.JPEG, 90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
