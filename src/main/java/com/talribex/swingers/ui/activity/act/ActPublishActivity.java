/*
 * Screen for publishing a new activity or editing an existing one. It gathers title, photo,
 * location, validity hours, visibility age ranges and option flags into one Act object and sends
 * it through ActEditPresenter. act is read in checkSavedState, written by the pickers, switches
 * and location callback, and pushed back into the views by fillActViews when editing. Publishing
 * validates the form, then either calls updateAct directly or, when a new photo was cropped,
 * uploads it in onTokenReceived and calls updateAct with the returned key.
 */
package com.talribex.swingers.ui.activity.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.exception.MessageException;
import com.talribex.swingers.presenter.ActEditPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.ActEditView;
import com.talribex.swingers.view.MarkerView;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.LatLng;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.user.BindPartnerAccountActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.callback.IndexListener;
import com.talribex.swingers.ui.callback.PairIntListener;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.dialog.AgeRangePickerDialog;
import com.talribex.swingers.ui.dialog.NumberPickerDialog;
import com.talribex.swingers.ui.widget.scrollview.BorderScrollView;
import com.talribex.swingers.util.ArrayUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.FileUtil;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ImageUploader;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.NetworkUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextFormatter;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.photo.PhotoHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * Implements AMapLocationListener for one-shot fixes, ActEditView for presenter results and
 * PermissionCallbacks for the storage permission request.
 */
public class ActPublishActivity extends LoadingActivity implements AMapLocationListener, MarkerView, ActEditView, PermissionUtils.PermissionCallbacks {

  /**
   * Assigned only in createPresenter; onCreate, onPublishClick and the upload callbacks use it
   * without null checks.
   */
  private ActEditPresenter presenter;
  @Bind(R.id.scrollView) ScrollView mScrollView;
  @Bind(R.id.f_age) TextView mTvCoupleFemaleAge;
  @Bind(R.id.m_age) TextView mTvCoupleMaleAge;
  @Bind(R.id.single_female_age) TextView mTvSingleFemaleAge;
  @Bind(R.id.single_male_age) TextView mTvSingleMaleAge;

  @Bind(R.id.couple_m_layout) View mCoupleMaleLayout;
  @Bind(R.id.couple_f_layout) View mCoupleFemaleLayout;
  @Bind(R.id.single_f_layout) View mSingleFemaleLayout;
  @Bind(R.id.single_m_layout) View mSingleMaleLayout;

  @Bind(R.id.couple_switch) SwitchCompat mScCouple;
  @Bind(R.id.single_male_switch) SwitchCompat mScSingleMale;
  @Bind(R.id.single_female_switch) SwitchCompat mScSingleFemale;
  @Bind(R.id.push_sw) SwitchCompat mScPush;
  @Bind(R.id.refuse_not_verify_sw) SwitchCompat mScForbidVerify;
  @Bind(R.id.refuse_not_vip_sw) SwitchCompat mScForbidVip;
  @Bind(R.id.party_push_tv) TextView mTvPush;


  /**
   * Only its border visibility is changed, and it follows the single-male switch.
   */
  @Bind(R.id.single_m_layout_title) BorderScrollView mMaleTitle;

  @Bind(R.id.publish_act_photo) SimpleDraweeView mSdvPhoto;
  @Bind(R.id.publish_act_cb) CheckBox mCbAgree;

  @Bind(R.id.act_partner_switch) SwitchCompat mScActWithPartner;
  @Bind(R.id.act_content) TextView mTvActTitle;
  @Bind(R.id.act_location) TextView mTvActLocation;
  @Bind(R.id.act_countdown) TextView mTvActCountDown;


  /**
   * Created lazily by findViews and released in onDestroy; stays null until a location request is
   * needed.
   */
  private AMapLocationClient locationClient;
  /**
   * The single mutable form model: pickers, switches and the location callback write into it, and
   * publish sends it as it stands.
   */
  private Act act;
  /**
   * Loaded from R.array.act the first time the title picker opens.
   */
  private String[] actTitles;
  /**
   * Path of the cropped photo waiting for upload; non-null makes publish go through the upload
   * before updateAct.
   */
  private String photoPath;

