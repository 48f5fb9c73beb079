/*
 * Holds the zoom and pan of the image as a Matrix that the view applies when drawing. The view
 * supplies imageBounds (the image's rect before the matrix) and viewBounds. onTouchEvent turns
 * successive events into small scale and translate steps on the live matrix, then clamps them with
 * limitTranslation. zoomToPoint builds a target matrix, clamps it, and either applies it at once
 * or interpolates toward it. getTransform returns the live matrix, not a copy.
 */
package com.talribex.swingers.ui.widget.zoomable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the zoom and pan of a ZoomableDraweeView as a Matrix applied to the drawn image. Two
 * fingers scale around their middle, one finger pans; the image is kept inside the scale range
 * and, where it is larger than the view, over the view's whole area. zoomToPoint animates.
 */
public class ZoomableController {

    /**
     * These are bit flags that can be ORed together; LIMIT_ALL is 7.
     */
    public static final int LIMIT_NONE = 0;
    public static final int LIMIT_TRANSLATION_X = 1;
    public static final int LIMIT_TRANSLATION_Y = 2;
    public static final int LIMIT_SCALE = 4;
    public static final int LIMIT_ALL = LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y | LIMIT_SCALE;

    private final View view;

    /**
     * Identity means the image is drawn exactly as laid out, unzoomed.
     */
    private final Matrix transform = new Matrix();

    private final RectF imageBounds = new RectF();

    private final RectF viewBounds = new RectF();

    /**
     * The default range is 1x to 2x. It is enforced by zoomToPoint with LIMIT_SCALE and by
     * pinching, not by setters or reset.
     */
    private float minScaleFactor = 1.0f;

    private float maxScaleFactor = 2.0f;

    private ValueAnimator animator;

    // gesture state
    private float lastX;
    private float lastY;
    private float lastSpan;
    private int lastPointerCount;

    ZoomableController(View view) {
        this.view = view;
    }

    public void setMinScaleFactor(float minScaleFactor) {
        this.minScaleFactor = minScaleFactor;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = maxScaleFactor;
    }

    /**
     * This reads only the x scale; zooming here is always uniform, so it equals the zoom factor.
     */
    public float getScaleFactor() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public Matrix getTransform() {
        return transform;
    }

    void setImageBounds(RectF bounds) {
        imageBounds.set(bounds);
    }

    void setViewBounds(RectF bounds) {
        viewBounds.set(bounds);
    }

    public void reset() {
        cancelAnimation();
        transform.reset();
        view.invalidate();
    }

    /**
     * A view point as a point of the image, relative to its size (0..1 inside the image).
     */
    public PointF mapViewToImage(PointF viewPoint) {
        float[] points = {viewPoint.x, viewPoint.y};
        Matrix inverse = new Matrix();
        // The inverse undoes the current zoom and pan. With scale 2 and no translation, view x 500
        // maps back to 250.
        transform.invert(inverse);
        inverse.mapPoints(points);
        // A zero-size image falls back to 1 to avoid dividing by zero. Otherwise, 250 in an image
        // 1000 wide starting at 0 becomes 0.25.
        float width = imageBounds.width() > 0 ? imageBounds.width() : 1;
        float height = imageBounds.height() > 0 ? imageBounds.height() : 1;
        return new PointF((points[0] - imageBounds.left) / width, (points[1] - imageBounds.top) / height);
    }

