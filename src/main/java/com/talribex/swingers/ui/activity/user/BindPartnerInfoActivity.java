/*
 * Shows a form for entering or editing a partner's profile, then saves it or removes the pairing
 * through a UserProfilePresenter. checkSavedState reads the User from the intent, along with its
 * relation when it is a Partner. onCreate then either fills the form for editing or starts a blank
 * User. Each row's click handler opens a picker or input dialog whose callback writes both the row
 * text and the matching User field, so the two stay in step. The save menu item runs submit, which
 * validates the form and hands user and relation to the presenter; the FeedbackView callbacks then
 * broadcast locally and close the screen.
 */
package com.talribex.swingers.ui.activity.user;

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
import com.talribex.swingers.exception.MessageException;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.Partner;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.UserProfilePresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.FeedbackView;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.callback.IndexListener;
import com.talribex.swingers.ui.callback.TripleStringListener;
import com.talribex.swingers.ui.dialog.AddressPickerDialog;
import com.talribex.swingers.ui.dialog.NumberPickerDialog;
import com.talribex.swingers.ui.dialog.TextInputDialog;
import com.talribex.swingers.util.ArrayUtil;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ParseUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextFormatter;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

public class BindPartnerInfoActivity extends BaseActivity implements FeedbackView {

    @Bind(R.id.partner_relation) TextView mTvRelation;
    @Bind(R.id.partner_gender) TextView mTvGender;
    @Bind(R.id.partner_sex_ori) TextView mTvSexOrientation;
    @Bind(R.id.partner_age) TextView mTvAge;
    @Bind(R.id.partner_height) TextView mTvHeight;
    @Bind(R.id.partner_weight) TextView mTvWeight;
    @Bind(R.id.partner_hometown) TextView mTvHometown;
    @Bind(R.id.partner_work) TextView mTvWork;
    @Bind(R.id.partner_education) TextView mTvEducation;
    @Bind(R.id.partner_smoke) TextView mTvSmoke;
    @Bind(R.id.partner_language) TextView mTvLanguage;
    @Bind(R.id.remove_partner) Button mBtnRemove;

    /**
     * The profile being edited. Every dialog callback writes into it and submit sends it.
     * checkSavedState replaces it with the intent extra.
     */
    private User user;
    /**
     * A code from relationValues, kept apart from user because only a Partner carries one. For a
     * new partner it stays 0 until picked, and 0 matches no entry.
     */
    private int relation;

    private UserProfilePresenter presenter;

    /**
     * Display names and codes are parallel arrays: picker position i shows relationNames[i] and
     * stores relationValues[i]. Both arrays must therefore keep the same length and order.
     */
    final String[] relationNames = {"朋友", "情侣", "夫妻"};
    final int[] relationValues = {1, 2, 3};

    final String[] genderNames = {"男", "女"};
    /**
     * Gender codes stored in user.type. fillForm shows the first name only for code 2, and
     * validateForm treats 0 as unset.
     */
    final int[] genderValues = {2, 4};

    final String[] sexOrientationNames = {"同性恋", "异性恋", "双性恋"};
    /**
     * Here the codes equal their positions, so user.sexual_ori doubles as the picker index.
     */
    final int[] sexOrientationValues = {0, 1, 2};

    /**
     * Bounds of the born-year picker. Because the range is a span of years, the picker hands back
     * the year itself and not a position.
     */
    final int minBornYear = 1950;
    final int maxBornYear = 1998;

    /**
     * Height bounds in centimetres and, below, weight bounds in kilograms, matching the unit
     * strings set on their pickers. The fallback values used on opening, 170 and 60, lie inside
     * these ranges.
     */
    final int minHeight = 140;
    final int maxHeight = 220;

    final int minWeight = 30;
    final int maxWeight = 150;

    /**
     * Loaded from resources the first time the matching picker opens, then reused. Their order
     * decides which position a stored text maps to.
     */
    String[] educationOptions;
    String[] workOptions;

    /**
     * Picker positions 0 and 1. The callback stores position > 0 into user.m_smoke.
     */
    final String[] smokeOptions = {"不吸", "吸"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // user is non-null here only if checkSavedState found a User extra. That branch edits an
        // existing partner; the other branch starts an empty one.
        if (user == null) {
            user = new User();
            setTitle("填写伴侣信息");
        } else {
            setTitle("修改伴侣信息");
            UiUtils.setVisibleOrGone(mBtnRemove, true);
            fillForm(user);
            // The relation row is set separately because fillForm only reads User fields, while
            // relation is held on this activity.
            TextViews.setText(mTvRelation, Partner.getRelationText(relation));
        }
    }

