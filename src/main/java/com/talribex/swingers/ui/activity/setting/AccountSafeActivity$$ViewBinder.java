/*
 * Binds AccountSafeActivity's email text and email row and wires three debounced click listeners:
 * the email row to onEmailClick, the modify-password row to onModifyPasswordClick and the
 * modify-email row to onModifyEmailClick.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class AccountSafeActivity$$ViewBinder<T extends AccountSafeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.email_text, "field 'mTvEmail'");
        target.mTvEmail = finder.castView(view, R.id.email_text, "field 'mTvEmail'");
        // The same view is stored in mEmailLayout and given the click listener, so disabling that
        // field in the activity also stops these taps.
        view = finder.findRequiredView(source, R.id.email, "field 'mEmailLayout' and method 'onEmailClick'");
        target.mEmailLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmailClick();
            }
        });
        view = finder.findRequiredView(source, R.id.modify_password, "method 'onModifyPasswordClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onModifyPasswordClick();
            }
        });
        view = finder.findRequiredView(source, R.id.modify_email, "method 'onModifyEmailClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onModifyEmailClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the two fields are cleared; the listeners stay on their views.
        target.mTvEmail = null;
        target.mEmailLayout = null;
    }
}
