/*
 * Wires BindPartnerAccountActivity's annotated fields and click handlers to views in its layout,
 * following its @Bind and @OnClick annotations. bind looks up each id in source, casts the view
 * where the field has a specific type, and attaches debounced listeners that call the matching
 * activity method. unbind clears the seven view fields again.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class BindPartnerAccountActivity$$ViewBinder<T extends BindPartnerAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in source, and the quoted description names the
    // field or method in that failure. Every id bound here must therefore exist in the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.partner_account, "field 'mEdtPartnerAccount'");
    target.mEdtPartnerAccount = finder.castView(view, R.id.partner_account, "field 'mEdtPartnerAccount'");
    view = finder.findRequiredView(source, R.id.partner_password, "field 'mEdtPartnerPassword'");
    target.mEdtPartnerPassword = finder.castView(view, R.id.partner_password, "field 'mEdtPartnerPassword'");
    // One view is both the mTvRelation field and the trigger for onRelationClick, so it is looked
    // up once and reused for the cast and the listener.
    view = finder.findRequiredView(source, R.id.partner_relation, "field 'mTvRelation' and method 'onRelationClick'");
    target.mTvRelation = finder.castView(view, R.id.partner_relation, "field 'mTvRelation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onRelationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_modify_relation, "field 'mTvModifyRelation' and method 'onModifyRelationClick'");
    target.mTvModifyRelation = finder.castView(view, R.id.partner_modify_relation, "field 'mTvModifyRelation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onModifyRelationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_input_layout, "field 'mInputLayout'");
    // Fields typed as plain View need no cast, so the found view is assigned directly.
    target.mInputLayout = view;
    view = finder.findRequiredView(source, R.id.partner_modify_layout, "field 'mModifyLayout'");
    target.mModifyLayout = view;
    view = finder.findRequiredView(source, R.id.user_partner, "field 'mPartnerView'");
    target.mPartnerView = view;
    // This id and the next two are only click targets with no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.bind_partner_info, "method 'onBindPartnerInfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onBindPartnerInfoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.remove_partner, "method 'onRemoveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onRemoveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.write_partner_info, "method 'onWritePartnerInfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onWritePartnerInfoClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the field references are dropped here; the listeners set in bind stay on their views.
    target.mEdtPartnerAccount = null;
    target.mEdtPartnerPassword = null;
    target.mTvRelation = null;
    target.mTvModifyRelation = null;
    target.mInputLayout = null;
    target.mModifyLayout = null;
    target.mPartnerView = null;
  }
}
