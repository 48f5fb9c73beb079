/*
 * Binds AboutActivity's version text and snackbar container from the inflated layout and sends
 * taps on the update button to onCheckUpdateClick; unbind clears the two fields.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name if the id is missing, so the layout
        // must keep these ids.
        view = finder.findRequiredView(source, R.id.about_version, "field 'mTvVersion'");
        target.mTvVersion = finder.castView(view, R.id.about_version, "field 'mTvVersion'");
        view = finder.findRequiredView(source, R.id.container, "field 'mSnackContainer'");
        target.mSnackContainer = view;
        view = finder.findRequiredView(source, R.id.check_update_btn, "method 'onCheckUpdateClick'");
        // Debounced listener: a rapid second tap is dropped instead of starting another check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckUpdateClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTvVersion = null;
        target.mSnackContainer = null;
    }
}
