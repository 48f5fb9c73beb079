/*
 * Binds a LockPasswordViewHolder to its password EditText and to four digit boxes, collected in
 * order into one list. unbind releases the field and the list.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class LockPasswordViewHolder$$ViewBinder<T extends LockPasswordViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.password_edt, "field 'mEdtInput'");
    target.mEdtInput = finder.castView(view, R.id.password_edt, "field 'mEdtInput'");
    // List order follows the argument order, so index 0 is the first digit box. The holder relies
    // on this to map input positions to boxes.
    target.mTvDigits = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.digit_1, "field 'mTvDigits'"),
        finder.<TextView>findRequiredView(source, R.id.digit_2, "field 'mTvDigits'"),
        finder.<TextView>findRequiredView(source, R.id.digit_3, "field 'mTvDigits'"),
        finder.<TextView>findRequiredView(source, R.id.digit_4, "field 'mTvDigits'"));
  }

  @Override public void unbind(T target) {
    target.mEdtInput = null;
    target.mTvDigits = null;
  }
}
