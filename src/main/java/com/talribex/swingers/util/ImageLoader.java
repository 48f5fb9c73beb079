package com.talribex.swingers.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.talribex.swingers.ui.widget.WrapContentDraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Static helpers around Fresco drawee views and the Fresco image pipeline.
 */
public class ImageLoader {


    public static void displayImage(SimpleDraweeView holder, String uri) {
        displayImage(holder, uri, null);
    }

    /**
     * An empty or null uri leaves the view showing whatever it had before. With a callback, a
     * WrapContentDraweeView takes the callback itself, and any other view gets a new controller
     * carrying a listener.
     */
    public static void displayImage(SimpleDraweeView holder, String uri, final ImageLoadCallback callback) {
        if (!TextUtils.isEmpty(uri)) {
            Uri imageUri = Uri.parse(uri);

            if (callback == null) {
                holder.setImageURI(imageUri);
            } else {
                if (holder instanceof WrapContentDraweeView) {
                    ((WrapContentDraweeView) holder).setOnImageLoadedListener(callback);
                    holder.setImageURI(imageUri);
                } else {
                    ImageLoadListener listener = new ImageLoadListener();
                    listener.setCallback(callback);
                    com.facebook.drawee.backends.pipeline.d_2 draweeBuilder =
                            com.facebook.drawee.backends.pipeline.b_2.a();
                    draweeBuilder.a(listener);
                    // The view's current controller is handed to the builder so it can be reused
                    // rather than replaced.
                    draweeBuilder.a(holder.getController());
                    draweeBuilder.a(imageUri);
                    holder.setController(draweeBuilder.k());
                }
            }
        }
    }

