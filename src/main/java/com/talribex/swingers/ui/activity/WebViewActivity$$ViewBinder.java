/*
 * Binds WebViewActivity's title text, close button and reload view stub from the layout into its
 * fields, and routes taps on the close button to onCloseClick. unbind clears the three fields
 * again but leaves the listener on the view.
 */
package com.talribex.swingers.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted description
    // names the member in that failure message.
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.close, "field 'mCloseView' and method 'onCloseClick'");
    target.mCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.web_stub, "field 'mViewStubReload'");
    target.mViewStubReload = finder.castView(view, R.id.web_stub, "field 'mViewStubReload'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mCloseView = null;
    target.mViewStubReload = null;
  }
}
