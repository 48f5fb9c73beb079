/*
 * Loads images through a controller built in setImageURI that carries its own listener. When the
 * final image arrives, the view's aspect ratio is set from the image's size, so a view with a
 * fixed width gets its height from the image. Success or failure is then passed to the optional
 * ImageLoadCallback.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import com.talribex.swingers.util.ImageLoader;

/**
 * A SimpleDraweeView that takes the aspect ratio of the image it loads, so a width-filling view
 * gets the image's height. The ImageLoadCallback, if set, hears of the load's end.
 */
public class WrapContentDraweeView extends SimpleDraweeView {

    private ImageLoader.ImageLoadCallback onImageLoadedListener;

    /**
     * One listener instance is reused by every controller this view builds.
     */
    private final BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // The height check avoids dividing by zero. An 800×400 image gives a ratio of 2.0, so
            // a 360 px wide view becomes 180 px tall.
            if (imageInfo != null && imageInfo.getHeight() > 0) {
                setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
            }
            // The callback runs after the ratio is set, so it sees the new proportions requested.
            if (onImageLoadedListener != null) {
                onImageLoadedListener.onLoadSucceeded();
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (onImageLoadedListener != null) {
                onImageLoadedListener.onLoadFailed();
            }
        }
    };

    public WrapContentDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public WrapContentDraweeView(Context context) {
        super(context);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null stops the load reports; the size is still adapted.
     */
    public void setOnImageLoadedListener(ImageLoader.ImageLoadCallback listener) {
        this.onImageLoadedListener = listener;
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // setOldController lets Fresco reuse the current controller where it can, instead of
        // building a new one.
        setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build());
    }
}
