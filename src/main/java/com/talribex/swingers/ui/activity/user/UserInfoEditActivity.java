/*
 * Lets a user fill in or change profile fields and save them. The presenter delivers the profile
 * through showUser, and that object becomes editedUser. Each click handler opens a picker or text
 * dialog and writes the choice into both its TextView and editedUser. A new avatar is picked or
 * photographed, then cropped to 640x640; on save the app requests an upload token, uploads the
 * compressed file and saves the profile with the returned URL. Without a new avatar the profile is
 * saved directly, and after success the changes are copied into the session user and the screen
 * finishes with RESULT_OK.
 */
package com.talribex.swingers.ui.activity.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.MessageException;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.presenter.ProfileEditPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.UserEditView;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.callback.TripleStringListener;
import com.talribex.swingers.ui.callback.IndexListener;
import com.talribex.swingers.ui.dialog.AddressPickerDialog;
import com.talribex.swingers.ui.dialog.ListDialog;
import com.talribex.swingers.ui.dialog.NumberPickerDialog;
import com.talribex.swingers.ui.dialog.TextInputDialog;
import com.talribex.swingers.util.ArrayUtil;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.FileUtil;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ImageUploader;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.ParseUtils;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextFormatter;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.UserValidator;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.photo.PhotoHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * Input user info and save to local and server
 */
public class UserInfoEditActivity extends LoadingActivity implements UserEditView, PermissionUtils.PermissionCallbacks {
    /**
     * The view binder fills these bound views before any click can reach the handlers below. Each
     * view displays the current value of its field in editedUser.
     */
    @Bind(R.id.user_avatar)
    SimpleDraweeView mAvatar;
    @Bind(R.id.user_gender)
    TextView mTvGender;
    @Bind(R.id.user_nickname_tv)
    TextView mTvNickname;
    @Bind(R.id.user_sex_orientation)
    TextView mTvSexOrientation;
    @Bind(R.id.user_age_tv)
    TextView mTvAge;
    @Bind(R.id.user_height)
    TextView mTvHeight;
    @Bind(R.id.user_weight)
    TextView mTvWeight;
    @Bind(R.id.user_location)
    TextView mTvLocation;
    @Bind(R.id.user_hometown)
    TextView mTvHometown;
    @Bind(R.id.user_education)
    TextView mTvEducation;
    @Bind(R.id.user_work)
    TextView mTvWork;
    @Bind(R.id.user_smoke)
    TextView mTvSmoke;
    @Bind(R.id.user_language_tv)
    TextView mTvLanguage;
    @Bind(R.id.user_wechat)
    TextView mTvWechat;
    @Bind(R.id.user_qq)
    TextView mTvQQ;

    /**
     * Loaded from resources on the first work or education click and reused after that. The chosen
     * string itself, not its index, is what goes into editedUser.
     */
    String[] educationOptions;
    String[] workOptions;

    /**
     * Profile being edited, supplied by showUser. Every click handler dereferences it, so they
     * rely on showUser having run first. It reaches the session user only through copyUserInfo
     * after a successful save.
     */
    private User editedUser;
    /**
     * Crop output path, set as soon as a crop is launched. It drives an upload only once
     * avatarChanged is also true, which happens when the crop result arrives.
     */
    private String avatarFilePath;
    /**
     * Set only when a crop finishes. It is the one value kept across activity recreation, under
     * the key photo.
     */
    private String savedPhotoPath;

    final String[] genderNames = {"男", "女"};
    /**
     * Parallel to genderNames: index 0 maps to type 2 and index 1 to type 4. A type of 0 is
     * therefore not a choice, and checkUserInfo rejects it as unset.
     */
    final int[] genderValues = {2, 4};

    final String[] sexOrientationNames = {"同性恋", "异性恋", "双性恋"};
    /**
     * Each value equals its index, and 0 is a real choice. That is why checkUserInfo tests the
     * displayed text instead of sexual_ori.
     */
    final int[] sexOrientationValues = {0, 1, 2};

    final String[] smokeOptions = {"不吸", "吸"};

    /**
     * Inclusive picker bounds. A stored value outside its range opens the picker on a fixed
     * default instead: 1985, 170 or 60.
     */
    final int minBirthYear = 1950, maxBirthYear = 1998;
    final int minHeight = 140, maxHeight = 220;
    final int minWeight = 30, maxWeight = 150;

