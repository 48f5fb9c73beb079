/*
 * Wires BindPartnerInfoActivity's annotated fields and click handlers to the views of its inflated
 * layout, for use with ButterKnife. bind looks up twelve views by resource id from source through
 * the Finder. It stores eleven of them as text rows and one as the remove button on the target,
 * and gives each a listener that forwards to the matching activity method. unbind later clears the
 * same twelve fields. bind needs the layout to exist already, because every lookup is required.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

/**
 * The type parameter lets this binder serve BindPartnerInfoActivity or any subclass, and it writes
 * the package-visible fields directly rather than through reflection.
 */
public class BindPartnerInfoActivity$$ViewBinder<T extends BindPartnerInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each block below finds a view, assigns it to its
    // field, then attaches a listener, so every listener goes to the view that was just stored.
    View view;
    // findRequiredView treats an absent id as an error rather than handing back null. The
    // description string names both the field and the method, so that error points at this
    // binding.
    view = finder.findRequiredView(source, R.id.partner_relation, "field 'mTvRelation' and method 'onRelationClick'");
    // castView converts the found view to the field's declared type. A layout that puts a
    // different widget under this id therefore fails here, during binding, instead of at first
    // use.
    target.mTvRelation = finder.castView(view, R.id.partner_relation, "field 'mTvRelation'");
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so the anonymous listener can capture it. The view keeps this listener,
        // and through it the activity, for as long as the listener stays set.
        target.onRelationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_gender, "field 'mTvGender' and method 'onGenderClick'");
    target.mTvGender = finder.castView(view, R.id.partner_gender, "field 'mTvGender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_sex_ori, "field 'mTvSexOrientation' and method 'onSexOrientationClick'");
    target.mTvSexOrientation = finder.castView(view, R.id.partner_sex_ori, "field 'mTvSexOrientation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSexOrientationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_age, "field 'mTvAge' and method 'onAgeClick'");
    target.mTvAge = finder.castView(view, R.id.partner_age, "field 'mTvAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_height, "field 'mTvHeight' and method 'onHeightClick'");
    target.mTvHeight = finder.castView(view, R.id.partner_height, "field 'mTvHeight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeightClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_weight, "field 'mTvWeight' and method 'onWeightClick'");
    target.mTvWeight = finder.castView(view, R.id.partner_weight, "field 'mTvWeight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeightClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_hometown, "field 'mTvHometown' and method 'onHometownClick'");
    target.mTvHometown = finder.castView(view, R.id.partner_hometown, "field 'mTvHometown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHometownClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_work, "field 'mTvWork' and method 'onWorkClick'");
    target.mTvWork = finder.castView(view, R.id.partner_work, "field 'mTvWork'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWorkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_education, "field 'mTvEducation' and method 'onEducationClick'");
    target.mTvEducation = finder.castView(view, R.id.partner_education, "field 'mTvEducation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEducationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_smoke, "field 'mTvSmoke' and method 'onSmokeClick'");
    target.mTvSmoke = finder.castView(view, R.id.partner_smoke, "field 'mTvSmoke'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSmokeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partner_language, "field 'mTvLanguage' and method 'onLanguageClick'");
    target.mTvLanguage = finder.castView(view, R.id.partner_language, "field 'mTvLanguage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageClick();
      }
    });
    // The remove button is bound whether or not it is currently shown. onCreate makes it visible
    // only when an existing partner is being edited.
    view = finder.findRequiredView(source, R.id.remove_partner, "field 'mBtnRemove' and method 'onRemovePartnerClick'");
    target.mBtnRemove = finder.castView(view, R.id.remove_partner, "field 'mBtnRemove'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemovePartnerClick();
      }
    });
  }

  /**
   * Sets each bound field back to null so the activity stops referring to views of a released
   * layout. The click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mTvRelation = null;
    target.mTvGender = null;
    target.mTvSexOrientation = null;
    target.mTvAge = null;
    target.mTvHeight = null;
    target.mTvWeight = null;
    target.mTvHometown = null;
    target.mTvWork = null;
    target.mTvEducation = null;
    target.mTvSmoke = null;
    target.mTvLanguage = null;
    target.mBtnRemove = null;
  }
}
