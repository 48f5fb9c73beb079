/*
 * Binds AccountDestroyActivity's agreement checkbox and its reason and password fields, and sends
 * taps on the confirm button to onAccountDestroyConfirmClick. unbind nulls the three fields but
 * leaves the click listener on the button.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class AccountDestroyActivity$$ViewBinder<T extends AccountDestroyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.destroy_cb, "field 'mCbRead'");
        // castView converts the view to the field's declared type, here CheckBox; findRequiredView
        // reports the quoted field name if the id is missing.
        target.mCbRead = finder.castView(view, R.id.destroy_cb, "field 'mCbRead'");
        view = finder.findRequiredView(source, R.id.account_reason, "field 'mEdtReason'");
        target.mEdtReason = finder.castView(view, R.id.account_reason, "field 'mEdtReason'");
        view = finder.findRequiredView(source, R.id.account_password, "field 'mEdtPassword'");
        target.mEdtPassword = finder.castView(view, R.id.account_password, "field 'mEdtPassword'");
        view = finder.findRequiredView(source, R.id.confirm, "method 'onAccountDestroyConfirmClick'");
        // Debounced, so a quick double tap does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAccountDestroyConfirmClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mCbRead = null;
        target.mEdtReason = null;
        target.mEdtPassword = null;
    }
}