    @Override
    protected void checkSavedState(Bundle savedInstanceState) {
        super.checkSavedState(savedInstanceState);

        // 传入的是Partner时，取出其relation
        user = (User) Navigator.getSerializableExtra(getIntent(), "user");
        if (user instanceof Partner) {
            this.relation = ((Partner) user).relation;
        }
    }

    /**
     * Only reads user and writes the row texts. It leaves the relation row to the caller and
     * validates nothing.
     */
    private void fillForm(User user) {
        // Gender
        if (!TextUtils.isEmpty(TextFormatter.formatRelationship(user))) {
            // The gender row is filled only when TextFormatter.formatRelationship yields text. In
            // that case type 2 shows the first gender name and any other type shows the second.
            TextViews.setText(mTvGender, user.type == 2 ? "男" : "女");
        }

        // Sexual orientation
        TextViews.setText(mTvSexOrientation, User.getSexOrientationText(user.sexual_ori));

        // Age
        TextViews.setText(mTvAge, TextFormatter.formatAgeString(user.m_born));

        // Height
        TextViews.setText(mTvHeight, TextFormatter.formatHeightString(user.m_tall));

        // Weight
        TextViews.setText(mTvWeight, TextFormatter.formatWeightString(user.m_weight));

        // Hometown
        TextViews.setText(mTvHometown, TextFormatter.joinAddress(user.home_province, user.home_city, null));

        // Work
        TextViews.setText(mTvWork, user.m_work);

        // Education
        TextViews.setText(mTvEducation, user.m_edu);

        // Smoke
        TextViews.setText(mTvSmoke, TextFormatter.formatYesNo(user.m_smoke));

        // Language
        TextViews.setText(mTvLanguage, user.language);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned unattached and adding it to container is
        // left to the caller.
        return inflater.inflate(R.layout.activity_bind_partner_only_info, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        // Kept in a field as well as returned, so the remove and submit paths can call unbind and
        // saveProfile directly.
        presenter = new UserProfilePresenter();
        return presenter;
    }

    /**
     * 解除绑定关系
     */
    @OnClick(R.id.remove_partner) void onRemovePartnerClick() {
        // unbind runs only from the dialog's confirm callback, so dismissing the dialog changes
        // nothing.
        DialogUtils.showOkDialog(BindPartnerInfoActivity.this, "删除后你的账号恢复单身状态", new ClickHandler() {
            @Override
            public void onViewClicked(int which) {
                presenter.unbind();
            }
        });
    }

    @OnClick(R.id.partner_relation) void onRelationClick() {
        // A range of 0..length-1 makes the picker value an array index. For example, picking the
        // third name yields index 2, which stores relation 3.
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getSelf(), 0, relationNames.length - 1);
        builder.setTitle(getString(R.string.relation));
        builder.setDisplayedValues(relationNames);
        // Preselects the row of the current code. For a Partner with relation 2 that is index 1.
        builder.setValue(ArrayUtil.indexOfInt(relation, relationValues, 0));
        builder.setListener(new IndexListener() {
            @Override public void onIndex(int index) {
                mTvRelation.setText(relationNames[index]);
                relation = relationValues[index];
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.partner_gender) void onGenderClick() {
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getSelf(), 0, genderNames.length - 1);
        builder.setTitle(getString(R.string.gender));
        builder.setDisplayedValues(genderNames);
        // Type 4 sits at index 1 of genderValues, so an existing partner of type 4 opens on the
        // second name.
        builder.setValue(ArrayUtil.indexOfInt(user.type, genderValues, 0));
        builder.setListener(new IndexListener() {
            @Override public void onIndex(int index) {
                mTvGender.setText(genderNames[index]);
                user.type = genderValues[index];
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.partner_sex_ori) void onSexOrientationClick() {
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getSelf(),
                0, sexOrientationNames.length - 1);
        builder.setTitle(getString(R.string.sex_orientation));
        builder.setDisplayedValues(sexOrientationNames);
        builder.setValue(ArrayUtil.indexOfInt(user.sexual_ori, sexOrientationValues, 0));
        builder.setListener(new IndexListener() {
            @Override public void onIndex(int index) {
                mTvSexOrientation.setText(sexOrientationNames[index]);
                user.sexual_ori = sexOrientationValues[index];
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.partner_age) void onAgeClick() {
        // Unlike the list pickers, this range is a span of years, so the listener's index argument
        // is the chosen year.
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, minBornYear, maxBornYear);
        builder.setTitle(getString(R.string.born));
        builder.setUnit(getString(R.string.year));
        int bornYear = 0;
        if (user.m_born != null) {
            bornYear = ParseUtils.parseInt(user.m_born);
        }
        // A null m_born, or one that parses to 0, opens the picker at 1985 rather than at the
        // lower bound. By contrast, m_born "1990" opens at 1990.
        if (bornYear == 0) {
            bornYear = 1985;
        }
        builder.setValue(bornYear);
        builder.setListener(new IndexListener() {
            @Override public void onIndex(int index) {
                mTvAge.setText(TextFormatter.formatAgeYears(index));
                // Stored as text: picking 1992 sets m_born to "1992", and validateForm later
                // checks only that it is non-empty.
                user.m_born = String.valueOf(index);
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.partner_height) void onHeightClick() {
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, minHeight, maxHeight);
        builder.setTitle(getString(R.string.body_height));
        builder.setUnit(getString(R.string.cm));
        int tall = 0;
        if (user.m_tall != null) {
            tall = ParseUtils.parseInt(user.m_tall);
        }
        // Same fallback as the age picker: with no usable height the picker opens at 170.
        if (tall == 0) {
            tall = 170;
        }
        builder.setValue(tall);
        builder.setListener(new IndexListener() {
            @Override public void onIndex(int index) {
                mTvHeight.setText(TextFormatter.formatHeightCm(index));
                user.m_tall = String.valueOf(index);
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.partner_weight) void onWeightClick() {
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, minWeight, maxWeight);
        builder.setTitle(getString(R.string.body_weight));
        builder.setUnit(getString(R.string.kg));
        int weight = 0;
        if (user.m_weight != null) {
            weight = ParseUtils.parseInt(user.m_weight);
        }
        // With no usable weight the picker opens at 60.
        if (weight == 0) {
            weight = 60;
        }
        builder.setValue(weight);
        builder.setListener(new IndexListener() {
            @Override public void onIndex(int index) {
                mTvWeight.setText(TextFormatter.formatWeightKg(index));
                user.m_weight = String.valueOf(index);
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.partner_hometown) void onHometownClick() {
        AddressPickerDialog.Builder builder = new AddressPickerDialog.Builder(this);
        builder.setTitle("家乡");
        // With no hometown yet, the picker starts from the signed-in user's own province, city and
        // area, taken from SessionManager. Otherwise it starts from the partner's saved values.
        if (user.home_province == null) {
            User me = SessionManager.getInstance().getCurrentUser();
            builder.setDefaultProvince(me.province);
            builder.setDefaultCity(me.city);
            builder.setDefaultArea(me.area);
        } else {
            builder.setDefaultProvince(user.home_province);
            builder.setDefaultCity(user.home_city);
            builder.setDefaultArea(user.home_area);
        }
        // Area selection is turned off, yet the callback still stores whatever area it receives
        // into home_area.
        builder.setAreaEnabled(false);
        builder.setCallback(new TripleStringListener() {
            @Override public void onResult(String province, String city, String area) {
                mTvHometown.setText(TextFormatter.joinAddress(province, city, area));
                user.home_province = province;
                user.home_city = city;
                user.home_area = area;
            }
        });
        builder.show();
    }

    @OnClick(R.id.partner_work) void onWorkClick() {
        // The array is read once and cached. The listener below indexes this same field, so the
        // row text and the stored value always come from one array.
        if (workOptions == null) {
            workOptions = ResourceUtils.getStringArray(R.array.work);
        }

        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, 0, workOptions.length - 1);
        builder.setTitle(getString(R.string.work));
        builder.setDisplayedValues(workOptions);
        // Preselects the position of the stored work text among the options.
        builder.setValue(ArrayUtil.indexOfString(user.m_work, workOptions, 0));
        builder.setListener(new IndexListener() {
            @Override public void onIndex(int index) {
                mTvWork.setText(workOptions[index]);
                user.m_work = workOptions[index];
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.partner_education) void onEducationClick() {
        if (educationOptions == null) {
            // Same lazy, cached load as the work options.
            educationOptions = ResourceUtils.getStringArray(R.array.education);
        }

        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, 0,
                educationOptions.length - 1);
        builder.setTitle(getString(R.string.education));
        builder.setDisplayedValues(educationOptions);
        builder.setValue(ArrayUtil.indexOfString(user.m_edu, educationOptions, 0));
        builder.setListener(new IndexListener() {
            @Override public void onIndex(int index) {
                mTvEducation.setText(educationOptions[index]);
                user.m_edu = educationOptions[index];
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.partner_smoke) void onSmokeClick() {
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, 0, smokeOptions.length - 1);
        builder.setTitle(getString(R.string.smoke));
        builder.setDisplayedValues(smokeOptions);
        // The smoke picker always opens on the first option, whatever user.m_smoke holds, and it
        // alone is made non-focusable.
        builder.setValue(0);
        builder.setFocusable(false);
        builder.setListener(new IndexListener() {
            @Override public void onIndex(int index) {
                mTvSmoke.setText(smokeOptions[index]);
                // Position 1 stores true and position 0 stores false.
                user.m_smoke = index > 0;
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.partner_language) void onLanguageClick() {
        // The dialog is also given mTvLanguage; the confirm listener still sets that row's text
        // and user.language itself.
        TextInputDialog dialog = new TextInputDialog(this, mTvLanguage, getString(R.string.language),
                getString(R.string.language_hint));
        dialog.setOnTextConfirmListener(new TextInputDialog.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String text) {
                mTvLanguage.setText(text);
                user.language = text;
            }
        });
        dialog.show();
    }

    /**
     * Runs from the save menu item. Nothing is sent unless every check in validateForm passes, and
     * a failed check is shown as an alert with its message instead of propagating.
     */
    void submit() {
        try {
            if (validateForm(user)) {
                // relation is passed alongside user because it is held on the activity, not on the
                // User.
                presenter.saveProfile(user, relation);
            }
        } catch (MessageException e) {
            showAlert(e.getMessage());
        }
    }

    /**
     * Checks the fields in form order and throws on the first one that is missing, so each attempt
     * shows a single message. It never returns false. Relation, sex orientation and smoke are
     * judged by their row text; the other fields are judged by the user fields.
     */
    private boolean validateForm(User user) throws MessageException {
        if (TextUtils.isEmpty(TextViews.getTrimmedText(mTvRelation))) {
            throw new MessageException("请选择关系");
        }

        // 0 means no gender has been picked; the picker itself only stores 2 or 4.
        if (user.type == 0) {
            throw new MessageException(getString(R.string.gender));
        }

        if (TextUtils.isEmpty(TextViews.getTrimmedText(mTvSexOrientation))) {
            throw new MessageException(getString(R.string.sex_orientation));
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

        if (TextUtils.isEmpty(user.home_province)) {
            throw new MessageException(getString(R.string.hometown));
        }

        if (TextUtils.isEmpty(user.m_work)) {
            throw new MessageException(getString(R.string.profession));
        }

        if (TextUtils.isEmpty(user.m_edu)) {
            throw new MessageException(getString(R.string.education_hint));
        }

        // The smoke choice is judged by its row text, which stays empty until fillForm or the
        // picker sets it.
        if (TextUtils.isEmpty(TextViews.getTrimmedText(mTvSmoke))) {
            throw new MessageException(getString(R.string.smoke_hint));
        }

        if (TextUtils.isEmpty(user.language)) {
            throw new MessageException(getString(R.string.language_hint));
        }

        return true;
    }

    @Override
    public void onBindSuccess(HttpResponse response) {
        // On success: a toast, an analytics event, then a local broadcast so receivers of the bind
        // action learn of the change. RESULT_OK is set before finish so the calling screen
        // receives it.
        showToast(R.string.save_success);

        AnalyticsHelper.onEvent(this, "bind_success");

        BroadcastUtil.sendLocalBroadcast(this, "com.talribex.swingers.action_bind_partner");

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBindFailure(HttpResponse response) {
        // On failure only a message is shown; the screen stays open with the form as entered, so
        // the user can retry.
        showResponseOrDefault(response, R.string.save_failed);
    }

    @Override
    public void onUnbindSuccess(HttpResponse response) {
        showToast(R.string.save_success);
        // Mirrors onBindSuccess but uses the unbind action and sends no analytics event.
        BroadcastUtil.sendLocalBroadcast(this, "com.talribex.swingers.action_unbind_partner");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUnbindFailure(HttpResponse response) {
        showResponseOrDefault(response, R.string.save_failed);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item's listener only triggers submit and returns true to mark the click as
        // handled; validation decides whether anything is sent.
        return MenuUtil.setupConfirmMenu(this, menu, new MenuDetail(R.string.save,
                new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                submit();
                return true;
            }
        }));
    }
}
