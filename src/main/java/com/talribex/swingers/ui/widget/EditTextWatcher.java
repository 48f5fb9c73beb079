/*
 * Adapts TextWatcher so one listener can serve several fields. It reports which EditText changed
 * and its text as a String, and drops beforeTextChanged.
 */
package com.talribex.swingers.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Tells a TextChangeListener which EditText changed and its new text.
 */
public class EditTextWatcher implements TextWatcher {

    public interface TextChangeListener {
        void onTextChanged(EditText view, String text);

        void afterTextChanged(Editable s);
    }

    /**
     * The watched field is kept here because TextWatcher callbacks do not say which view fired
     * them.
     */
    private final EditText editText;

    private final TextChangeListener listener;

    public EditTextWatcher(EditText editText, TextChangeListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            // A new String of the whole current text is made on every change, not just the edited
            // part.
            listener.onTextChanged(editText, s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            listener.afterTextChanged(s);
        }
    }
}
