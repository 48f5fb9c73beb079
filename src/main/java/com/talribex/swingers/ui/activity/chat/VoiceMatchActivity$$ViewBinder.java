/*
 * Each view is looked up by id in the source. The status text and say-hi views are assigned to
 * fields, and click listeners are attached. Unbind clears only the two fields.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

/**
 * Binds VoiceMatchActivity's status text and its say-hi and hang-up buttons.
 */
public class VoiceMatchActivity$$ViewBinder<T extends VoiceMatchActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent; the quoted text names the field or method
        // in that error.
        view = finder.findRequiredView(source, R.id.voice_match_status, "field 'mTvStatus'");
        target.mTvStatus = (TextView) finder.castView(view, R.id.voice_match_status, "field 'mTvStatus'");
        view = finder.findRequiredView(source, R.id.voice_match_say_hi, "field 'mBtnSayHi' and method 'onSayHiClick'");
        // The field is typed View, so no cast is needed, unlike the TextView above.
        target.mBtnSayHi = view;
        // DebouncingOnClickListener collapses rapid repeated clicks into one call to the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onSayHiClick();
            }
        });
        // The hang-up view is looked up only for its click, so no field holds it.
        view = finder.findRequiredView(source, R.id.voice_match_hang_up, "method 'onHangUpClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onHangUpClick();
            }
        });
    }

    /**
     * The listeners set in bind stay on the views; only the two fields are cleared.
     */
    @Override public void unbind(T target) {
        target.mTvStatus = null;
        target.mBtnSayHi = null;
    }
}