    /**
     * Set by showAvatar, including after a state restore. Together with a non-null avatarFilePath
     * it sends saving through the token and upload path.
     */
    private boolean avatarChanged = false;
    private ProfileEditPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_user_info);
        // Storage access is requested at start with request code 11. onAvatarClick uses the same
        // code, and onPermissionsDenied checks for it.
        if (!PermissionUtils.hasPermissions(this, storagePermissions)) {
            PermissionUtils.requestPermissions(this,
                    ResourceUtils.getString(R.string.pstr_external_storage),
                    11,
                    storagePermissions);
        }
    }

    /**
     * Declared below onCreate but initialised with the instance, so it is already set when
     * onCreate reads it.
     */
    private final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected ViewPresenter createPresenter() {
        // Kept in a field as well as returned, so the save, upload and isViewAttached calls reach
        // the concrete presenter type.
        presenter = new ProfileEditPresenter();
        return presenter;
    }

    private void bindUserInfo(User user) {
        // An empty avatar value leaves whatever the avatar view already shows.
        if (!TextUtils.isEmpty(user.avatar)) {
            ImageLoader.displayImage(mAvatar, user.avatar);
        }

        // Orientation and smoking text are filled in once the profile has been saved (it has a
        // nickname). A new profile leaves them blank until picked.
        if (UserValidator.hasNickname(user)) {
            TextViews.setText(mTvSexOrientation, User.getSexOrientationText(user.sexual_ori));
            TextViews.setText(mTvSmoke, user.m_smoke ? "吸" : "不吸");
        }
        // Gender text appears only when TextFormatter.formatRelationship returns non-empty text
        // for this user. Type 2 shows the first gender name, and any other type shows the second.
        if (!TextUtils.isEmpty(TextFormatter.formatRelationship(user))) {
            TextViews.setText(mTvGender, user.type == 2 ? "男" : "女");
        }
        TextViews.setText(mTvNickname, user.nickname);
        TextViews.setText(mTvAge, TextFormatter.formatAgeString(user.m_born));
        TextViews.setText(mTvHeight, TextFormatter.formatHeightString(user.m_tall));
        TextViews.setText(mTvWeight, TextFormatter.formatWeightString(user.m_weight));
        TextViews.setText(mTvLocation, TextFormatter.formatAddress(user));
        // Hometown text uses province and city only, so home_area never appears in this view.
        TextViews.setText(mTvHometown, TextFormatter.joinAddress(user.home_province, user.home_city, null));
        TextViews.setText(mTvEducation, user.m_edu);
        TextViews.setText(mTvWork, user.m_work);
        TextViews.setText(mTvLanguage, user.language);

        TextViews.setText(mTvWechat, user.wechat);
        TextViews.setText(mTvQQ, user.qq);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_edit_info, container, false);
    }

    private void copyUserInfo(User user) {
        // Writes the saved fields one by one into the session's existing user object instead of
        // replacing it, so code holding that object sees the new values. avatar and uid are not
        // among the copied fields.
        User cachedUser = SessionManager.getInstance().getCurrentUser();
        cachedUser.area = user.area;
        cachedUser.city = user.city;

        cachedUser.language = user.language;
        cachedUser.m_born = user.m_born;
        cachedUser.m_edu = user.m_edu;
        cachedUser.m_smoke = user.m_smoke;
        cachedUser.m_tall = user.m_tall;
        cachedUser.m_weight = user.m_weight;
        cachedUser.m_work = user.m_work;

        cachedUser.nickname = user.nickname;
        cachedUser.province = user.province;
        cachedUser.home_province = user.home_province;
        cachedUser.home_city = user.home_city;
        cachedUser.home_area = user.home_area;

        cachedUser.sexual_ori = user.sexual_ori;

        cachedUser.qq = user.qq;
        cachedUser.type = user.type;
        cachedUser.wechat = user.wechat;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Saving validates first. A MessageException from checkUserInfo names the first missing or
        // invalid field and is shown in an alert, and nothing is sent.
        return MenuUtil.setupConfirmMenu(this, menu, new MenuDetail(R.string.save, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    if (checkUserInfo(editedUser)) {
                        // A new cropped avatar goes through requestUploadToken, which ends in
                        // saveProfile with the uploaded URL. Otherwise the profile is saved with a
                        // null avatar URL.
                        if (avatarChanged && avatarFilePath != null) {
                            presenter.requestUploadToken();
                        } else {
                            presenter.saveProfile(null, editedUser);
                        }
                    }
                } catch (MessageException e) {
                    DialogUtils.showAlertDialog(getSelf(), null,
                            e.getMessage(),
                            null, false);
                }
                // Returns true whether or not validation passed, so the click counts as handled
                // either way.
                return true;
            }
        }));
    }

    @OnClick(R.id.user_avatar)
    void onAvatarClick() {
        // Without storage access the request is made again and the click ends here. The user has
        // to tap the avatar once more after granting.
        if (!PermissionUtils.hasPermissions(this, storagePermissions)) {
            PermissionUtils.requestPermissions(this,
                    ResourceUtils.getString(R.string.pstr_external_storage),
                    11,
                    storagePermissions);
            return;
        }

        // Drops the previous crop file from the image cache. If a new crop is written to the same
        // path, the avatar view then does not show the old bitmap.
        if (avatarFilePath != null) {
            ImageLoader.evictFileFromCache(avatarFilePath);
        }

        final ListDialog dialog = new ListDialog(this);
        dialog.setTitle(R.string.add_avatar);
        dialog.setItems(new String[]{"选择本地照片", "拍照"});
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the image chooser and 1 the camera. The dialog is dismissed in
                // every case, including any other position.
                switch (position) {
                    case 0:
                        PhotoHelper.startImageChooser(UserInfoEditActivity.this, false);
                        break;
                    case 1:
                        takePhoto();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void takePhoto() {
        // The camera writes to the camera avatar path with request code 36. onActivityResult reads
        // the photo back from that same path, not from the returned intent.
        PhotoHelper.takePhoto(this, PhotoHelper.getCameraAvatarPath(this), 36);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a finished crop is stored here. A path set merely by launching a crop is not kept
        // across recreation.
        if (savedPhotoPath != null) {
            outState.putString("photo", savedPhotoPath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring the path also calls showAvatar, which sets avatarChanged again. A later save
        // therefore still uploads the restored image.
        String photo = savedInstanceState.getString("photo", null);
        if (photo != null) {
            savedPhotoPath = photo;
            avatarFilePath = savedPhotoPath;
            showAvatar(savedPhotoPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. Each source case below points avatarFilePath
        // at the crop path and launches a 640x640 crop that reports back with code 35. Only case
        // 35 marks the avatar as changed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 33:
                    if (data != null) {
                        // The returned Uri is first resolved to a file path. A null path shows a
                        // toast and returns without starting a crop.
                        String picturePath = UriUtils.getRealPath(this, data.getData());
                        if (picturePath == null) {
                            ToastUtils.show(this, R.string.select_picture_error_please_retry);
                            return;
                        }

                        avatarFilePath = PhotoHelper.getCropAvatarPath(this);
                        Uri fileUri = PhotoHelper.getUriForFile(this, picturePath);
                        Uri outUri = Uri.fromFile(new File(avatarFilePath));
                        cropImage(fileUri, outUri, 640, 640, 35);
                    }
                    break;

                case 36:
                    // Does not read data: the photo comes from the camera avatar path that
                    // takePhoto passed to the camera.
                    avatarFilePath = PhotoHelper.getCropAvatarPath(this);
                    Uri fileUri = PhotoHelper.getUriForFile(this, PhotoHelper.getCameraAvatarPath(this));
                    Uri outUri = Uri.fromFile(new File(avatarFilePath));
                    cropImage(fileUri, outUri, 640, 640, 35);
                    break;

                case 34:
                    if (data != null) {
                        // Uses the returned Uri as it is, without resolving it to a file path.
                        Uri selectedImage = data.getData();
                        avatarFilePath = PhotoHelper.getCropAvatarPath(this);
                        cropImage(selectedImage, Uri.fromFile(new File(avatarFilePath)), 640, 640, 35);
                    }
                    break;

                case 35:
                    // The crop has finished. Its path becomes savedPhotoPath, and showAvatar sets
                    // avatarChanged, which makes the next save upload it.
                    savedPhotoPath = avatarFilePath;
                    showAvatar(avatarFilePath);
                    break;

                case 37:
                    if (data != null) {
                        // Takes the path from the extra_path string extra and turns it into a Uri
                        // before cropping.
                        String path = data.getStringExtra("extra_path");
                        avatarFilePath = PhotoHelper.getCropAvatarPath(this);
                        Uri fileImageSelector = PhotoHelper.getUriForFile(this, path);
                        cropImage(fileImageSelector, Uri.fromFile(new File(avatarFilePath)), 640, 640, 35);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Tries PhotoHelper.cropImage first. If it throws any exception, cropImageWithView runs with
     * the same arguments, so either way the result comes back under requestCode.
     */
    private void cropImage(Uri fileUri, Uri outUri, int width, int height, int requestCode) {
        try {
            PhotoHelper.cropImage(this, fileUri, outUri, width, height, requestCode);
        } catch (Exception e) {
            PhotoHelper.cropImageWithView(this, fileUri, outUri, width, height, requestCode);
        }
    }

    private void showAvatar(String filePath) {
        // A null path changes nothing and leaves avatarChanged as it was.
        if (filePath != null) {
            ImageLoader.displayImage(mAvatar, filePath, true);
            avatarChanged = true;
        }
    }

    @OnClick(R.id.user_sex_orientation)
    void onSexOrientationClick() {
        // The picker range 0 to 2 indexes both the name array and the value array. It opens on the
        // position of the current sexual_ori within sexOrientationValues.
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getSelf(), 0, sexOrientationNames.length - 1);
        builder.setTitle(getString(R.string.sex_orientation));
        builder.setDisplayedValues(sexOrientationNames);
        builder.setValue(ArrayUtil.indexOfInt(editedUser.sexual_ori, sexOrientationValues, 0));
        builder.setListener(new IndexListener() {
            @Override
            public void onIndex(int index) {
                // Text and model are updated together. The text is what checkUserInfo later tests.
                mTvSexOrientation.setText(sexOrientationNames[index]);
                editedUser.sexual_ori = sexOrientationValues[index];
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.user_gender)
    void onGenderClick() {
        // The lock depends on the session's stored user, not editedUser. A nickname typed on this
        // screen therefore does not block choosing gender before the first save.
        if (UserValidator.hasNickname(SessionManager.getInstance().getCurrentUser())) {
            // system user, cannot change gender
            DialogUtils.showVerifyOrInfoDialog(this, "修改性别需要通过认证来修改", true);
        } else {
            NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getSelf(), 0, genderNames.length - 1);
            builder.setTitle(getString(R.string.gender));
            builder.setDisplayedValues(genderNames);
            // Opens on the position of the current type within genderValues; for example, type 4
            // starts on the second name.
            builder.setValue(ArrayUtil.indexOfInt(editedUser.type, genderValues, 0));
            builder.setListener(new IndexListener() {
                @Override
                public void onIndex(int index) {
                    mTvGender.setText(genderNames[index]);
                    editedUser.type = genderValues[index];
                }
            });
            builder.build().show();
        }
    }

    @OnClick(R.id.user_nickname_tv)
    void onNicknameClick() {
        TextInputDialog dialog = new TextInputDialog(this, mTvNickname, getString(R.string.nickname), getString(R.string.nickname_hint));
        dialog.setOnTextConfirmListener(new TextInputDialog.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String text) {
                mTvNickname.setText(text);
                // Stored exactly as typed. The rule of 2 to 8 characters is only enforced when
                // saving.
                editedUser.nickname = text;
            }
        });
        dialog.show();
    }

    @OnClick(R.id.user_age_tv)
    void onAgeClick() {
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, minBirthYear, maxBirthYear);
        builder.setTitle(getString(R.string.born));
        builder.setUnit(getString(R.string.year));

        // born stays 0 when m_born is null, which is below minBirthYear and selects the default.
        // For example, a stored 2005 is above 1998 and also opens on 1985, while 1990 opens on
        // 1990.
        int born = 0;
        if (editedUser.m_born != null) {
            born = ParseUtils.parseInt(editedUser.m_born);
        }
        if (born < minBirthYear || born > maxBirthYear) {
            builder.setValue(1985);
        } else {
            builder.setValue(born);
        }

        builder.setListener(new IndexListener() {
            @Override
            public void onIndex(int index) {
                // The picker returns a number from the same 1950 to 1998 range that setValue uses,
                // so index is the year itself. It is stored as text; for example, 1990 becomes
                // "1990".
                mTvAge.setText(TextFormatter.formatAgeYears(index));
                editedUser.m_born = String.valueOf(index);
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.user_height)
    void onHeightClick() {
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, minHeight, maxHeight);
        builder.setTitle(getString(R.string.body_height));
        builder.setUnit(getString(R.string.cm));

        // Same fallback as age: null, or a value outside 140 to 220, opens on 170. For example, a
        // stored "250" opens on 170.
        int height = 0;
        if (editedUser.m_tall != null) {
            height = ParseUtils.parseInt(editedUser.m_tall);
        }
        if (height < minHeight || height > maxHeight) {
            builder.setValue(170);
        } else {
            builder.setValue(height);
        }

        builder.setListener(new IndexListener() {
            @Override
            public void onIndex(int index) {
                mTvHeight.setText(TextFormatter.formatHeightCm(index));
                editedUser.m_tall = String.valueOf(index);
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.user_weight)
    void onWeightClick() {
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, minWeight, maxWeight);
        builder.setTitle(getString(R.string.body_weight));
        builder.setUnit(getString(R.string.kg));

        // Null, or a value outside 30 to 150, opens on 60.
        int weight = 0;
        if (editedUser.m_weight != null) {
            weight = ParseUtils.parseInt(editedUser.m_weight);
        }
        if (weight < minWeight || weight > maxWeight) {
            builder.setValue(60);
        } else {
            builder.setValue(weight);
        }
        builder.setListener(new IndexListener() {
            @Override
            public void onIndex(int index) {
                mTvWeight.setText(TextFormatter.formatWeightKg(index));
                editedUser.m_weight = String.valueOf(index);
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.user_location)
    void onLocationClick() {
        // Opens on the current residence. The result replaces province, city and area together.
        AddressPickerDialog.Builder builder = new AddressPickerDialog.Builder(this);
        builder.setTitle("常住");
        builder.setDefaultProvince(editedUser.province);
        builder.setDefaultCity(editedUser.city);
        builder.setDefaultArea(editedUser.area);
        builder.setCallback(new TripleStringListener() {
            @Override
            public void onResult(String province, String city, String area) {
                mTvLocation.setText(TextFormatter.joinAddress(province, city, area));
                editedUser.province = province;
                editedUser.city = city;
                editedUser.area = area;
            }
        });
        builder.show();
    }

    @OnClick(R.id.user_hometown)
    void onHometownClick() {
        AddressPickerDialog.Builder builder = new AddressPickerDialog.Builder(this);
        builder.setTitle("家乡");
        // With no hometown yet, the picker starts from the residence fields. The test looks at
        // home_province alone.
        if (editedUser.home_province == null) {
            builder.setDefaultProvince(editedUser.province);
            builder.setDefaultCity(editedUser.city);
            builder.setDefaultArea(editedUser.area);
        } else {
            builder.setDefaultProvince(editedUser.home_province);
            builder.setDefaultCity(editedUser.home_city);
            builder.setDefaultArea(editedUser.home_area);
        }
        // Area selection is turned off for hometown, but whatever area the callback returns is
        // still stored.
        builder.setAreaEnabled(false);
        builder.setCallback(new TripleStringListener() {
            @Override
            public void onResult(String home_province, String home_city, String home_area) {
                mTvHometown.setText(TextFormatter.joinAddress(home_province, home_city, home_area));
                editedUser.home_province = home_province;
                editedUser.home_city = home_city;
                editedUser.home_area = home_area;
            }
        });
        builder.show();
    }

    @OnClick(R.id.user_work)
    void onWorkClick() {
        // Loaded on first use and kept in the field for later clicks.
        if (workOptions == null) {
            workOptions = ResourceUtils.getStringArray(R.array.work);
        }

        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, 0, workOptions.length - 1);
        builder.setTitle(getString(R.string.work));
        builder.setDisplayedValues(workOptions);
        // Opens on the position of the current m_work string within the options.
        builder.setValue(ArrayUtil.indexOfString(editedUser.m_work, workOptions, 0));
        builder.setListener(new IndexListener() {
            @Override
            public void onIndex(int index) {
                mTvWork.setText(workOptions[index]);
                editedUser.m_work = workOptions[index];
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.user_education)
    void onEducationClick() {
        if (educationOptions == null) {
            educationOptions = ResourceUtils.getStringArray(R.array.education);
        }

        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, 0, educationOptions.length - 1);
        builder.setTitle(getString(R.string.education));
        builder.setDisplayedValues(educationOptions);
        // Same lookup as work, over the education array. The chosen text, not its position, is
        // stored in m_edu.
        builder.setValue(ArrayUtil.indexOfString(editedUser.m_edu, educationOptions, 0));
        builder.setListener(new IndexListener() {
            @Override
            public void onIndex(int index) {
                mTvEducation.setText(educationOptions[index]);
                editedUser.m_edu = educationOptions[index];
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.user_smoke)
    void onSmokeClick() {
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, 0, smokeOptions.length - 1);
        builder.setTitle(getString(R.string.smoke));
        builder.setDisplayedValues(smokeOptions);
        // m_smoke true opens on index 1. On return, any index above 0 maps back to true.
        builder.setValue(editedUser.m_smoke ? 1 : 0);
        builder.setFocusable(false);
        builder.setListener(new IndexListener() {
            @Override
            public void onIndex(int index) {
                mTvSmoke.setText(smokeOptions[index]);
                editedUser.m_smoke = index > 0;
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.user_language_tv)
    void onLanguageClick() {
        TextInputDialog dialog = new TextInputDialog(this, mTvLanguage, getString(R.string.language), getString(R.string.language_hint));
        dialog.setOnTextConfirmListener(new TextInputDialog.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String text) {
                mTvLanguage.setText(text);
                // Stored as typed. On save, only emptiness is checked.
                editedUser.language = text;
            }
        });
        dialog.show();
    }

    @OnClick(R.id.user_wechat)
    void onWechatClick() {
        // Wechat and QQ share one hint string. Neither is checked on save, so both may stay empty.
        TextInputDialog dialog = new TextInputDialog(this, mTvWechat, getString(R.string.wechat), getString(R.string.wecaht_qq_hint));
        dialog.setOnTextConfirmListener(new TextInputDialog.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String text) {
                mTvWechat.setText(text);
                editedUser.wechat = text;
            }
        });
        dialog.show();
    }

    @OnClick(R.id.user_qq)
    void onQQClick() {
        TextInputDialog dialog = new TextInputDialog(this, mTvQQ, getString(R.string.qq), getString(R.string.wecaht_qq_hint));
        dialog.setOnTextConfirmListener(new TextInputDialog.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String text) {
                mTvQQ.setText(text);
                editedUser.qq = text;
            }
        });
        dialog.show();
    }

    /**
     * Returns false only for a null user, which makes the save click do nothing. Every other
     * failure throws MessageException, and the checks run in the order below, so only the first
     * problem is reported.
     */
    private boolean checkUserInfo(User user) throws MessageException {
        if (user == null) {
            return false;
        }

        // 0 is not in genderValues, so it means no gender has been chosen.
        if (user.type == 0) {
            throw new MessageException(getString(R.string.type_hint));
        }

        // Orientation and smoking are checked through their displayed text. An int of 0 and a
        // false boolean are valid choices, so the model fields cannot show whether the user picked
        // anything.
        if (TextUtils.isEmpty(TextViews.getTrimmedText(mTvSexOrientation))) {
            throw new MessageException(getString(R.string.sex_orientation));
        }
        // Length 2 to 8 is inclusive and counted in chars: "ab" passes, while "a" and a
        // nine-character name fail.
        if (TextUtils.isEmpty(user.nickname) || user.nickname.length() < 2 || user.nickname.length() > 8) {
            throw new MessageException("昵称应为" + getString(R.string.nickname_hint));
        }
        if (TextUtils.isEmpty(user.m_born)) {
            throw new MessageException(getString(R.string.age));
        }
        if (TextUtils.isEmpty(user.m_tall)) {
            throw new MessageException(getString(R.string.body_height));
        }
        if (TextUtils.isEmpty(user.m_weight)) {
            throw new MessageException(getString(R.string.body_weight));
        }
        // Residence requires only province, and hometown below requires only home_province. City
        // and area may be empty.
        if (TextUtils.isEmpty(user.province)) {
            throw new MessageException(getString(R.string.location_hint));
        }
        if (TextUtils.isEmpty(user.home_province)) {
            throw new MessageException(getString(R.string.hometown));
        }
        if (TextUtils.isEmpty(user.m_work)) {
            throw new MessageException(getString(R.string.profession));
        }
        if (TextUtils.isEmpty(user.m_edu)) {
            throw new MessageException(getString(R.string.education_hint));
        }
        if (TextUtils.isEmpty(TextViews.getTrimmedText(mTvSmoke))) {
            throw new MessageException(getString(R.string.smoke_hint));
        }
        if (TextUtils.isEmpty(user.language)) {
            throw new MessageException(getString(R.string.language_hint));
        }

        return true;
    }

    @Override
    public void showUser(User user) {
        // The presenter's user object becomes the edit buffer directly. Its uid is replaced with
        // the session user's uid before the views are filled.
        editedUser = user;
        editedUser.uid = SessionManager.getInstance().getCurrentUser().uid;
        bindUserInfo(user);
    }

    @Override
    public void onUploadToken(TokenResponse tokenResponse) {
        // If the crop file no longer exists, the profile is saved without an avatar URL instead of
        // failing.
        if (FileUtil.exists(avatarFilePath)) {
            ImageUploader.uploadCompressed(avatarFilePath, tokenResponse.getUploadToken(), 60, new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(final String url) {
                    // Skips the save once the presenter no longer has its view. runOnUiThread
                    // moves saveProfile onto the main thread, whichever thread the upload callback
                    // runs on.
                    if (presenter.isViewAttached()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                presenter.saveProfile(url, editedUser);
                            }
                        });
                    }
                }

                @Override
                public void onFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // upload avatar failed
                            hideLoading();
                            // The alert follows hideLoading, so the failed upload leaves the
                            // screen editable and a new save can be tried.
                            showAlert(R.string.save_avatar_failed);
                        }
                    });
                }
            });
        } else {
            presenter.saveProfile(null, editedUser);
        }
    }

    @Override
    public void onSaveFailed(HttpResponse response) {
        // Shows only a toast. editedUser and the views keep the user's choices, so saving can be
        // retried.
        showToast(R.string.save_failed);
    }

    @Override
    public void onSaveSuccess(HttpResponse response) {
        ToastUtils.show(this, R.string.save_success);
        // The session copy is updated first. Push settings, the chat nickname and the two local
        // broadcasts then all use the same editedUser.
        copyUserInfo(editedUser);
        SessionManager.getInstance().updatePushSettings(this, editedUser);
        ChatManager.getInstance().updateNickname(editedUser);
        BroadcastUtil.sendLocalBroadcast(this, "com.talribex.swingers.action.user_info_updated");

        // post location again after the user info is updated
        BroadcastUtil.sendLocalBroadcast(this, "com.talribex.swingers.action_locate");

        AnalyticsHelper.onEvent(UserInfoEditActivity.this, "user_info_success");
        // RESULT_OK tells the calling screen that the profile was saved, just before this one
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUploadTokenFailed(HttpResponse response) {
        // A token failure ends this save attempt, and saveProfile is not called.
        showResponseOrDefault(response, R.string.save_avatar_failed);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionUtils along with this activity as the callback receiver.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // all permissions granted
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 11, the storage request used in onCreate and onAvatarClick, is
        // handled.
        if (requestCode == 11) {
            PermissionUtils.checkDeniedPermissionsNeverAskAgain(
                    this,
                    ResourceUtils.getString(R.string.pstr_external_storage),
                    R.string.confirm,
                    R.string.cancel,
                    null,
                    perms);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the crop file from the image cache when the screen is destroyed.
        if (avatarFilePath != null) {
            ImageLoader.evictFileFromCache(avatarFilePath);
        }
    }
}
