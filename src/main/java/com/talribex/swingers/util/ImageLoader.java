package com.talribex.swingers.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.talribex.swingers.ui.widget.WrapContentDraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class ImageLoader {


    /**
     * Plain display with no load callback, the same as passing null to the three-argument form.
     */
    public static void displayImage(SimpleDraweeView holder, String uri) {
        displayImage(holder, uri, null);
    }

    public static void displayImage(SimpleDraweeView holder, String uri, final ImageLoadCallback callback) {
        if (!TextUtils.isEmpty(uri)) {
            Uri imageUri = Uri.parse(uri);

            // Without a callback nothing has to observe the load, so the view's own setImageURI is
            // enough.
            if (callback == null) {
                holder.setImageURI(imageUri);
            } else {
                // A WrapContentDraweeView takes the callback as its own listener, so it does not
                // get a listener-bearing controller here.
                if (holder instanceof WrapContentDraweeView) {
                    ((WrapContentDraweeView) holder).setOnImageLoadedListener(callback);
                    holder.setImageURI(imageUri);
                } else {
                    // Any other view gets a fresh controller whose ImageLoadListener forwards the
                    // final-image and failure events to the callback.
                    ImageLoadListener listener = new ImageLoadListener();
                    listener.setCallback(callback);
                    com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder draweeBuilder =
                            com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
                    draweeBuilder.setControllerListener(listener);
                    // Handing over the current controller lets the builder reuse it instead of
                    // allocating a new one each time the view is rebound.
                    draweeBuilder.setOldController(holder.getController());
                    draweeBuilder.setUri(imageUri);
                    holder.setController(draweeBuilder.build());
                }
            }
        }
    }

    /**
     * The string is treated as a local file path and shown with cache set to false, so any
     * memory-cache entry for that file is reused rather than evicted.
     */
    public static void displayImageCached(SimpleDraweeView holder, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            displayImage(holder, uri, false);
        }
    }

    public static void displayResizedFile(SimpleDraweeView holder, String filePath, int width, int height) {
        Uri imageUri = Uri.parse("file://" + filePath);
        com.facebook.imagepipeline.common.ResizeOptions resizeOptions = new com.facebook.imagepipeline.common.ResizeOptions(width, height);
        com.facebook.imagepipeline.request.ImageRequest request =
                com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(imageUri).setResizeOptions(resizeOptions).build();

        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder draweeBuilder =
                com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
        draweeBuilder.setOldController(holder.getController());
        draweeBuilder.setImageRequest(request);
        holder.setController(draweeBuilder.build());
    }

    public static void evictFileFromCache(String imagePath) {
        Uri uri = toFileUri(imagePath);
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(uri);
    }

    /**
     * Unlike evictFileFromCache, this clears only the memory cache, and the disk cache keeps its
     * entry.
     */
    public static void evictImage(String path) {
        Uri uri = toFileUri(path);
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromMemoryCache(uri);
    }

    /**
     * This overload takes a ready URI and, unlike the path overload above it, clears both the
     * memory and the disk caches.
     */
    public static void evictImage(Uri uri) {
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(uri);
    }

    // Shows a local file; when cache is true the file's entry is evicted first
    public static void displayImage(SimpleDraweeView holder, String uri, boolean cache) {
        if (!TextUtils.isEmpty(uri)) {
            Uri imageUri = toFileUri(uri);
            // Evicting before setImageURI makes the view decode the file afresh, so a file
            // rewritten at the same path shows its new content instead of the old bitmap.
            if (cache) {
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromMemoryCache(imageUri);
            }
            holder.setImageURI(imageUri);
        }
    }

    /**
     * Resource ids go through toResourceUri, so the view loads them under the res scheme that
     * Fresco resolves as app resources.
     */
    public static void displayResourceImage(SimpleDraweeView holder, int resId) {
        Uri uri = toResourceUri(resId);
        holder.setImageURI(uri);
    }

    /**
     * Shows the picture blurred by a box blur of blurRadius, applied iterations times. The url is
     * parsed as given, not turned into a file uri. Any exception while building the request is
     * only printed, and the view keeps its old image.
     */
    public static void displayBlurredImage(SimpleDraweeView holder, String url, int iterations, int blurRadius) {
        if (!TextUtils.isEmpty(url)) {
            try {
                com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setPostprocessor(new com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(iterations, blurRadius)).build();

                com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder draweeBuilder =
                        com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
                draweeBuilder.setOldController(holder.getController());
                draweeBuilder.setImageRequest(request);
                holder.setController(draweeBuilder.build());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Thin wrapper over Uri.parse. The string is taken as a complete URI, not as a path.
     */
    public static Uri parseUri(String uri) {
        return Uri.parse(uri);
    }

    public static Uri toFileUri(String path) {
        return Uri.parse("file://" + path);
    }

    /**
     * Puts the id, as decimal text, as the path under the res scheme.
     */
    public static Uri toResourceUri(int res) {
        return new Uri.Builder().scheme("res").path(String.valueOf(res)).build();
    }

    public static boolean isImageCached(String uri) {
        boolean result = false;

        com.facebook.imagepipeline.core.ImagePipeline pipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        if (pipeline != null) {
            result = pipeline.isInBitmapMemoryCache(ImageLoader.parseUri(uri));
        }

        return result;
    }

    /**
     * Looks up the main disk cache with a SimpleCacheKey built from the URI's string form. It
     * returns the backing file only for a file-based resource, and null otherwise, including on a
     * miss.
     */
    public static File getCachedFile(Uri uri) {
        File result = null;

        com.facebook.cache.common.SimpleCacheKey cacheKey = new com.facebook.cache.common.SimpleCacheKey(uri.toString());
        com.facebook.binaryresource.BinaryResource resource =
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
        if (resource instanceof com.facebook.binaryresource.FileBinaryResource) {
            result = ((com.facebook.binaryresource.FileBinaryResource) resource).getFile();
        }

        return result;
    }

    /**
     * Reports the outcome of a display request; ImageLoadListener decides when each method fires.
     */
    public interface ImageLoadCallback {
        void onLoadSucceeded();
        void onLoadFailed();
    }

    /**
     * Adapts Fresco controller events to ImageLoadCallback. The base handling always runs first,
     * and the event is dropped if no callback was set.
     */
    public static class ImageLoadListener extends com.facebook.drawee.controller.BaseControllerListener<Object> {
        private ImageLoadCallback listener;
        public void setCallback(ImageLoadCallback callback) {
            this.listener = callback;
        }
        // Image loaded
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if (listener != null) {
                listener.onLoadSucceeded();
            }
        }
        // Image failed to load
        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }

    /**
     * Receives the decoded bitmap from loadBitmap, or a failure signal.
     */
    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);
        void onFailure();
    }

    /**
     * Decodes at full size (width and height of 0 skip resizing) and delivers on the thread that
     * completes the fetch, because fetchBitmap subscribes with CallerThreadExecutor.
     */
    public static void loadBitmap(Context context, String uri, final BitmapCallback callback) {
        fetchBitmap(context, Uri.parse(uri), 0, 0,
                new com.facebook.datasource.BaseDataSubscriber<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>() {
            @Override
            public void onNewResultImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                // Only the finished result is used; intermediate results return early.
                if (!dataSource.isFinished()) {
                    return;
                }

                com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageReference = dataSource.getResult();
                if (null != imageReference) {
                    // Both references are closed in the finally block, so the pipeline may release
                    // the bitmap once onSuccess returns. A callback that keeps the bitmap needs
                    // its own copy.
                    com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageReferenceClone = imageReference.clone();
                    try {
                        Bitmap bitmap = ((com.facebook.imagepipeline.image.CloseableBitmap) imageReferenceClone.get()).getUnderlyingBitmap();
                        // A null or recycled bitmap triggers neither onSuccess nor onFailure.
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
            public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
                // Any pipeline failure maps to onFailure without passing the cause on.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Both width and height must be positive for a resize hint, otherwise the image decodes at its
     * own size. The raw subscriber runs on whatever thread the pipeline completes on, not
     * necessarily the main thread.
     */
    public static void fetchBitmap(
            Context context,
            Uri uri,
            int width,
            int height,
            com.facebook.datasource.DataSubscriber subscriber)
    {
        com.facebook.imagepipeline.core.ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        com.facebook.imagepipeline.request.ImageRequestBuilder requestBuilder =
                com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri);
        // For example, 300 by 0 skips resizing entirely.
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height));
        }
        com.facebook.imagepipeline.request.ImageRequest request = requestBuilder.build();
        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(request, context);
        dataSource.subscribe(subscriber, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }


    /**
     * Judges only by the lowercased suffix, so a.GIF matches but a.gif?x=1 does not.
     */
    public static boolean isGif(String imageUrl) {
        if (imageUrl == null) {
            return false;
        }
        return imageUrl.toLowerCase().endsWith(".gif");
    }

}
