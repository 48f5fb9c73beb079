/*
 * Shows an alert whose content and behaviour all come from a NormalAlertDialogBuilder. The
 * constructor inflates the layout, sizes the dialog to 80% of the screen width, and fills the
 * title, message and buttons. onClick sends a press to the matching listener. The dialog keeps a
 * reference to its builder, not a copy, so it reads the listeners and dismissOnClick at click
 * time. Later setter calls on the same builder therefore change what a press does, but not the
 * texts already shown.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talribex.swingers.R;

/**
 * Alert with an optional title, a message and a left (cancel) and right (confirm) button, built by
 * NormalAlertDialogBuilder (util/DialogUtils). A button press runs its listener and, unless
 * setDismissOnClick(false), closes the dialog.
 */
public class NormalAlertDialog extends BaseDialog implements View.OnClickListener {

    private final NormalAlertDialogBuilder builder;

    private NormalAlertDialog(NormalAlertDialogBuilder builder) {
        super(builder.activity);
        this.builder = builder;
        // This must run before the findViewById calls below. BaseDialog's override also runs the
        // ButterKnife binding.
        setContentView(R.layout.dialog_normal_alert);
        // The width is a share of the screen width, so a 1080 px wide screen gives an 864 px
        // dialog.
        setWidthRatio(0.8);
        TextView title = (TextView) findViewById(R.id.dialog_alert_title);
        TextView message = (TextView) findViewById(R.id.dialog_alert_message);
        TextView left = (TextView) findViewById(R.id.dialog_alert_left);
        TextView right = (TextView) findViewById(R.id.dialog_alert_right);
        // A null or empty title hides the title view entirely rather than leaving a blank line.
        title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        title.setText(builder.title);
        message.setText(builder.message);
        // A button's text is replaced only when the builder has a non-empty one; otherwise the
        // text from the layout stays.
        if (!TextUtils.isEmpty(builder.leftText)) {
            left.setText(builder.leftText);
        }
        if (!TextUtils.isEmpty(builder.rightText)) {
            right.setText(builder.rightText);
        }
        // Only the left button can be hidden, which leaves a single confirm button.
        left.setVisibility(builder.leftVisible ? View.VISIBLE : View.GONE);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view whose id is not the left button's is treated as the right button. A null
        // listener means the press only closes the dialog.
        View.OnClickListener listener = v.getId() == R.id.dialog_alert_left ? builder.leftListener : builder.rightListener;
        if (listener != null) {
            listener.onClick(v);
        }
        // The listener runs before the dismissal, so it still sees the dialog open.
        if (builder.dismissOnClick) {
            dismiss();
        }
    }

    public static class NormalAlertDialogBuilder {
        Activity activity;
        String title;
        String message;
        String leftText;
        String rightText;
        View.OnClickListener leftListener;
        View.OnClickListener rightListener;
        /**
         * Both flags default to true: a two-button dialog that closes on any press.
         */
        boolean leftVisible = true;
        boolean dismissOnClick = true;

        public NormalAlertDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public NormalAlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NormalAlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public NormalAlertDialogBuilder setLeftButtonText(String text) {
            this.leftText = text;
            return this;
        }

        public NormalAlertDialogBuilder setRightButtonText(String text) {
            this.rightText = text;
            return this;
        }

        public NormalAlertDialogBuilder setLeftButtonListener(View.OnClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public NormalAlertDialogBuilder setRightButtonListener(View.OnClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public NormalAlertDialogBuilder setLeftButtonVisible(boolean visible) {
            this.leftVisible = visible;
            return this;
        }

        public NormalAlertDialogBuilder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        /**
         * Each call makes a new dialog that holds this same builder.
         */
        public Dialog build() {
            return new NormalAlertDialog(this);
        }
    }
}
