/*
 * EditText whose paste action inserts clipboard text after passing it through
 * EmoticonSpanner.toEmoticonSpannable. All clip items are joined, converted and inserted at the
 * selection start. Any other menu action, an empty clipboard or an exception falls back to the
 * platform behaviour.
 */
package com.talribex.swingers.ui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talribex.swingers.ui.activity.chat.a.EmoticonSpanner;

public class MonitoringEditText extends EditText {
    public MonitoringEditText(final Context context) {
        super(context);
    }

    public MonitoringEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public MonitoringEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(final int id) {
        switch (id) {
            case android.R.id.paste: {
                try {
                    final ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard.hasPrimaryClip()) {
                        final ClipData data = clipboard.getPrimaryClip();
                        if (data != null) {
                            final StringBuilder builder = new StringBuilder();
                            // Each item is coerced to text, so URIs and intents become their text
                            // form; items yielding null are skipped.
                            for (int i = 0, n = data.getItemCount(); i < n; i++) {
                                final CharSequence text = data.getItemAt(i).coerceToText(getContext());
                                if (text != null) {
                                    builder.append(text);
                                }
                            }
                            // Inserts at the selection start without deleting a selected range, so
                            // selected text stays in place.
                            final int start = getSelectionStart();
                            getEditableText().insert(start, EmoticonSpanner.toEmoticonSpannable(getContext(), builder.toString()));
                            // Returning true stops the base class from pasting the same text a
                            // second time.
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // After this the code falls through to the default paste below.
                    e.printStackTrace();
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
