/*
 * Runs a photo verification screen that shows one of five state layouts, chosen by the status in a
 * VerifyDetail delivered by VerifyPresenter. In the start state the user takes a camera photo once
 * storage permission is granted and picks a gender from a picker. Submit checks both and asks the
 * presenter to submit. When the presenter later supplies an upload token, uploadPhoto sends the
 * scaled photo and passes the file key and gender value back to it. photoPath is shared by the
 * camera result, saved state, upload and cache eviction, and the again buttons return the screen
 * to the start state.
 */
package com.talribex.swingers.ui.activity.user;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.VerifyDetail;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.presenter.VerifyPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.MarkerView;
import com.talribex.swingers.view.VerifyView;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.callback.IndexListener;
import com.talribex.swingers.ui.dialog.NumberPickerDialog;
import com.talribex.swingers.util.ArrayUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ImageUploader;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.photo.PhotoHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class UserVerifyActivity extends LoadingActivity implements MarkerView, VerifyView,
        PermissionUtils.PermissionCallbacks {

    /**
     * Requested in onCreate and again in onPhotoClick, both under request code 11, which
     * onPermissionsDenied matches.
     */
    private final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Bind(R.id.verify_start)
    View mVerifyStartLayout;
    @Bind(R.id.verify_review)
    View mVerifyReviewLayout;
    @Bind(R.id.verify_success)
    View mVerifySuccessLayout;
    @Bind(R.id.verify_failed)
    View mVerifyFailedLayout;
    @Bind(R.id.verify_waiting_partner)
    View mVerifyWaitingLayout;

    @Bind(R.id.user_gender)
    TextView mTvGender;

    @Bind(R.id.user_photo)
    SimpleDraweeView mUserPhoto;

    @Bind(R.id.submit_btn)
    Button mBtnSubmit;

    @Bind(R.id.verify_expire_date)
    TextView mTvVerifyExpireDate;

    private VerifyPresenter presenter;

    /**
     * Names and values pair by index: the picker shows genderNames and gender takes genderValues
     * at the chosen index, so index 1 gives 4.
     */
    private final String[] genderNames = {"男", "女"};
    private final int[] genderValues = {2, 4};

    /**
     * Bundle key that carries photoPath across activity recreation.
     */
    private final String photoKey = "photo";

    /**
     * Last detail from the presenter. It stays null until showVerifyDetail runs, which is why
     * findViews and onCreateOptionsMenu check for null.
     */
    private VerifyDetail verifyDetail;

    /**
     * Path of the captured photo, set by the camera result or by restore. Submit and upload read
     * it, and it is evicted from the image cache before a new capture and on destroy.
     */
    private String photoPath;

    /**
     * Starts as genderValues[0]. Submit checks the gender text view rather than this field, so the
     * user must still pick once.
     */
    private int gender = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.photo_verify);

        // onPhotoClick repeats this same check, so a denial here only delays the photo step.
        if (!PermissionUtils.hasPermissions(this, storagePermissions)) {
            PermissionUtils.requestPermissions(this, ResourceUtils.getString(R.string.pstr_external_storage),
                    11, storagePermissions);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_verify, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        presenter = new VerifyPresenter();
        return presenter;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is written when there is no photo, so restore reads null and leaves the preview
        // empty.
        if (photoPath != null) {
            outState.putString(photoKey, photoPath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restoring goes through showPhoto, which can reopen the gender picker if the gender text
        // is still empty.
        String photo = savedInstanceState.getString(photoKey, null);
        if (photo != null) {
            photoPath = photo;
            showPhoto(photoPath);
        }
    }

    @OnClick(R.id.photo_container)
    void onPhotoClick() {
        // Without permission, a tap only re-requests it. onPermissionsGranted has no body, so the
        // user taps again after granting.
        if (!PermissionUtils.hasPermissions(this, storagePermissions)) {
            PermissionUtils.requestPermissions(this, ResourceUtils.getString(R.string.pstr_external_storage),
                    11, storagePermissions);
        }
        else {
            // photoPath came from getPhotoCameraPath, the same call that names the camera's target
            // below. Its cached image is evicted before a new capture can replace the file.
            if (photoPath != null) {
                ImageLoader.evictFileFromCache(photoPath);
            }
            // Request code 36 is the one onActivityResult handles.
            PhotoHelper.takePhoto(getSelf(), PhotoHelper.getPhotoCameraPath(getSelf()), 36);
        }
    }

    @OnClick(R.id.user_gender)
    void onGenderClick() {
        initPresenter();
    }

    /**
     * Builds a picker over indices 0 to genderNames.length - 1, which is 0 to 1. It starts on the
     * position of the current gender in genderValues. A choice writes both the visible name and
     * the stored value, and submit later checks the visible name.
     */
    private void initPresenter() {
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getSelf(), 0,
                genderNames.length - 1);
        builder.setTitle(getString(R.string.gender));
        builder.setDisplayedValues(genderNames);
        builder.setValue(ArrayUtil.indexOfInt(gender, genderValues, 0));
        builder.setListener(new IndexListener() {
            @Override
            public void onIndex(int index) {
                mTvGender.setText(genderNames[index]);
                gender = genderValues[index];
            }
        });

        builder.build().show();
    }

    @OnClick(R.id.submit_btn)
    void onSubmitClick() {
        // Checks run in order, photo first and then gender text. Each failure shows a dialog and
        // returns before the presenter is called.
        if (TextUtils.isEmpty(photoPath)) {
            DialogUtils.showMessageDialogNonCancelable(getSelf(), "请先上传照片");
            return;
        }
        if (TextUtils.isEmpty(TextViews.getTrimmedText(mTvGender))) {
            // The dialog's action opens the gender picker directly.
            DialogUtils.showMessageDialogWithAction(getSelf(), ResourceUtils.getString(R.string.type_hint),
                    new ClickHandler() {
                        @Override
                        public void onViewClicked(int which) {
                            initPresenter();
                        }
                    }, true);
            return;
        }

        presenter.submitVerify();
    }

    @OnClick(R.id.verify_failed_again)
    void onFailedVerifyAgainClick() {
        findViews();
    }

    @OnClick({R.id.verify_failed_again_2, R.id.verify_failed_again_3})
    void onSuccessVerifyAgainClick() {
        findViews();
    }

    @OnClick(R.id.verify_waiting_again)
    void onWaitingVerifyAgainClick() {
        findViews();
    }

    /**
     * Shared by every again button. It shows the start layout and the rule dialog. When a detail
     * exists, it resets the local status to 0 and rebuilds the menu so the rules item appears.
     */
    private void findViews() {
        showStartState(verifyDetail);
        showVerifyRuleDialog();

        if (verifyDetail != null) {
            verifyDetail.verify_status = 0;

            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;

        // The rules item exists only while the status is 0. invalidateOptionsMenu after a status
        // change makes Android rebuild the menu through this method.
        if (verifyDetail != null && verifyDetail.verify_status == 0) {
            MenuUtil.setupConfirmMenu(this, menu, "拍照规则", new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    openVerifyRules();
                    return true;
                }
            });
            result = true;
        }
        else {
            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }

    @Override
    public void showVerifyDetail(VerifyDetail verifyDetail) {
        this.verifyDetail = verifyDetail;

        // Statuses 0 to 4 each select one layout, and status 0 also shows the rule dialog and
        // refreshes the menu. Any other value, for example 7, shows a toast containing it and
        // closes the screen.
        switch (verifyDetail.verify_status) {
            case 0:
                showStartState(verifyDetail);
                showVerifyRuleDialog();
                invalidateOptionsMenu();
                break;
            case 1:
                showReviewState();
                break;
            case 2:
                showSuccessState(verifyDetail);
                break;
            case 3:
                showFailedState();
                break;
            case 4:
                showWaitingState();
                break;
            default:
                showToast("verify status error : " + verifyDetail.verify_status);
                finish();
                break;
        }
    }

    @Override
    public void uploadPhoto(TokenResponse response) {
        // The upload callbacks act only while the presenter still has this view attached. They
        // post their work with runOnUiThread so presenter and view calls happen on the main
        // thread.
        ImageUploader.uploadScaled(photoPath, response.getUploadToken(),
                1024f, 1024f, 60,
                new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(final String fileKey) {
                        if (presenter.isViewAttached()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The uploaded file key and the current gender value go to the
                                    // presenter as the next step.
                                    presenter.sendVerifyCode(fileKey, gender);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (presenter.isViewAttached()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clears the loading state before offering the retry dialog.
                                    hideLoading();
                                    showUploadError(ResourceUtils.getString(R.string.upload_failed));
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Retry reruns onSubmitClick, so validation and the whole submit chain start over.
     */
    private void showUploadError(String message) {
        DialogUtils.showCancelOkDialogCancelable(this, getString(R.string.tip), message,
                getString(R.string.retry), new ClickHandler() {
                    @Override
                    public void onViewClicked(int which) {
                        onSubmitClick();
                    }
                }, false);
    }

    @Override
    public void showError(HttpResponse response) {
        showToast(R.string.save_failed);
    }

    @Override
    public void onSaveSuccess(HttpResponse response) {
        // After saving, the screen moves to the review layout and returns RESULT_OK to its caller.
        UiUtils.setVisibleOrGone(mVerifyStartLayout, false);
        showReviewState();

        setResult(RESULT_OK);
    }

    @Override
    public void onSaveError(HttpResponse response) {
        // A null response falls back to a generic save-failed alert.
        if (response != null) {
            showResponseMessage(response);
        }
        else {
            showAlert(R.string.save_failed);
        }
    }

    /**
     * Reading the rules opens the same page as the rules menu item. The other button has no
     * handler.
     */
    private void showVerifyRuleDialog() {
        DialogUtils.showTitledTwoButtonDialogCancelable(this, null,
                ResourceUtils.getString(R.string.verify_rule_tip),
                ResourceUtils.getString(R.string.do_not_read),
                ResourceUtils.getString(R.string.read),
                null,
                new ClickHandler() {
                    @Override
                    public void onViewClicked(int which) {
                        openVerifyRules();
                    }
                }, true
        );
    }

    private void openVerifyRules() {
        Navigator.openWebPage(UserVerifyActivity.this, ServerUrls.getVerifyListUrl());
    }

    private void showStartState(VerifyDetail verifyDetail) {
        UiUtils.setVisibleOrGone(mVerifyStartLayout, true);
        UiUtils.setVisibleOrGone(mVerifyReviewLayout, false);
        UiUtils.setVisibleOrGone(mVerifySuccessLayout, false);
        UiUtils.setVisibleOrGone(mVerifyFailedLayout, false);
        UiUtils.setVisibleOrGone(mVerifyWaitingLayout, false);
    }

    private void showReviewState() {
        UiUtils.setVisibleOrGone(mVerifyStartLayout, false);
        UiUtils.setVisibleOrGone(mVerifyReviewLayout, true);
        UiUtils.setVisibleOrGone(mVerifySuccessLayout, false);
        UiUtils.setVisibleOrGone(mVerifyFailedLayout, false);
        UiUtils.setVisibleOrGone(mVerifyWaitingLayout, false);
    }

    private void showSuccessState(VerifyDetail verifyDetail) {
        UiUtils.setVisibleOrGone(mVerifyStartLayout, false);
        UiUtils.setVisibleOrGone(mVerifyReviewLayout, false);
        UiUtils.setVisibleOrGone(mVerifySuccessLayout, true);
        UiUtils.setVisibleOrGone(mVerifyFailedLayout, false);
        UiUtils.setVisibleOrGone(mVerifyWaitingLayout, false);

        // Formats verify_expire_date into the expiry text shown in the success layout.
        TextViews.setText(mTvVerifyExpireDate, ResourceUtils.getFormattedString(R.string.verify_expire_date,
                verifyDetail.verify_expire_date));
    }

    private void showFailedState() {
        UiUtils.setVisibleOrGone(mVerifyStartLayout, false);
        UiUtils.setVisibleOrGone(mVerifyReviewLayout, false);
        UiUtils.setVisibleOrGone(mVerifySuccessLayout, false);
        UiUtils.setVisibleOrGone(mVerifyFailedLayout, true);
        UiUtils.setVisibleOrGone(mVerifyWaitingLayout, false);
    }

    private void showWaitingState() {
        UiUtils.setVisibleOrGone(mVerifyStartLayout, false);
        UiUtils.setVisibleOrGone(mVerifyReviewLayout, false);
        UiUtils.setVisibleOrGone(mVerifySuccessLayout, false);
        UiUtils.setVisibleOrGone(mVerifyFailedLayout, false);
        UiUtils.setVisibleOrGone(mVerifyWaitingLayout, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave photoPath unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // the camera capture returns no data, the photo is read from its path
        if (data == null && requestCode != 36) {
            return;
        }

        switch (requestCode) {
            case 36:
                // The path is taken from PhotoHelper again, not from data, and showPhoto displays
                // it.
                photoPath = PhotoHelper.getPhotoCameraPath(this);
                showPhoto(photoPath);
                break;
        }
    }

    /**
     * Stores the path and shows it through the cached loader. If no gender is chosen yet, it opens
     * the picker 1000 ms later by posting to the gender view.
     */
    private void showPhoto(String photoPath) {
        this.photoPath = photoPath;
        ImageLoader.displayImageCached(mUserPhoto, this.photoPath);

        if (TextUtils.isEmpty(TextViews.getTrimmedText(mTvGender))) {
            mTvGender.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPresenter();
                }
            }, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the results to PermissionUtils, passing this activity as the callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Only request 11, the storage request, is handled. It hands the denied list to
        // PermissionUtils with the storage rationale and the confirm and cancel labels.
        if (requestCode == 11) {
            PermissionUtils.checkDeniedPermissionsNeverAskAgain(this,
                    ResourceUtils.getString(R.string.pstr_external_storage),
                    R.string.confirm, R.string.cancel, null, list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Evicts the last photo from the image cache when the screen is destroyed.
        if (photoPath != null) {
            ImageLoader.evictFileFromCache(photoPath);
        }
    }
}