  /**
   * Both must be held before a photo is taken; request code 11 links the request to
   * onPermissionsDenied.
   */
  private final String[] storagePermissions = new String[] {
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE};

  /**
   * Reads `act` from the saved bundle when the screen is recreated, otherwise from the launching
   * intent. This is the only assignment of `act` before onActLoaded.
   * createPresenter and onCreate dereference it without null checks.
   */
  @Override protected void checkSavedState(Bundle savedInstanceState) {
    super.checkSavedState(savedInstanceState);

    Act savedAct = savedInstanceState != null ? (Act) savedInstanceState.getSerializable("act") : null;
    if (savedAct == null) savedAct = (Act) Navigator.getSerializableExtra(getIntent(), "act");
    // With neither a saved nor a passed act, the blank Act has a null act_id, so onCreate treats
    // the screen as a new publish.
    if (savedAct == null) {
      act = new Act();
    } else {
      act = savedAct;
    }
  }

  /**
   * Views and presenter are used right after super.onCreate, so by then the base class must have
   * bound the views and called createPresenter. A null or empty act_id selects publish mode; any
   * other value selects edit mode.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (TextUtils.isEmpty(act.act_id)) {
      setTitle(R.string.publish_activity);

      // New activities start with refusing non-paying users turned on.
      act.option_refuse_no_pay = 1;

      //定位
      RealTimeLocations location = SwingersApplication.getInstance().getLocation();
      // With no cached location a one-shot fix is requested: findViews only creates the client,
      // and stopLocating is the call that starts it.
      if (location == null) {
        mTvActLocation.setText("点击获取当前位置");
        findViews();
        stopLocating();
      } else {
        // A cached location that needs refreshing still fills act at once; the fix from
        // onLocationChanged overwrites lat and lng when it arrives.
        if (location.isNeedLocate()) {
          findViews();
          stopLocating();
        }
        act.lat = location.lat;
        act.lng = location.lng;

        mTvActLocation.setText(R.string.act_location_tip);
      }

      presenter.setLoaded(true);

      mMaleTitle.setBorderVisible(false);

      showContent();

    } else {
      setTitle(R.string.modify_activity);

      // A passed act that already has a picture is displayed right away; without one, the form
      // stays empty until onActLoaded fills it.
      if (!TextUtils.isEmpty(act.picture)) {

        presenter.setLoaded(true);

        // end_time is compared in seconds and the division truncates. Example: 9000 s left gives
        // 9000 / 3600 = 2, so valid_seconds = 7200; an expired act gives 0 or less and is clamped
        // to 1 hour, 3600 s.
        int hour = (int) ((act.end_time - System.currentTimeMillis() / 1000) / 3600);
        if (hour <= 0) hour = 1;
        act.valid_seconds = hour * 3600;

        fillActViews(act);

        // Cleared after display, so act.picture stays null until onTokenReceived stores a newly
        // uploaded key.
        act.picture = null;
      }

    }

    initPresenter();
  }

  /**
   * Inflated without a parent; addContentView later puts the form view inside this frame.
   */
  @Override protected ViewGroup createContentFrame(LayoutInflater inflater, Bundle savedInstanceState) {
    return (ViewGroup) inflater.inflate(R.layout.activity_publish_act_root, null);
  }

