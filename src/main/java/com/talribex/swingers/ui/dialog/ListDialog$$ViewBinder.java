/*
 * Looks up the view with id dialog_list in the source, casts it to ListView and stores it in
 * ListDialog.mListView on bind; unbind clears that field again.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class ListDialog$$ViewBinder<T extends ListDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.dialog_list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
