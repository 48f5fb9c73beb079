/*
 * Wires ReportActivity's five reason checkboxes and its extra-text field, and makes each reason's
 * surrounding row clickable. bind finds every view by id and casts the field views. It also gives
 * each row layout a listener that calls the matching on...Click method. unbind clears only the six
 * fields.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class ReportActivity$$ViewBinder<T extends ReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fake_cb, "field 'mCbFake'");
    target.mCbFake = finder.castView(view, R.id.fake_cb, "field 'mCbFake'");
    view = finder.findRequiredView(source, R.id.ad_cb, "field 'mCbAd'");
    target.mCbAd = finder.castView(view, R.id.ad_cb, "field 'mCbAd'");
    view = finder.findRequiredView(source, R.id.porn_cb, "field 'mCbPorn'");
    target.mCbPorn = finder.castView(view, R.id.porn_cb, "field 'mCbPorn'");
    view = finder.findRequiredView(source, R.id.cheat_cb, "field 'mCbCheat'");
    target.mCbCheat = finder.castView(view, R.id.cheat_cb, "field 'mCbCheat'");
    view = finder.findRequiredView(source, R.id.coarse_cb, "field 'mCbCoarse'");
    target.mCbCoarse = finder.castView(view, R.id.coarse_cb, "field 'mCbCoarse'");
    view = finder.findRequiredView(source, R.id.more_info, "field 'mEdtMore'");
    target.mEdtMore = finder.castView(view, R.id.more_info, "field 'mEdtMore'");
    // DebouncingOnClickListener filters rapid repeated clicks on the row. The captured final
    // target keeps a reference to the activity inside each listener.
    view = finder.findRequiredView(source, R.id.fake_info_layout, "method 'onFakeInfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFakeInfoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ad_layout, "method 'onAdClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAdClick();
      }
    });
    view = finder.findRequiredView(source, R.id.porn_layout, "method 'onPornClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPornClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cheat_layout, "method 'onCheatClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheatClick();
      }
    });
    view = finder.findRequiredView(source, R.id.coarse_layout, "method 'onCoarseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCoarseClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the row click listeners set in bind remain on their views.
   */
  @Override public void unbind(T target) {
    target.mCbFake = null;
    target.mCbAd = null;
    target.mCbPorn = null;
    target.mCbCheat = null;
    target.mCbCoarse = null;
    target.mEdtMore = null;
  }
}
