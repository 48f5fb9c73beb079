// Stand-in for the guide-overlay library's MaterialIntroView (com.russell.extra.guide, a library that
// no registry serves): a full-window overlay in the mask colour with a round hole over the target
// and the info text beside it. It shows once per usage id (PreferencesManager), and a tap anywhere
// dismisses it and tells the listener (and clicks the target when performClick is set).
package com.russell.extra.guide.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.russell.extra.guide.animation.MaterialIntroListener;
import com.russell.extra.guide.prefs.PreferencesManager;
import com.russell.extra.guide.shape.Focus;
import com.russell.extra.guide.shape.FocusGravity;

public class MaterialIntroView extends FrameLayout {
    private final float density;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final TextView infoView;
    private final PreferencesManager preferencesManager;

    private View target;
    private String usageId;
    private MaterialIntroListener listener;
    /**
     * The builder stores focus and focusGravity, but nothing here reads them. locateTarget always
     * draws a circle on the target's centre over its shorter side, whereas the library sizes and
     * places the highlight from these settings.
     */
    private Focus focus = Focus.MINIMUM;
    private FocusGravity focusGravity = FocusGravity.CENTER;
    private boolean dotEnabled;
    private boolean iconEnabled;
    private boolean fadeEnabled;
    private boolean performClickOnTarget;
    private long delayMillis;
    private CharSequence infoText = "";
    private float centerX, centerY, radius;

    public MaterialIntroView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        preferencesManager = new PreferencesManager(context);
        setWillNotDraw(false);
        maskPaint.setColor(0xB0000000);
        dotPaint.setColor(Color.WHITE);
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        infoView = new TextView(context);
        infoView.setBackgroundColor(Color.WHITE);
        infoView.setTextColor(0xFF333333);
        infoView.setGravity(Gravity.CENTER);
        int padding = dp(12);
        infoView.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = dp(24);
        addView(infoView, params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * density);
    }

    /** Places the highlight over the target, as seen from this overlay. */
    private void locateTarget() {
        if (target == null) return;
        int[] targetPos = new int[2];
        int[] ownPos = new int[2];
        target.getLocationInWindow(targetPos);
        getLocationInWindow(ownPos);
        // FocusGravity.CENTER and Focus.MINIMUM: a circle on the centre over the shorter side.
        centerX = targetPos[0] - ownPos[0] + target.getWidth() / 2f;
        centerY = targetPos[1] - ownPos[1] + target.getHeight() / 2f;
        radius = Math.min(target.getWidth(), target.getHeight()) / 2f + dp(10);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        locateTarget();
        // The text goes below the highlight when the target is in the upper half, else above it.
        float y = centerY < getHeight() / 2f ? centerY + radius + dp(16)
                : centerY - radius - dp(16) - infoView.getHeight();
        infoView.setY(Math.max(0, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        locateTarget();
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (target != null) maskPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        // This dot stays still. The library's enableDotAnimation animates its dot, and nothing
        // here animates it.
        if (dotEnabled && target != null) canvas.drawCircle(centerX, centerY, dp(6), dotPaint);
        super.onDraw(canvas);
    }

    private void show(final Activity activity) {
        if (usageId != null && preferencesManager.isDisplayed(usageId)) return;
        // enableIcon only puts a circled-i character in front of the text. The library shows an
        // icon image on its info card instead.
        infoView.setText(iconEnabled ? "\u24D8 " + infoText : infoText);
        postDelayedOn(activity, new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                decor.addView(MaterialIntroView.this,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (fadeEnabled) {
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(300);
                }
            }
        });
    }

    private void postDelayedOn(Activity activity, Runnable action) {
        activity.getWindow().getDecorView().postDelayed(action, delayMillis);
    }

    private void dismiss() {
        if (usageId != null) preferencesManager.setDisplayed(usageId);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        if (listener != null) listener.onUserClicked(usageId);
        if (performClickOnTarget && target != null) target.performClick();
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialIntroView view;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialIntroView(activity);
        }

        public Builder enableDotAnimation(boolean enabled) {
            view.dotEnabled = enabled;
            return this;
        }

        public Builder enableIcon(boolean enabled) {
            view.iconEnabled = enabled;
            return this;
        }

        public Builder setFocusGravity(FocusGravity focusGravity) {
            view.focusGravity = focusGravity;
            return this;
        }

        public Builder setFocusType(Focus focus) {
            view.focus = focus;
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            view.delayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean enabled) {
            view.fadeEnabled = enabled;
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClickOnTarget = performClick;
            return this;
        }

        public Builder setInfoText(CharSequence text) {
            view.infoText = text == null ? "" : text;
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public Builder setMaskColor(int color) {
            view.maskPaint.setColor(color);
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            view.listener = listener;
            return this;
        }

        public MaterialIntroView show() {
            view.show(activity);
            return view;
        }
    }
}
