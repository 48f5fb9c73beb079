/*
 * Binds the list, empty-result layout and empty-text views of a BaseSearchActivity from the source
 * by resource id, casting the list and text views to their field types. Unbind sets all three
 * fields back to null. Each lookup is required, so a layout that lacks any of these ids fails
 * while binding rather than leaving a null field.
 */
package com.talribex.swingers.ui.base;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class BaseSearchActivity$$ViewBinder<T extends BaseSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.empty_result_layout, "field 'mEmptyView'");
        target.mEmptyView = view;
        view = finder.findRequiredView(source, R.id.empty_text, "field 'mTvEmptyText'");
        target.mTvEmptyText = finder.castView(view, R.id.empty_text, "field 'mTvEmptyText'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
        target.mEmptyView = null;
        target.mTvEmptyText = null;
    }
}
