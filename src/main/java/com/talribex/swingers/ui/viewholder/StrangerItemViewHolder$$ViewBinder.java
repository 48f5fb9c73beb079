/*
 * Connects four text views of a StrangerItemViewHolder and hooks a click on the chat status view
 * to onChatClick. Each view is found as required under source and cast to its field type. unbind
 * nulls the four fields but leaves the click listener on the view.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class StrangerItemViewHolder$$ViewBinder<T extends StrangerItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stranger_base, "field 'tvBase'");
    target.tvBase = finder.castView(view, R.id.stranger_base, "field 'tvBase'");
    view = finder.findRequiredView(source, R.id.stranger_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.stranger_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.stranger_contract, "field 'tvContract'");
    target.tvContract = finder.castView(view, R.id.stranger_contract, "field 'tvContract'");
    // The description names both the field and the method, because this one view serves both.
    view = finder.findRequiredView(source, R.id.chat_status, "field 'tvStatus' and method 'onChatClick'");
    target.tvStatus = finder.castView(view, R.id.chat_status, "field 'tvStatus'");
    // ButterKnife's debouncing listener drops rapid repeat taps before onChatClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChatClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvBase = null;
    target.tvLocation = null;
    target.tvContract = null;
    target.tvStatus = null;
  }
}
