/*
 * Connects ActPublishActivity's layout to its fields and handlers. bind looks up each view by id
 * in source, casts it to the field's type and stores it on the target, and attaches listeners that
 * forward clicks or checked changes to the target's methods. unbind sets each field that bind
 * assigned back to null. bind needs every listed id to be present in source, because each lookup
 * is required, and the fields hold views only between bind and unbind.
 */
package com.talribex.swingers.ui.activity.act;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

/**
 * Generic over T so a subclass of ActPublishActivity reuses the same bindings; fields are written
 * directly, so they cannot be private in the target.
 */
public class ActPublishActivity$$ViewBinder<T extends ActPublishActivity> implements ViewBinder<T> {
  /**
   * The description strings only feed the error raised when a view is missing or has the wrong
   * type; findRequiredView fails instead of returning null, so a layout lacking any of these ids
   * stops binding at that view.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.f_age, "field 'mTvCoupleFemaleAge' and method 'onCoupleFemaleAgeClick'");
    target.mTvCoupleFemaleAge = finder.castView(view, R.id.f_age, "field 'mTvCoupleFemaleAge'");
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a quick
    // double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCoupleFemaleAgeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.m_age, "field 'mTvCoupleMaleAge' and method 'onCoupleMaleAgeClick'");
    target.mTvCoupleMaleAge = finder.castView(view, R.id.m_age, "field 'mTvCoupleMaleAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCoupleMaleAgeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.single_female_age, "field 'mTvSingleFemaleAge' and method 'onSingleFemaleAgeClick'");
    target.mTvSingleFemaleAge = finder.castView(view, R.id.single_female_age, "field 'mTvSingleFemaleAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSingleFemaleAgeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.single_male_age, "field 'mTvSingleMaleAge' and method 'onSingleMaleAgeClick'");
    target.mTvSingleMaleAge = finder.castView(view, R.id.single_male_age, "field 'mTvSingleMaleAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSingleMaleAgeClick();
      }
    });
    // These four containers are declared as plain View on the target, so the found view is
    // assigned without castView.
    view = finder.findRequiredView(source, R.id.couple_m_layout, "field 'mCoupleMaleLayout'");
    target.mCoupleMaleLayout = view;
    view = finder.findRequiredView(source, R.id.couple_f_layout, "field 'mCoupleFemaleLayout'");
    target.mCoupleFemaleLayout = view;
    view = finder.findRequiredView(source, R.id.single_f_layout, "field 'mSingleFemaleLayout'");
    target.mSingleFemaleLayout = view;
    view = finder.findRequiredView(source, R.id.single_m_layout, "field 'mSingleMaleLayout'");
    target.mSingleMaleLayout = view;
    // Switches get an OnCheckedChangeListener, so the target hears every state change, including
    // ones made in code by setChecked, not only taps; p1 is the new checked state.
    view = finder.findRequiredView(source, R.id.couple_switch, "field 'mScCouple' and method 'onCoupleSwitch'");
    target.mScCouple = finder.castView(view, R.id.couple_switch, "field 'mScCouple'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCoupleSwitch(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.single_male_switch, "field 'mScSingleMale' and method 'onSingleMaleSwitch'");
    target.mScSingleMale = finder.castView(view, R.id.single_male_switch, "field 'mScSingleMale'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSingleMaleSwitch(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.single_female_switch, "field 'mScSingleFemale' and method 'onSingleFemaleSwitch'");
    target.mScSingleFemale = finder.castView(view, R.id.single_female_switch, "field 'mScSingleFemale'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSingleFemaleSwitch(p1);
      }
    });
    // push_sw gets only a click listener, so a setChecked on it from code reaches no handler; a
    // tap toggles the switch before the click is delivered, so isChecked in the handler reads the
    // new state.
    view = finder.findRequiredView(source, R.id.push_sw, "field 'mScPush' and method 'onPushSwitchClick'");
    target.mScPush = finder.castView(view, R.id.push_sw, "field 'mScPush'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPushSwitchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.refuse_not_verify_sw, "field 'mScForbidVerify' and method 'onRefuseNotVerifySwitch'");
    target.mScForbidVerify = finder.castView(view, R.id.refuse_not_verify_sw, "field 'mScForbidVerify'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRefuseNotVerifySwitch(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.refuse_not_vip_sw, "field 'mScForbidVip' and method 'onRefuseNotVipSwitch'");
    target.mScForbidVip = finder.castView(view, R.id.refuse_not_vip_sw, "field 'mScForbidVip'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRefuseNotVipSwitch(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.party_push_tv, "field 'mTvPush'");
    target.mTvPush = finder.castView(view, R.id.party_push_tv, "field 'mTvPush'");
    view = finder.findRequiredView(source, R.id.single_m_layout_title, "field 'mMaleTitle'");
    target.mMaleTitle = finder.castView(view, R.id.single_m_layout_title, "field 'mMaleTitle'");
    view = finder.findRequiredView(source, R.id.publish_act_photo, "field 'mSdvPhoto'");
    target.mSdvPhoto = finder.castView(view, R.id.publish_act_photo, "field 'mSdvPhoto'");
    view = finder.findRequiredView(source, R.id.publish_act_cb, "field 'mCbAgree'");
    target.mCbAgree = finder.castView(view, R.id.publish_act_cb, "field 'mCbAgree'");
    // This switch gets both listeners. A tap toggles it first, which fires onWithPartnerSwitch,
    // and only afterwards does the click listener call onWithPartnerSwitchClick.
    view = finder.findRequiredView(source, R.id.act_partner_switch, "field 'mScActWithPartner', method 'onWithPartnerSwitch', and method 'onWithPartnerSwitchClick'");
    target.mScActWithPartner = finder.castView(view, R.id.act_partner_switch, "field 'mScActWithPartner'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onWithPartnerSwitch(p1);
      }
    });
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWithPartnerSwitchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.act_content, "field 'mTvActTitle' and method 'onActContentClick'");
    target.mTvActTitle = finder.castView(view, R.id.act_content, "field 'mTvActTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActContentClick();
      }
    });
    view = finder.findRequiredView(source, R.id.act_location, "field 'mTvActLocation' and method 'onActLocationClick'");
    target.mTvActLocation = finder.castView(view, R.id.act_location, "field 'mTvActLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActLocationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.act_countdown, "field 'mTvActCountDown' and method 'onActCountDownClick'");
    target.mTvActCountDown = finder.castView(view, R.id.act_countdown, "field 'mTvActCountDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActCountDownClick();
      }
    });
    // photo_container and publish are bound only for their click handlers and have no field, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.photo_container, "method 'onCameraClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    view = finder.findRequiredView(source, R.id.publish, "method 'onPublishClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPublishClick();
      }
    });
  }

  /**
   * Drops the view references so the target no longer holds views after unbinding; the listeners
   * attached in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mTvCoupleFemaleAge = null;
    target.mTvCoupleMaleAge = null;
    target.mTvSingleFemaleAge = null;
    target.mTvSingleMaleAge = null;
    target.mCoupleMaleLayout = null;
    target.mCoupleFemaleLayout = null;
    target.mSingleFemaleLayout = null;
    target.mSingleMaleLayout = null;
    target.mScCouple = null;
    target.mScSingleMale = null;
    target.mScSingleFemale = null;
    target.mScPush = null;
    target.mScForbidVerify = null;
    target.mScForbidVip = null;
    target.mTvPush = null;
    target.mMaleTitle = null;
    target.mSdvPhoto = null;
    target.mCbAgree = null;
    target.mScActWithPartner = null;
    target.mTvActTitle = null;
    target.mTvActLocation = null;
    target.mTvActCountDown = null;
  }
}
