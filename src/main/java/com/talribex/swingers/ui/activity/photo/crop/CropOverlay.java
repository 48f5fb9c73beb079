/*
 * Draws and edits a crop frame over an image shown in a view. The frame is kept in image
 * coordinates (imageRect) and mapped to view pixels (cropRect) through a copied display matrix.
 * setup must run first, because it sets the matrix, bounds, aspect ratio, paints and handle
 * drawables that the other methods read. getHandleAt turns a touch into an edge bit mask or a move
 * code. dragHandle converts view-pixel deltas to image deltas and calls moveBy or resizeBy, which
 * clamp imageRect inside bounds, recompute cropRect and invalidate the view. draw shades
 * everything outside the frame and paints its border, plus its handles in Grow mode.
 */
package com.talribex.swingers.ui.activity.photo.crop;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talribex.swingers.R;

/**
 * 基于原图片缩放位置的剪切操作<br>
 * 和剪切原图片无关
 */
public class CropOverlay {
    // 缩放模式
    public enum CropMode {
        None,   // 无操作
        Move,   // 移动剪切框
        Grow,   // 扩张剪切框
    }

    /**
     * Host view: it supplies resources and the drawing rect, and it is invalidated after each
     * change.
     */
    View view;

    /**
     * Recomputed from imageRect by computeDisplayRect in setup, moveBy and resizeBy; draw and
     * getHandleAt read it.
     */
    Rect cropRect;  // UI上剪切框（根据比例矩阵计算图片最后的尺寸）
    /**
     * This is the very object passed to setup, not a copy, so moveBy and resizeBy change the
     * caller's RectF in place.
     */
    RectF imageRect;    // 是所基于原图片尺寸
    /**
     * Copy of the drawable matrix from setup; it maps image coordinates to view pixels.
     */
    Matrix imageMatrix;
    private Drawable widthHandle;
    private Drawable heightHandle;
    private Drawable autoCropIndicator;
    /**
     * Only Grow changes what draw paints: it adds the resize handles or the circle indicator.
     */
    private CropMode mode = CropMode.None;
    /**
     * Image-space limits that moveBy and resizeBy keep imageRect inside.
     */
    private RectF bounds;

    /**
     * Width over height of imageRect at setup; resizeBy uses it to tie dy to dx when fixedAspect
     * is set.
     */
    private float aspectRatio;
    /**
     * When false, draw paints only a black outline.
     */
    boolean enabled;
    /**
     * When true, draw paints nothing at all.
     */
    boolean locked;

    private boolean fixedAspect = false;
    private boolean circular = false;

    /**
     * setup gives both shade paints the same translucent grey; draw resets borderPaint's color on
     * every call.
     */
    private final Paint activeShadePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();

    public CropOverlay(View view) {
        this.view = view;
    }

