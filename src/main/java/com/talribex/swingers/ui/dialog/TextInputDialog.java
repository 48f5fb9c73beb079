/*
 * Shows a titled, optionally prefilled text field in a dialog and passes the trimmed text to
 * OnTextConfirmListener when confirm is tapped. Both shorter constructors end in the four-argument
 * one, which sets up the layout, the views and the keyboard.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.util.TextViews;

public class TextInputDialog extends BaseDialog {
    @Bind(R.id.dialog_title)
    TextView mTvTitle;
    @Bind(R.id.dialog_text)
    EditText mEdtText;

    private OnTextConfirmListener listener;

    public TextInputDialog(Activity context, String title, String hint) {
        // The field starts with empty text.
        this(context, title, "", hint);
    }

    public TextInputDialog(Activity activity, TextView textView, String title, String hint) {
        // The field is prefilled with the trimmed text of another TextView, so the user edits what
        // that view currently shows.
        this(activity, title, TextViews.getTrimmedText(textView), hint);
    }

    public TextInputDialog(Activity context, String title, String text, String hint) {
        super(context);
        setContentView(R.layout.dialog_text_input);
        setCancelable(true);
        bindViews();
        // The title and edit text are used only after the layout is set and bound, because both
        // fields are filled by binding.
        mTvTitle.setText(title);
        mEdtText.setHint(hint);
        TextViews.setText(mEdtText, text);
        TextViews.moveCursorToEnd(mEdtText);
        // The cursor is placed after any prefilled text. The window asks for the soft keyboard to
        // be shown whenever it gets input focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setOnTextConfirmListener(OnTextConfirmListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.dlg_md_confirm_tv)
    public void onConfirmClick(View v) {
        if (listener != null) {
            // The text is trimmed before it is passed on. The dialog closes whether or not a
            // listener is set.
            listener.onTextConfirmed(TextViews.getTrimmedText(mEdtText));
        }
        dismiss();
    }

    @OnClick(R.id.dlg_md_cancel_tv)
    public void onCancelClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static interface OnTextConfirmListener {
        void onTextConfirmed(String text);
    }
}
