/*
 * Binds the map dialog's views and click handlers. bind looks up six required views in source:
 * five map buttons and a web view. Each map button is stored in its field, and every view gets a
 * click listener that forwards to the dialog's matching handler. unbind later clears the five
 * fields. bind therefore needs the dialog's layout to be inflated first, and unbind is expected
 * after the view is torn down.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class ActMapDialog$$ViewBinder<T extends ActMapDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only feeds the error raised when the id is missing from the layout,
    // so the dialog fails fast instead of holding a null field.
    view = finder.findRequiredView(source, R.id.amap, "field 'mTvAmap' and method 'onAmapClick'");
    target.mTvAmap = finder.castView(view, R.id.amap, "field 'mTvAmap'");
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so a double tap does not launch a map twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAmapClick();
      }
    });
    view = finder.findRequiredView(source, R.id.baidu, "field 'mTvBaidu' and method 'onBaiduClick'");
    target.mTvBaidu = finder.castView(view, R.id.baidu, "field 'mTvBaidu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaiduClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tencent, "field 'mTvTencent' and method 'onTencentClick'");
    target.mTvTencent = finder.castView(view, R.id.tencent, "field 'mTvTencent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTencentClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sogou, "field 'mTvSogou' and method 'onSogouClick'");
    target.mTvSogou = finder.castView(view, R.id.sogou, "field 'mTvSogou'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSogouClick();
      }
    });
    view = finder.findRequiredView(source, R.id.google, "field 'mTvGoogle' and method 'onGoogleClick'");
    target.mTvGoogle = finder.castView(view, R.id.google, "field 'mTvGoogle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleClick();
      }
    });
    // The web view is looked up only to attach its listener, so it has no field and nothing to
    // clear in unbind.
    view = finder.findRequiredView(source, R.id.web, "method 'onWebClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebClick();
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mTvAmap = null;
    target.mTvBaidu = null;
    target.mTvTencent = null;
    target.mTvSogou = null;
    target.mTvGoogle = null;
  }
}
