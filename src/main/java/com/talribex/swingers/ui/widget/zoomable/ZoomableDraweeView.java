/*
 * A drawee view that leaves zoom and pan to a ZoomableController. onDraw applies the controller's
 * matrix before drawing. onLayout and the final-image callback keep the controller's image and
 * view bounds current. Touches go first to the optional tap detector, then to the controller.
 * setController moves the shared load listener from the old controller to the new one and resets
 * the zoom, so each new image starts unzoomed.
 */
package com.talribex.swingers.ui.widget.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

import com.talribex.swingers.util.ImageLoader;

/**
 * A drawee view whose image can be zoomed and panned (ZoomableController), with a tap listener
 * that also hears double taps, and an ImageLoadCallback told when the image has loaded or failed.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    /**
     * The controller gets this view so it can invalidate it when the matrix changes.
     */
    private final ZoomableController zoomableController = new ZoomableController(this);

    private GestureDetector tapDetector;

    private ImageLoader.ImageLoadCallback onImageLoadedListener;

    /**
     * This single listener is moved between controllers in setController instead of a new one
     * being made.
     */
    private final ControllerListener<Object> controllerListener = new BaseControllerListener<Object>() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            // The hierarchy's actual image bounds are only known once the final image is set, so
            // they are refreshed here as well as in onLayout.
            updateBounds();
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

    /**
     * No attributes are given here; the caller supplies a ready hierarchy.
     */
    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        setHierarchy(hierarchy);
    }

    public ZoomableDraweeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hierarchy is inflated from the XML attributes, as a SimpleDraweeView would do.
        setHierarchy(GenericDraweeHierarchyInflater.inflateHierarchy(context, attrs));
    }

    public ZoomableController getZoomableController() {
        return zoomableController;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        tapDetector = new GestureDetector(getContext(), tapListener);
        // The same listener also gets double-tap callbacks such as onDoubleTap and
        // onSingleTapConfirmed.
        tapDetector.setOnDoubleTapListener(tapListener);
    }

    public void setOnImageLoadedListener(ImageLoader.ImageLoadCallback listener) {
        this.onImageLoadedListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setController(DraweeController controller) {
        DraweeController old = getController();
        // Only an AbstractDraweeController supports adding and removing listeners. Other
        // controllers give no load callback, and their bounds come from layout alone.
        if (old instanceof AbstractDraweeController) {
            ((AbstractDraweeController) old).removeControllerListener(controllerListener);
        }
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(controllerListener);
        }
        // The reset comes before super so the new image is never drawn with the previous image's
        // zoom.
        zoomableController.reset();
        super.setController(controller);
    }

    private void updateBounds() {
        RectF bounds = new RectF();
        // Without a hierarchy, the image bounds stay empty and mapViewToImage falls back to a size
        // of 1.
        if (hasHierarchy()) {
            getHierarchy().getActualImageBounds(bounds);
        }
        zoomableController.setImageBounds(bounds);
        // View bounds are in the view's own coordinates, from 0 to its width and height.
        zoomableController.setViewBounds(new RectF(0, 0, getWidth(), getHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the matrix limited to this draw.
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the tap detector reports the event handled, the zoom controller does not see it.
        if (tapDetector != null && tapDetector.onTouchEvent(event)) {
            return true;
        }
        if (zoomableController.onTouchEvent(event)) {
            // While zoomed in or using several fingers, the parent (such as a ViewPager) is told
            // not to intercept, so panning does not swipe pages.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