    /**
     * Called at the end of setup; draw uses these drawables in Grow mode.
     */
    private void loadHandles() {
        Resources r = view.getResources();
        widthHandle = r.getDrawable(R.drawable.camera_crop_width);
        heightHandle = r.getDrawable(R.drawable.camera_crop_height);
        autoCropIndicator = r.getDrawable(R.drawable.indicator_autocrop);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    protected void draw(Canvas canvas) {
        if (!locked) {
            canvas.save();
            Path path = new Path(); // 为下面剪切区域作准备 但又排除剪切区域

            // A disabled overlay shows only the frame outline, and this branch also balances the
            // earlier save with restore.
            if (!isEnabled()) {
                borderPaint.setColor(0xFF000000);   // BLACK
                canvas.drawRect(cropRect, borderPaint);
                canvas.restore();
            } else {
                Rect drawRect = new Rect();     // UI控件的大小
                view.getDrawingRect(drawRect);

                // The radius is half of cropRect's width; the height only helps place the center.
                if (circular) {
                    float width = cropRect.width();
                    float height = cropRect.height();
                    path.addCircle(cropRect.left + width / 2, cropRect.top + height / 2, width / 2,
                            android.graphics.Path.Direction.CW);
                    borderPaint.setColor(0xFFEF04D6);   // 偏品红色
                } else {
                    path.addRect(new RectF(cropRect), android.graphics.Path.Direction.CW);
                    borderPaint.setColor(0xFFFF8A00);   // 偏金黄色
                }
                // 剪切区域（留出cropRect的区域）
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                // 填充剪切区域
                canvas.drawRect(drawRect, isEnabled() ? activeShadePaint : shadePaint);
                canvas.restore();// 这里restore之前画布-DIFFERENCE之外的区域
                // 在非DIFFERENCE区域（也就是path）绘制边框线
                canvas.drawPath(path, borderPaint);

                // Handles appear only while the mode is Grow.
                if (mode == CropMode.Grow) {
                    if (circular) {
                        final int width = autoCropIndicator.getIntrinsicWidth();
                        final int height = autoCropIndicator.getIntrinsicHeight();

                        // This is the per-axis offset of the point at 45 degrees on the circle.
                        // For a frame 200 px wide, the radius is 100 and r = round(0.7071 * 100) =
                        // 71, so the indicator is centered at (centerX + 71, centerY - 71), up and
                        // to the right on the ring.
                        int r = (int) Math.round(Math.cos(Math.PI / 4) * (cropRect.width() / 2.0));
                        // center ~= cropcenter + r - 1/2 size捕捉图标偏移量

                        int center_x = cropRect.left + cropRect.width() / 2 + r - (width / 2);
                        // Subtracting r moves the indicator up, because view y grows downward.
                        int center_y = cropRect.top + cropRect.height() / 2 - r - (height / 2);
                        autoCropIndicator.setBounds(
                                center_x,
                                center_y,
                                center_x + autoCropIndicator.getIntrinsicWidth(),
                                center_y + autoCropIndicator.getIntrinsicHeight());
                        autoCropIndicator.draw(canvas);
                    } else {
                        // 边框线矫正
                        int left = cropRect.left + 1;
                        int right = cropRect.right + 1;
                        int top = cropRect.top + 4;
                        int bottom = cropRect.bottom + 3;

                        // Half sizes, so each handle is centered on its anchor point.
                        int widthWidth = widthHandle.getIntrinsicWidth() / 2;
                        int widthHeight = widthHandle.getIntrinsicHeight() / 2;
                        int heightHeight = heightHandle.getIntrinsicHeight() / 2;
                        int heightWidth = heightHandle.getIntrinsicWidth() / 2;

                        // Frame midpoints: the left and right handles sit at centerY, the top and
                        // bottom handles at centerX.
                        int centerX = cropRect.left + (cropRect.right - cropRect.left) / 2;
                        int centerY = cropRect.top + (cropRect.bottom - cropRect.top) / 2;
                        widthHandle.setBounds(
                                left - widthWidth,
                                centerY - widthHeight,
                                left + widthWidth,
                                centerY + widthHeight);
                        widthHandle.draw(canvas);

                        widthHandle.setBounds(
                                right - widthWidth,
                                centerY - widthHeight,
                                right + widthWidth,
                                centerY + widthHeight);
                        widthHandle.draw(canvas);

                        heightHandle.setBounds(
                                centerX - heightWidth,
                                top - heightHeight,
                                centerX + heightWidth,
                                top + heightHeight);
                        heightHandle.draw(canvas);

                        heightHandle.setBounds(
                                centerX - heightWidth,
                                bottom - heightHeight,
                                centerX + heightWidth,
                                bottom + heightHeight);
                        heightHandle.draw(canvas);
                    }
                }
            }
        }
    }

    /**
     * Invalidates only on a real change, so repeated calls with the same mode cause no redraw.
     */
    public void setMode(CropMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /**
     * In view pixels, because getHandleAt compares it against the display rect.
     */
    private static final float HANDLE_TOUCH_TOLERANCE = 20;

    /**
     * 获取坐标所在的`边框线`
     */
    public int getHandleAt(float x, float y) {
        // Result codes: 1 means outside and 32 means move; 2, 4, 8 and 16 mark the left, right,
        // top and bottom edges. In rectangle mode bit 1 is always set, and edge bits can combine
        // at corners.
        int result = 32;

        // Compares against a freshly mapped frame rather than the stored cropRect.
        Rect d = computeDisplayRect();
        if (circular) {
            // center ~= fixedRect.average
            float a = x - (d.centerX());
            float b = y - (d.centerY());
            // Distance from the frame center, truncated to an int.
            int r = (int) Math.sqrt(a * a + b * b);

            int type;
            // A touch within 20 px of the ring counts as an edge. Example: center (300,300),
            // radius 100, touch (300,210) gives a=0, b=-90 and r=90; |90-100| = 10, so the ring is
            // hit, and since b is negative and dominant the result is 8 (top).
            int r0 = cropRect.width() / 2;
            if (Math.abs(r - r0) > HANDLE_TOUCH_TOLERANCE) {
                if (r < r0) {
                    // 中心返回移动
                    type = 32;
                } else {
                    // 偏移出
                    type = 1;
                }
            } else {
                // The dominant axis picks the edge: a larger vertical offset chooses top or
                // bottom, otherwise left or right.
                if (Math.abs(b) > Math.abs(a)) {
                    if (b < 0) {
                        type = 8;
                    } else {
                        type = 16;
                    }
                } else {
                    if (a < 0) {
                        type = 2;
                    } else {
                        type = 4;
                    }
                }
            }
            result = type;
        } else {
            // An edge counts only if the touch also lies within the frame's span on the other
            // axis, widened by the tolerance, so a touch far along the edge's line does not grab
            // it.
            boolean yok = y >= d.top - HANDLE_TOUCH_TOLERANCE && y < d.bottom + HANDLE_TOUCH_TOLERANCE;
            boolean xok = x >= d.left - HANDLE_TOUCH_TOLERANCE && x < d.right + HANDLE_TOUCH_TOLERANCE;

            // Example: a frame spanning 100..300 on both axes and a touch at (105,108). Left and
            // top are within 20 px and in span, so the result is 1|2|8 = 11, a top-left corner
            // that dragHandle resizes on both axes.
            result = 1
                    | (Math.abs(d.left - x) < HANDLE_TOUCH_TOLERANCE && yok ? 2 : 0)
                    | (Math.abs(d.right - x) < HANDLE_TOUCH_TOLERANCE && yok ? 4 : 0)
                    | (Math.abs(d.top - y) < HANDLE_TOUCH_TOLERANCE && xok ? 8 : 0)
                    | (Math.abs(d.bottom - y) < HANDLE_TOUCH_TOLERANCE && xok ? 16 : 0);

            // 不在边框线上但在剪切框内
            if (result == 1 && d.contains((int) x, (int) y)) {
                // 中间部分提供移动
                result = 32;
            }
        }
        return result;
    }

    /**
     * 按指定边框线操作
     */
    void dragHandle(int edge, float dx, float dy) {
        // The display rect supplies the image-units-per-pixel scale: imageRect width over display
        // width.
        Rect r = computeDisplayRect();
        // 不在剪切框上，不做处理
        if (edge == 1) {
            return;
        }
        // MOVE
        if (edge == 32) {
            // Screen deltas are scaled into image units before moving. For example, an image rect
            // 1000 wide shown 500 px wide turns a 10 px drag into 20 units.
            moveBy(imageRect.width() / r.width() * dx,
                    imageRect.height() / r.height() * dy);
        } else {
            // oppositeDx takes dy when a top or bottom bit (mask 24) is set, else 0; oppositeDy
            // takes dx when a left or right bit (mask 6) is set, else 0.
            float oppositeDx = (edge & 24) == 0 ? 0 : dy;
            float oppositeDy = (edge & 6) == 0 ? 0 : dx;
            // Left and top deltas are negated so that dragging outward grows the rect. A left-edge
            // drag of -10 px at scale 2 gives ddx = 20, and resizeBy then widens the rect by 20 on
            // each side.
            float ddx = oppositeDy * (imageRect.width() / r.width())
                    * ((edge & 2) != 0 ? -1 : 1);
            float ddy = oppositeDx * (imageRect.height() / r.height())
                    * ((edge & 8) != 0 ? -1 : 1);

            resizeBy(ddx, ddy);
        }
    }

    // dx, dy 为原图坐标
    void moveBy(float dx, float dy) {
        // 保存旧的剪切框
        Rect invalRect = new Rect(cropRect);

        imageRect.offset(dx, dy);
        // Pushes the rect right or down only when its left or top has crossed the bound.
        imageRect.offset(Math.max(0, bounds.left - imageRect.left), Math.max(0, bounds.top - imageRect.top));
        // Example: with bounds 0..800 and imageRect 700..800 moved by 50, the rect becomes
        // 750..850; this line then shifts it by min(0, 800-850) = -50, back to 700..800.
        imageRect.offset(Math.min(0, bounds.right - imageRect.right), Math.min(0, bounds.bottom - imageRect.bottom));

        // crop替换原始crop来提供新的crop
        cropRect = computeDisplayRect();

        // Repaints the union of the old and new frame, grown 10 px on each side, so the border
        // stroke is redrawn at both positions.
        invalRect.union(cropRect);
        invalRect.inset(-10, -10);
        view.invalidate(invalRect);
    }

    /**
     * dx and dy are image-space amounts added to each side, so width changes by 2*dx and height by
     * 2*dy around the current center.
     */
    void resizeBy(float dx, float dy) {
        if (fixedAspect) {
            // With a fixed aspect, a nonzero dx takes priority over dy; for example, aspect 1.5
            // and dx 30 give dy 20.
            if (dx != 0) dy = dx / aspectRatio;
            else if (dy != 0) dx = dy * aspectRatio;
        }

        // crop 放大尺寸超过 原图尺寸
        RectF r = new RectF(imageRect);
        // Growth is capped so the rect fits the bounds. With bounds width 800, rect width 700 and
        // dx 100, the width would reach 900, so dx becomes 50 and dy follows from the aspect.
        if (dx > 0f && r.width() + 2 * dx > bounds.width()) {
            dx = (bounds.width() - r.width()) / 2f;
            if (fixedAspect) dy = dx / aspectRatio;
        }
        if (dy > 0f && r.height() + 2 * dy > bounds.height()) {
            dy = (bounds.height() - r.height()) / 2f;
            if (fixedAspect) dx = dy * aspectRatio;
        }

        r.inset(-dx, -dy);

        // Minimum width is 25 image units; a narrower rect is widened symmetrically to that size.
        final float widthCap = 25;
        if (r.width() < widthCap) {
            r.inset(-(widthCap - r.width()) / 2f, 0);
        }

        // The minimum height follows the aspect, so a tiny fixed-aspect rect keeps its shape.
        float heightCap = fixedAspect ? widthCap / aspectRatio : widthCap;
        if (r.height() < heightCap) {
            r.inset(0, -(heightCap - r.height()) / 2f);
        }

        // X方向边界控制
        if (r.left < bounds.left) r.offset(bounds.left - r.left, 0);
        else if (r.right > bounds.right) r.offset(-(r.right - bounds.right), 0);
        // Y方向边界控制
        if (r.top < bounds.top) r.offset(0, bounds.top - r.top);
        else if (r.bottom > bounds.bottom) r.offset(0, -(r.bottom - bounds.bottom));

        // 操作后的rect
        imageRect.set(r);
        // The line above writes into the caller-owned RectF from setup; then cropRect is remapped
        // and the whole view is invalidated.
        cropRect = computeDisplayRect();
        view.invalidate();
    }

    /**
     * The casts truncate each side toward zero (10.9 becomes 10), and each call returns a new
     * Rect.
     */
    public Rect getImageRect() {
        return new Rect(
                (int) imageRect.left,
                (int) imageRect.top,
                (int) imageRect.right,
                (int) imageRect.bottom);
    }

    /**
     * 根据操作来计算最后显示出来的剪切框{@link #cropRect}
     */
    private Rect computeDisplayRect() {
        // Maps a copy so that imageRect stays in image coordinates; each side is rounded to the
        // nearest pixel.
        RectF r = new RectF(
                imageRect.left,
                imageRect.top,
                imageRect.right,
                imageRect.bottom);

        imageMatrix.mapRect(r);
        return new Rect(
                Math.round(r.left),
                Math.round(r.top),
                Math.round(r.right),
                Math.round(r.bottom));
    }

    /**
     * 计算剪切框显示{@link #computeDisplayRect()}
     */
    public void refreshCropRect() {
        // Call this after imageRect is changed from outside, because the overlay itself recomputes
        // cropRect only in setup, moveBy and resizeBy.
        cropRect = computeDisplayRect();
    }

    /**
     * 初始化剪切框
     *
     * @param drawableMatrix - 图片和UI之间的比例
     * @param imageBound     - image的限定边界（用于在輔助计算的时候限定边界,RectF主要用于剪切时的精度提供）
     */
    public void setup(Matrix drawableMatrix, Rect imageBound, RectF imageRect, boolean fixAspect, boolean isCircle) {

        // A circle forces a fixed aspect, so resizeBy scales both axes together.
        if (isCircle) {
            fixAspect = true;
        }

        // Copied, so later changes to the caller's matrix do not move the frame until setup runs
        // again.
        imageMatrix = new Matrix(drawableMatrix);

        this.imageRect = imageRect;
        bounds = new RectF(imageBound);

        fixedAspect = fixAspect;
        circular = isCircle;
        // Ratio of the initial rect; it stays the same for all later resizes.
        aspectRatio = this.imageRect.width() / this.imageRect.height();

        cropRect = computeDisplayRect();
        // Initialize paints
        activeShadePaint.setARGB(125, 50, 50, 50);
        shadePaint.setARGB(125, 50, 50, 50);
        borderPaint.setStrokeWidth(3);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        // Resets mode without invalidating, so draw starts with no handles.
        mode = CropMode.None;
        loadHandles();
    }
}