    /**
     * Zooms to scale so that imagePoint (relative, as from mapViewToImage) lands on viewPoint,
     * within the limits named by limitFlags, over durationMs (0: at once).
     */
    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint, int limitFlags,
                            long durationMs, final Runnable onAnimationComplete) {
        // The scale is clamped to the range, so 3 with a 2x maximum becomes 2.
        if ((limitFlags & LIMIT_SCALE) != 0) {
            scale = Math.max(minScaleFactor, Math.min(maxScaleFactor, scale));
        }
        // The relative point is turned back into an untransformed pixel position: 0.25 of a 1000
        // px wide image at left 0 is 250.
        float imageX = imageBounds.left + imagePoint.x * imageBounds.width();
        float imageY = imageBounds.top + imagePoint.y * imageBounds.height();
        final Matrix target = new Matrix();
        target.setScale(scale, scale);
        // After scaling about the origin, the translation moves the scaled image point onto
        // viewPoint. Image x 250 at scale 2 is 500, so viewPoint.x 500 needs a translation of 0.
        target.postTranslate(viewPoint.x - imageX * scale, viewPoint.y - imageY * scale);
        // The target is clamped before any animation, so the animation ends in an allowed place.
        limitTranslation(target, limitFlags);

        // A running animation is stopped first, and its listeners are removed so it can neither
        // snap to its old target nor run its old callback.
        cancelAnimation();
        // With a duration of zero or less, the callback runs synchronously, before this method
        // returns.
        if (durationMs <= 0) {
            transform.set(target);
            view.invalidate();
            if (onAnimationComplete != null) {
                onAnimationComplete.run();
            }
            return;
        }
        final float[] from = new float[9];
        final float[] to = new float[9];
        transform.getValues(from);
        target.getValues(to);
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                float[] values = new float[9];
                for (int i = 0; i < 9; i++) {
                    // Each of the nine matrix entries is moved linearly, so at f = 0.5 the scale
                    // is halfway: 1.5 between 1 and 2.
                    values[i] = from[i] + (to[i] - from[i]) * f;
                }
                transform.setValues(values);
                view.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The exact target is set at the end so no interpolation rounding is left behind.
                transform.set(target);
                view.invalidate();
                if (onAnimationComplete != null) {
                    onAnimationComplete.run();
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * An image larger than the view may not leave a gap at its edges; a smaller one is centred.
     */
    private void limitTranslation(Matrix matrix, int limitFlags) {
        // The untransformed image rect is mapped through the matrix to get where it lands in the
        // view.
        RectF bounds = new RectF(imageBounds);
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if ((limitFlags & LIMIT_TRANSLATION_X) != 0) {
            dx = offset(bounds.left, bounds.right, viewBounds.left, viewBounds.right);
        }
        if ((limitFlags & LIMIT_TRANSLATION_Y) != 0) {
            dy = offset(bounds.top, bounds.bottom, viewBounds.top, viewBounds.bottom);
        }
        // The shift is applied after any scaling, so it moves the already scaled image.
        matrix.postTranslate(dx, dy);
    }

    private static float offset(float imageStart, float imageEnd, float viewStart, float viewEnd) {
        // An image narrower than the view is centred: 0..800 in a 0..1000 view shifts by 100. A
        // larger image is pulled back to close a gap: 50..1250 shifts by -50, while -100..1100
        // stays put.
        if (imageEnd - imageStart < viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (imageStart + imageEnd) / 2;
        }
        if (imageStart > viewStart) {
            return viewStart - imageStart;
        }
        if (imageEnd < viewEnd) {
            return viewEnd - imageEnd;
        }
        return 0;
    }

    /**
     * @return whether the image is zoomed in, so the gesture belongs to it and not to a pager
     */
    public boolean onTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        // On ACTION_POINTER_UP the lifting pointer is still in the event; its index is skipped so
        // the focal point is the average of the fingers that remain.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            if (i == skip) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
        }
        int divisor = skip >= 0 ? count - 1 : count;
        x /= divisor;
        y /= divisor;
        // The span is the distance between the first two pointers, or 0 with one finger.
        float span = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_UP) {
            // From here on the count is the number of fingers after the lift.
            count--;
        }
        // On a new touch or a change in finger count, no movement is applied. Only the reference
        // values are refreshed, so the jump in focal point does not pan the image.
        if (action == MotionEvent.ACTION_DOWN || count != lastPointerCount) {
            cancelAnimation();
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (count > 1 && lastSpan > 0) {
                // The factor is the ratio of the spans: from 200 to 220 px it is 1.1. A step that
                // would leave the scale range is dropped, but the pan below still applies.
                float factor = span / lastSpan;
                float scale = getScaleFactor() * factor;
                if (scale >= minScaleFactor && scale <= maxScaleFactor) {
                    transform.postScale(factor, factor, x, y);
                }
            }
            // Panning follows the focal point's movement since the last event.
            transform.postTranslate(x - lastX, y - lastY);
            limitTranslation(transform, LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y);
            view.invalidate();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Up or cancel clears the count, so the next ACTION_DOWN starts from scratch.
            lastPointerCount = 0;
        } else {
            lastPointerCount = count;
            lastX = x;
            lastY = y;
            lastSpan = span;
        }
        // The 1.01 margin keeps float drift near 1x from counting as zoomed. Any multi-finger
        // touch is also claimed.
        return getScaleFactor() > 1.01f || count > 1;
    }
}
