/*
 * Binds MeFragment's lock icon and container stub with ButterKnife. The lock view fills mIvLock,
 * and its debounced clicks call onAppLockClick() with the view; the stub fills mContainerStub.
 * Both are required, so a layout missing either one fails at bind time, and unbind() nulls both
 * fields.
 */
package com.talribex.swingers.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lock, "field 'mIvLock' and method 'onAppLockClick'");
    target.mIvLock = finder.castView(view, R.id.lock, "field 'mIvLock'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onAppLockClick(p0);
          }
        });
    target.mContainerStub = finder.castView((View) finder.findRequiredView(source, R.id.mine_container_stub, "field 'mContainerStub'"), R.id.mine_container_stub, "field 'mContainerStub'");
  }

  @Override
  public void unbind(T target) {
    target.mIvLock = null;
    target.mContainerStub = null;
  }
}