  @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_publish_act, container, false);
  }

  @Override protected void addContentView(View view) {
    getContentFrame().addView(view);
  }

  @Override protected ViewPresenter createPresenter() {
    // A null act_id is passed as an empty string, so the presenter never receives null.
    String actId = act.act_id == null ? "" : act.act_id;
    presenter = new ActEditPresenter(actId);
    return presenter;
  }

  /**
   * Only renders the push label from an HTML string resource.
   */
  private void initPresenter() {
    mTvPush.setText(Html.fromHtml(getString(R.string.party_push)));
  }


  /**
   * Builds the client once with high accuracy, a single fix per start and this activity as
   * listener; later calls reuse it.
   */
  private void findViews() {
    if (locationClient == null) {
      locationClient = new AMapLocationClient(this);
      AMapLocationClientOption option = new AMapLocationClientOption();
      option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      option.setOnceLocation(true);
      locationClient.setLocationOption(option);
      locationClient.setLocationListener(this);
    }

  }

  /**
   * Starts a location request; with setOnceLocation(true) each start gives one result in
   * onLocationChanged. Does nothing before findViews has created the client.
   */
  private void stopLocating() {
    if (locationClient != null) locationClient.startLocation();
  }

  /**
   * Stops any running request; onDestroy calls it before releasing the client.
   */
  private void destroyLocating() {
    if (locationClient != null) locationClient.stopLocation();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The form state and the path of a taken or cropped photo survive recreation.
    // onRestoreInstanceState shows the photo again.
    outState.putSerializable("act", act);
    if (photoPath != null) outState.putString("photo", photoPath);
  }

  /**
   * Only the photo is restored here, because act was already read back in checkSavedState.
   */
  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    String savedPhotoPath = savedInstanceState.getString("photo", null);
    if (savedPhotoPath != null) {
      photoPath = savedPhotoPath;
      showPhoto(photoPath);
    }

  }

  /**
   * Without storage permission it only asks and returns; onPermissionsGranted does nothing, so the
   * user taps again after granting. The camera result comes back as request 36 in
   * onActivityResult, which starts the crop.
   */
  @OnClick(R.id.photo_container) void onCameraClick() {
    if (!PermissionUtils.hasPermissions(this, storagePermissions)) {
      String desc = ResourceUtils.getString(R.string.pstr_external_storage);
      PermissionUtils.requestPermissions(this, desc, 11, storagePermissions);
      return;
    }

    // Evicts the previous photo from the image cache so a new crop written to the same path is not
    // shown from the stale cache.
    if (photoPath != null) ImageLoader.evictFileFromCache(photoPath);
    PhotoHelper.takePhoto(getSelf(), PhotoHelper.getPhotoCameraPath(getSelf()), 36);
  }

  @OnClick(R.id.act_content) void onActContentClick() {
    if (actTitles == null) actTitles = ResourceUtils.getStringArray(R.array.act);
    // The range 0..length-1 makes the returned index a direct position in actTitles.
    NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, 0, actTitles.length - 1);
    builder.setTitle(getString(R.string.act_content));
    builder.setDisplayedValues(actTitles);
    builder.setValue(ArrayUtil.indexOfString(act.title, actTitles, 0));
    builder.setListener(new IndexListener() {
      @Override public void onIndex(int index) {
        mTvActTitle.setText(actTitles[index]);
        act.title = actTitles[index];
      }
    });
    builder.build().show();
  }

  @OnClick(R.id.act_location) void onActLocationClick() {
    // Coordinates 0,0 mean no location yet. Once any location is set, a tap only shows an
    // explanatory dialog and no new fix is requested here.
    if (act.lat == 0 && act.lng == 0) {

      if (hasLocationPermission()) {
        mTvActLocation.setText("定位中...");
        findViews();
        stopLocating();

      } else {
        // Without fine location permission the app settings are opened; no runtime request is
        // made.
        showToast(R.string.grant_location_permission);
        Navigator.openAppSettings(getSelf());
      }

    } else {

      DialogUtils.showMessageDialogWithAction(
          getSelf(),
          ResourceUtils.getString(R.string.act_location_click_tip),
          null,
          false);

    }


  }

  @OnClick(R.id.act_countdown) void onActCountDownClick() {
    // Unlike the title picker, the range is 1..24, so the index is the hour count itself. Example:
    // picking 5 shows 5 with the hour suffix and sets valid_seconds to 18000.
    NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, 1, 24);
    builder.setTitle(getString(R.string.valid_countdown));
    builder.setUnit(getString(R.string.hour));
    builder.setListener(new IndexListener() {
      @Override public void onIndex(int index) {
        mTvActCountDown.setText(String.valueOf(index + "小时"));
        act.valid_seconds = ((long) index * 3600);
      }
    });
    builder.build().show();
  }

  /**
   * Runs after onWithPartnerSwitch, since a tap toggles the switch before the click listener
   * fires. Without a partner that toggle has already set option_partner to 1; the delayed
   * setChecked(false) fires onWithPartnerSwitch(false), which puts it back to 0.
   */
  @OnClick(R.id.act_partner_switch) void onWithPartnerSwitchClick() {
    if (SessionManager.getInstance().getCurrentUser().partner == null) {
      // 没有绑定情侣，不允许打开该选项
      mScActWithPartner.postDelayed(new Runnable() {
        @Override public void run() {
          showBindPartnerDialog();
          mScActWithPartner.setChecked(false);
        }
      }, 350);
    } else {
      act.option_partner = mScActWithPartner.isChecked() ? 1 : 0;
    }
  }

  /**
   * Each age picker is seeded with the stored range, 0 when unset, and writes back only when max
   * is not below min; an inverted range shows a toast and leaves act and the text unchanged.
   */
  @OnClick(R.id.m_age) void onCoupleMaleAgeClick() {
    AgeRangePickerDialog dialog = new AgeRangePickerDialog(this);
    dialog.setCallback(new PairIntListener() {
      @Override public void onValues(int minAge, int maxAge) {
        if (maxAge < minAge) {
          ToastUtils.show(getSelf(), R.string.please_selected_correct_range);
          return;
        }

        mTvCoupleMaleAge.setText(TextFormatter.formatRange(minAge, maxAge));
        act.cond_couple_m_age_min = minAge;
        act.cond_couple_m_age_max = maxAge;
      }
    });
    dialog.setAgeRange(act.cond_couple_m_age_min, act.cond_couple_m_age_max);
    dialog.show();
  }

  /**
   * Stores the couple female range, which onPublishClick requires together with the couple male
   * range.
   */
  @OnClick(R.id.f_age) void onCoupleFemaleAgeClick() {
    AgeRangePickerDialog dialog = new AgeRangePickerDialog(this);
    dialog.setCallback(new PairIntListener() {
      @Override public void onValues(int minAge, int maxAge) {
        if (maxAge < minAge) {
          ToastUtils.show(getSelf(), R.string.please_selected_correct_range);
          return;
        }

        mTvCoupleFemaleAge.setText(TextFormatter.formatRange(minAge, maxAge));
        act.cond_couple_f_age_min = minAge;
        act.cond_couple_f_age_max = maxAge;
      }
    });
    dialog.setAgeRange(act.cond_couple_f_age_min, act.cond_couple_f_age_max);
    dialog.show();
  }

  /**
   * Writes cond_f_age_min and cond_f_age_max, the range checked by the single female switch.
   */
  @OnClick(R.id.single_female_age) void onSingleFemaleAgeClick() {
    AgeRangePickerDialog dialog = new AgeRangePickerDialog(this);
    dialog.setCallback(new PairIntListener() {
      @Override public void onValues(int minAge, int maxAge) {
        if (maxAge < minAge) {
          ToastUtils.show(getSelf(), R.string.please_selected_correct_range);
          return;
        }

        mTvSingleFemaleAge.setText(TextFormatter.formatRange(minAge, maxAge));
        act.cond_f_age_min = minAge;
        act.cond_f_age_max = maxAge;
      }
    });
    dialog.setAgeRange(act.cond_f_age_min, act.cond_f_age_max);
    dialog.show();
  }

  @OnClick(R.id.single_male_age) void onSingleMaleAgeClick() {
    AgeRangePickerDialog dialog = new AgeRangePickerDialog(this);
    dialog.setCallback(new PairIntListener() {
      @Override public void onValues(int minAge, int maxAge) {
        if (maxAge < minAge) {
          ToastUtils.show(getSelf(), R.string.please_selected_correct_range);
          return;
        }

        mTvSingleMaleAge.setText(TextFormatter.formatRange(minAge, maxAge));
        act.cond_m_age_min = minAge;
        act.cond_m_age_max = maxAge;
      }
    });
    dialog.setAgeRange(act.cond_m_age_min, act.cond_m_age_max);
    dialog.show();
  }

  /**
   * A group whose switch is on needs a chosen range, with max 0 meaning not chosen; a group whose
   * switch is off has its range zeroed and its text cleared, so hidden groups are sent as zeros.
   * These resets happen before validateAct, so they remain even when validation fails.
   */
  @OnClick(R.id.publish) void onPublishClick() {
    try {
      if (mScCouple.isChecked()) {
        // Both couple ranges are required together, while fillActViews decides the couple switch
        // from the male max alone.
        if (act.cond_couple_f_age_max == 0 || act.cond_couple_m_age_max == 0) {
          throw new MessageException("请选择情侣男女的年龄范围");
        }
      } else {
        act.cond_couple_f_age_min = 0;
        act.cond_couple_f_age_max = 0;
        act.cond_couple_m_age_min = 0;
        act.cond_couple_m_age_max = 0;

        mTvCoupleMaleAge.setText("");
        mTvCoupleFemaleAge.setText("");
      }

      if (mScSingleMale.isChecked()) {
        if (act.cond_m_age_max == 0) throw new MessageException("请选择单男的年龄范围");
      } else {
        act.cond_m_age_min = 0;
        act.cond_m_age_max = 0;

        mTvSingleMaleAge.setText("");
      }

      if (mScSingleFemale.isChecked()) {
        if (act.cond_f_age_max == 0) throw new MessageException("请选择单女的年龄范围");
      } else {
        act.cond_f_age_min = 0;
        act.cond_f_age_max = 0;

        mTvSingleFemaleAge.setText("");
      }


      // validateAct returns true or throws, so every failure reaches the alert below. Without a
      // new photo the act is updated directly under a loading message; with one, presenter.save()
      // is called and updateAct is issued later from onTokenReceived after the upload.
      if (validateAct(act)) {
        if (photoPath == null) {

          showLoadingMessage(R.string.saving);
          presenter.updateAct(act);

        } else presenter.save();
      }
    } catch (MessageException e) {
      DialogUtils.showAlertDialog(this, null, e.getMessage(), null, false);
    }
  }

  /**
   * The option handlers store 1 for on and 0 for off; the setChecked calls in fillActViews also
   * reach them whenever the state changes.
   */
  @OnCheckedChanged(R.id.act_partner_switch) void onWithPartnerSwitch(boolean isChecked) {
    act.option_partner = isChecked ? 1 : 0;
  }

  /**
   * Only visibility changes here; the ranges of a hidden group are zeroed at publish time.
   */
  @OnCheckedChanged(R.id.couple_switch) void onCoupleSwitch(boolean isChecked) {
    UiUtils.setVisibleOrGone(mCoupleMaleLayout, isChecked);
    UiUtils.setVisibleOrGone(mCoupleFemaleLayout, isChecked);
  }

  @OnCheckedChanged(R.id.single_female_switch) void onSingleFemaleSwitch(boolean isChecked) {
    UiUtils.setVisibleOrGone(mSingleFemaleLayout, isChecked);
  }

  @OnCheckedChanged(R.id.single_male_switch) void onSingleMaleSwitch(boolean isChecked) {
    UiUtils.setVisibleOrGone(mSingleMaleLayout, isChecked);
    mMaleTitle.setBorderVisible(isChecked);
  }

  @OnCheckedChanged(R.id.refuse_not_verify_sw) void onRefuseNotVerifySwitch(boolean isChecked) {
    act.option_refuse_no_verify = isChecked ? 1 : 0;
  }

  @OnCheckedChanged(R.id.refuse_not_vip_sw) void onRefuseNotVipSwitch(boolean isChecked) {
    act.option_refuse_no_pay = isChecked ? 1 : 0;
  }


  /**
   * Only VIP users may turn push on. For others option_push is forced to 0 at once and the switch
   * is unchecked after 350 ms; push_sw has no checked listener, so that uncheck does not touch act
   * again.
   */
  @OnClick(R.id.push_sw) void onPushSwitchClick() {
    if (SessionManager.getInstance().getCurrentUser().isVip()) {
      act.option_push = mScPush.isChecked() ? 1 : 0;
    } else {
      act.option_push = 0;
      mScPush.postDelayed(new Runnable() {
        @Override public void run() {
          showVipOnlyDialog();
          mScPush.setChecked(false);
        }
      }, 350);
    }
  }

  /**
   * The ClickHandler does not look at which; it opens DiamondPayInfoActivity.
   */
  private void showVipOnlyDialog() {
    DialogUtils.showTwoButtonDialog(
        this,
        ResourceUtils.getString(R.string.function_to_vip_only),
        getString(R.string.cancel),
        getString(R.string.i_want),
        null,
        new ClickHandler() {
          @Override public void onViewClicked(int which) {
            startActivityOf(DiamondPayInfoActivity.class);
          }
        });
  }

  /**
   * Same pattern as showVipOnlyDialog; the handler opens BindPartnerAccountActivity.
   */
  private void showBindPartnerDialog() {
    DialogUtils.showTwoButtonDialog(
        this,
        ResourceUtils.getString(R.string.no_partner_tip),
        getString(R.string.cancel),
        getString(R.string.bind),
        null,
        new ClickHandler() {
          @Override public void onViewClicked(int which) {
            startActivityOf(BindPartnerAccountActivity.class);
          }
        });
  }

  /**
   * Checks run in order and the first failure throws. The photo, location and countdown checks
   * apply only when act_id is null, so an edit may keep its stored values.
   */
  private boolean validateAct(Act act) throws MessageException {

    // Only a new activity requires a photo.
    if (act.act_id == null && TextUtils.isEmpty(photoPath)) throw new MessageException("请拍摄活动环境");

    if (TextUtils.isEmpty(act.title)) throw new MessageException(ResourceUtils.getString(R.string.act_content));

    if (act.act_id == null && act.lat == 0 && act.lng == 0) {
      throw new MessageException("请点击获取活动地点");
    }

    if (act.act_id == null && act.valid_seconds <= 0) {
      throw new MessageException(ResourceUtils.getString(R.string.valid_countdown));
    }

    // At least one visibility switch must be on.
    if (!mScCouple.isChecked() && !mScSingleFemale.isChecked() && !mScSingleMale.isChecked()) {
      throw new MessageException("可见条件中，至少要开启一种性别");
    }

    // Scrolls to the bottom first, so the unchecked agreement box is in view when the alert
    // appears.
    if (!mCbAgree.isChecked()) {
      // 滚动到底部
      mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
      throw new MessageException("请阅读并同意注意事项");
    }

    return true;
  }

  /**
   * Request 36 is the camera, which writes to the camera path and may return no data, so only
   * other requests need a non-null intent. The camera file is cropped to 1068 by 1068 into the
   * crop path under request 35, and that crop becomes photoPath.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK || (requestCode != 36 && data == null)) return;

    switch (requestCode) {
      case 36:
        String actCropPath = PhotoHelper.getActCropPath(this);
        Uri uri = PhotoHelper.getUriForFile(this, PhotoHelper.getPhotoCameraPath(this));
        cropImage(uri, Uri.fromFile(new File(actCropPath)), 1068, 1068, 35);
        break;
      case 35:
        photoPath = PhotoHelper.getActCropPath(this);
        showPhoto(photoPath);
        break;
      default:
        break;
    }
  }

  /**
   * If PhotoHelper.cropImage throws, the same crop is retried with cropImageWithView under the
   * same request code, so both routes end in case 35.
   */
  private void cropImage(Uri source, Uri output, int width, int height, int requestCode) {
    try {
      PhotoHelper.cropImage(getSelf(), source, output, width, height, requestCode);
    } catch (Exception e) {
      PhotoHelper.cropImageWithView(getSelf(), source, output, width, height, requestCode);
    }
  }

  /**
   * Sets the field as well, so onRestoreInstanceState and case 35 keep photoPath and the preview
   * in step.
   */
  private void showPhoto(String photoPath) {
    this.photoPath = photoPath;
    ImageLoader.displayImageCached(mSdvPhoto, photoPath);
  }


  @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
  }

  /**
   * Only the storage request, code 11, is handled; denials for other codes are ignored.
   */
  @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
    if (requestCode == 11) {
      String desc = ResourceUtils.getString(R.string.pstr_external_storage);
      PermissionUtils.checkDeniedPermissionsNeverAskAgain(this, desc, R.string.confirm, R.string.cancel, null, perms);
    }
  }

  /**
   * Evicts the photo from the cache, stops any pending request, then releases the location client.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (photoPath != null) ImageLoader.evictFileFromCache(photoPath);
    destroyLocating();
    if (locationClient != null) locationClient.onDestroy();
  }

  /**
   * The broadcast, the analytics event and finish run only when the user clicks the dialog, not
   * when the response arrives.
   */
  @Override public void onPublishSuccess(HttpResponse response) {
    DialogUtils.showAlertDialog(
        getSelf(),
        ResourceUtils.getString(R.string.tip),
        ResourceUtils.getString(R.string.publish_success),
        new ClickHandler() {
          @Override public void onViewClicked(int which) {
            BroadcastUtil.sendLocalBroadcast(getSelf(), "com.talribex.swingers.action_act_changed");
            AnalyticsHelper.onEvent(getSelf(), "act_publish");
            finish();
          }
        },
        false);
  }

  @Override public void onPublishFailed(HttpResponse response) {
    showResponseOrDefault(response, R.string.publish_failed);
  }

  /**
   * Does nothing if the cropped file no longer exists. Otherwise uploads it scaled with the same
   * 1068 size used for the crop, using the token from the response. Both callbacks switch to the
   * UI thread with runOnUiThread and are dropped once the presenter's view is detached.
   */
  @Override public void onTokenReceived(TokenResponse response) {
    if (!FileUtil.exists(photoPath)) return;

    ImageUploader.uploadScaled(
        photoPath,
        response.getUploadToken(),
        1068f,
        1068f,
        80,
        new ImageUploader.UploadCallback() {
          @Override public void onSuccess(final String key) {
            if (presenter.isViewAttached()) {
              runOnUiThread(new Runnable() {
                @Override public void run() {

                  // The uploaded key becomes the picture and the whole act is sent; photoPath
                  // stays set, so a retry uploads the photo again.
                  act.picture = key;
                  presenter.updateAct(act);

                }
              });
            }
          }

          @Override public void onFailure() {
            if (presenter.isViewAttached()) {
              runOnUiThread(new Runnable() {
                @Override public void run() {

                  // Hides the loading indicator and offers a retry that reruns onPublishClick,
                  // repeating validation and the upload.
                  hideLoading();
                  showPublishFailedDialog(ResourceUtils.getString(R.string.save_act_photo_failed));

                }
              });
            }
          }
        });

  }

  /**
   * Only shows a toast; loading state is left to the base class or presenter.
   */
  @Override public void onSaveFailed(HttpResponse response) {
    showToast(R.string.save_failed);
  }

  private void showPublishFailedDialog(String message) {
    DialogUtils.showCancelOkDialogCancelable(
        this,
        getString(R.string.tip),
        message,
        getString(R.string.retry),
        new ClickHandler() {
          @Override public void onViewClicked(int which) {
            onPublishClick();
          }
        }, false);
  }

  /**
   * Replaces act with the loaded one and applies the same remaining-hours rule as onCreate, at
   * least 1 hour, then fills the views and clears picture so it stays null unless a new photo is
   * uploaded.
   */
  @Override public void onActLoaded(Act act) {
    this.act = act;

    int hour = (int) ((this.act.end_time - System.currentTimeMillis() / 1000) / 3600);
    if (hour <= 0) hour = 1;
    this.act.valid_seconds = hour * 3600;

    fillActViews(this.act);

    this.act.picture = null;
  }

  /**
   * Must run before picture is cleared, since it displays act.picture. Checking switches here
   * fires the checked listeners on a state change, which shows or hides the matching age layouts
   * and rewrites the option flags.
   */
  private void fillActViews(Act act) {

    ImageLoader.displayImage(mSdvPhoto, act.picture);
    TextViews.setText(mTvActTitle, act.title);
    // valid_seconds holds whole hours at this point, so dividing by 3600 gives the count, for
    // example 7200 to 2.
    TextViews.setText(mTvActCountDown, (int) (act.valid_seconds / 3600) + "小时");
    TextViews.setTextRes(mTvActLocation, R.string.act_location_tip);

    mScActWithPartner.setChecked(act.option_partner > 0);
    mScForbidVerify.setChecked(act.option_refuse_no_verify > 0);
    mScForbidVip.setChecked(act.option_refuse_no_pay > 0);

    // A group counts as enabled when its max age is above 0; the couple group is judged by the
    // male max only.
    if (act.cond_couple_m_age_max > 0) {
      mScCouple.setChecked(true);
      mTvCoupleMaleAge.setText(TextFormatter.formatRange(act.cond_couple_m_age_min, act.cond_couple_m_age_max));
      mTvCoupleFemaleAge.setText(TextFormatter.formatRange(act.cond_couple_f_age_min, act.cond_couple_f_age_max));
    } else {
      mScCouple.setChecked(false);
    }

    if (act.cond_f_age_max > 0) {
      mScSingleFemale.setChecked(true);
      mTvSingleFemaleAge.setText(TextFormatter.formatRange(act.cond_f_age_min, act.cond_f_age_max));
    } else {
      mScSingleFemale.setChecked(false);
    }

    if (act.cond_m_age_max > 0) {
      mScSingleMale.setChecked(true);
      mTvSingleMaleAge.setText(TextFormatter.formatRange(act.cond_m_age_min, act.cond_m_age_max));
    } else {
      mScSingleMale.setChecked(false);
    }
  }

  /**
   * A fix with error code 0 is cached application-wide with the current time and copied into act.
   * Other codes only change the location text: code 12 picks its message from the network state
   * and whether any location provider is on, and every other code asks the user to tap and retry.
   */
  @Override public void onLocationChanged(AMapLocation location) {
    if (location == null) return;

    int errorCode = location.getErrorCode();
    if (errorCode == 0) {

      RealTimeLocations value = new RealTimeLocations();
      value.province = location.getProvince();
      value.city = location.getCity();
      value.lat = location.getLatitude();
      value.lng = location.getLongitude();
      value.latlng = new LatLng(value.lat, value.lng);
      value.locateTimeInMills = System.currentTimeMillis();

      SwingersApplication.getInstance().setLocation(value);

      act.lat = value.lat;
      act.lng = value.lng;

      mTvActLocation.setText(R.string.act_location_tip);

    } else if (errorCode == 12) {
      if (NetworkUtils.isNetworkKnown(this)) {
        //没有打开wifi开关或GPS开关提示
        if (isLocationServiceEnabled()) {
          mTvActLocation.setText(R.string.nearby_locate_failed);
        } else {
          mTvActLocation.setText(R.string.no_location_service);
        }              //有网络，提示未打开定位开关
      } else {
        showToast(R.string.network_not_good);
        mTvActLocation.setText("定位失败，点击重试");
      }
    } else {
      mTvActLocation.setText("定位失败，点击重试");
    }

  }

  /**
   * Checks fine location against the application context.
   */
  private boolean hasLocationPermission() {
    return PermissionUtils.hasPermissions(SwingersApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
  }

  /**
   * True when either the network or the GPS provider is enabled.
   */
  private boolean isLocationServiceEnabled() {
    LocationManager locationManager = (LocationManager) getSelf().getSystemService(Context.LOCATION_SERVICE);
    boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    return network || gps;
  }
}