    public static void displayImageCached(SimpleDraweeView holder, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            displayImage(holder, uri, false);
        }
    }

    public static void displayResizedFile(SimpleDraweeView holder, String filePath, int width, int height) {
        Uri imageUri = Uri.parse("file://" + filePath);
        com.facebook.imagepipeline.d.e resizeOptions = new com.facebook.imagepipeline.d.e(width, height);
        com.facebook.imagepipeline.n.b_2 request =
                com.facebook.imagepipeline.n.c_2.a(imageUri).a(resizeOptions).o();

        com.facebook.drawee.backends.pipeline.d_2 draweeBuilder =
                com.facebook.drawee.backends.pipeline.b_2.a();
        draweeBuilder.a(holder.getController());
        draweeBuilder.b(request);
        holder.setController(draweeBuilder.k());
    }

    public static void prefetchImage(String imagePath) {
        Uri uri = Uri.parse(imagePath);
        com.facebook.drawee.backends.pipeline.b_2.c().b(uri);
    }

    public static void evictImage(String path) {
        Uri uri = toFileUri(path);
        com.facebook.drawee.backends.pipeline.b_2.c().a(uri);
    }

    /**
     * Passes the uri through unchanged and uses a different pipeline call than the String
     * overload.
     */
    public static void evictImage(Uri uri) {
        com.facebook.drawee.backends.pipeline.b_2.c().c(uri);
    }

    // Shows a local file; when cache is true the file's entry is evicted first
    public static void displayImage(SimpleDraweeView holder, String uri, boolean cache) {
        if (!TextUtils.isEmpty(uri)) {
            Uri imageUri = toFileUri(uri);
            if (cache) {
                // Evicting before setImageURI makes the view read the file again when its contents
                // changed under the same path.
                com.facebook.drawee.backends.pipeline.b_2.c().a(imageUri);
            }
            holder.setImageURI(imageUri);
        }
    }

    public static void displayResourceImage(SimpleDraweeView holder, int resId) {
        Uri uri = toResourceUri(resId);
        holder.setImageURI(uri);
    }

    /**
     * The url is parsed as given, not turned into a file uri. Any exception while building the
     * request is only printed, and the view keeps its old image.
     */
    public static void displayScaledImage(SimpleDraweeView holder, String url, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            try {
                com.facebook.imagepipeline.n.b_2 request = com.facebook.imagepipeline.n.c_2.a(Uri.parse(url))
                        .a(new com.facebook.imagepipeline.l.a_2(width, height)).o();

                com.facebook.drawee.backends.pipeline.d_2 draweeBuilder =
                        com.facebook.drawee.backends.pipeline.b_2.a();
                draweeBuilder.a(holder.getController());
                draweeBuilder.b(request);
                holder.setController(draweeBuilder.k());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static Uri parseUri(String uri) {
        return Uri.parse(uri);
    }

    public static Uri toFileUri(String path) {
        return Uri.parse("file://" + path);
    }

    public static Uri toResourceUri(int res) {
        // The numeric resource id becomes the uri path under the "res" scheme.
        return new Uri.Builder().scheme("res").path(String.valueOf(res)).build();
    }

    /**
     * Returns false when no pipeline is available. The uri string is parsed as is.
     */
    public static boolean isImageCached(String uri) {
        boolean result = false;

        com.facebook.imagepipeline.e.g pipeline = com.facebook.drawee.backends.pipeline.b_2.c();
        if (pipeline != null) {
            result = pipeline.d(ImageLoader.parseUri(uri));
        }

        return result;
    }

    /**
     * The cache key is the uri's full string, so the same image loaded under a different uri
     * string is not found. Returns null unless the lookup yields the resource type checked below.
     */
    public static File getCachedFile(Uri uri) {
        File result = null;

        com.facebook.b.a.i cacheKey = new com.facebook.b.a.i(uri.toString());
        com.facebook.a.a_2 resource =
                com.facebook.drawee.backends.pipeline.b_2.b().g().a(cacheKey);
        if (resource instanceof com.facebook.a.b_2) {
            result = ((com.facebook.a.b_2) resource).c();
        }

        return result;
    }

    public interface ImageLoadCallback {
        void onLoadSucceeded();
        void onLoadFailed();
    }

    /**
     * Forwards the controller's final success or failure to a single ImageLoadCallback, after the
     * superclass handling has run.
     */
    public static class ImageLoadListener extends com.facebook.drawee.b.c_2 {
        private ImageLoadCallback listener;
        public void setCallback(ImageLoadCallback callback) {
            this.listener = callback;
        }
        // Image loaded
        @Override
        public void a(String id, Object imageInfo, Animatable animatable) {
            super.a(id, imageInfo, animatable);
            if (listener != null) {
                listener.onLoadSucceeded();
            }
        }
        // Image failed to load
        @Override
        public void a(String id, Throwable throwable) {
            super.a(id, throwable);
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }

    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);
        void onFailure();
    }

    /**
     * Fetches at full size. onSuccess fires only with a bitmap that is non-null and not recycled.
     * In other outcomes on the success path, neither callback runs. Both references are closed
     * right after onSuccess returns, so a callback that keeps the bitmap must copy it.
     */
    public static void loadBitmap(Context context, String uri, final BitmapCallback callback) {
        fetchBitmap(context, Uri.parse(uri), 0, 0,
                new com.facebook.c.b_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.i.b_2>>() {
            @Override
            public void a(com.facebook.c.c_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.i.b_2>> dataSource) {
                if (!dataSource.b()) {
                    return;
                }

                com.facebook.common.h.a_2<com.facebook.imagepipeline.i.b_2> imageReference = dataSource.d();
                if (null != imageReference) {
                    com.facebook.common.h.a_2<com.facebook.imagepipeline.i.b_2> imageReferenceClone = imageReference.b();
                    try {
                        Bitmap bitmap = imageReferenceClone.a().f();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (callback != null) {
                                callback.onSuccess(bitmap);
                            }
                        }
                    } finally {
                        imageReference.close();
                        imageReferenceClone.close();
                    }
                }
            }

            @Override
            public void b(com.facebook.c.c_2 dataSource) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public static void fetchBitmap(
            Context context,
            Uri uri,
            int width,
            int height,
            com.facebook.c.e subscriber)
    {
        com.facebook.imagepipeline.e.g imagePipeline = com.facebook.drawee.backends.pipeline.b_2.c();
        com.facebook.imagepipeline.n.c_2 requestBuilder =
                com.facebook.imagepipeline.n.c_2.a(uri);
        // Resizes only when both dimensions are positive. A zero or negative value in either one
        // fetches the full size.
        if (width > 0 && height > 0) {
            requestBuilder.a(new com.facebook.imagepipeline.d.e(width, height));
        }
        com.facebook.imagepipeline.n.b_2 request = requestBuilder.o();
        com.facebook.c.c_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.i.b_2>> dataSource =
                imagePipeline.a(request, context);
        dataSource.a(subscriber, com.facebook.common.b.a_2.a());
    }


    /**
     * Checks only the extension, case-insensitively: "A.GIF" gives true, but "a.gif?x=1" gives
     * false.
     */
    public static boolean isGif(String imageUrl) {
        if (imageUrl == null) {
            return false;
        }
        return imageUrl.toLowerCase().endsWith(".gif");
    }

}
