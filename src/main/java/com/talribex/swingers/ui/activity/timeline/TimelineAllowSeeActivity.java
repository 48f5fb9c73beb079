/*
 * Editor for which user types may see a timeline post, kept as a bit mask. onCreate reads the
 * starting mask from the intent and ticks the matching checkboxes. Each row click toggles its box,
 * and readSelectedType rebuilds the mask from the three boxes. onDoneClick returns the mask in the
 * "type" extra with RESULT_OK. Pressing back asks whether to save only when the mask differs from
 * the starting one.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.model.helper.UserTypeFlags;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;

public class TimelineAllowSeeActivity extends BaseActivity {

    @Bind(R.id.cp_sc)
    AppCompatCheckBox mScCouple;
    @Bind(R.id.male_sc)
    AppCompatCheckBox mScMale;
    @Bind(R.id.female_sc)
    AppCompatCheckBox mScFemale;

    /**
     * The mask received at launch. Back press compares the current selection against it to decide
     * whether anything changed.
     */
    private int originalType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("谁可以看");
        // If the intent carries no type, the default is 1.
        originalType = Navigator.getTypeExtra(getIntent(), 1);
        showAllowedTypes();
    }

    private void showAllowedTypes() {
        mScCouple.setChecked(UserTypeFlags.hasBitOne(originalType));
        mScMale.setChecked(UserTypeFlags.hasBitTwo(originalType));
        mScFemale.setChecked(UserTypeFlags.hasBitFour(originalType));
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_titlebar_timeline_allow_see, container, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_timeline_allow_see, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // For example, a start of 1 with male then ticked gives 3, which differs and opens the
        // save dialog. Unticking male again gives 1, and back leaves without setting any result.
        int selectType = readSelectedType();

        if (selectType == originalType) {
            super.onBackPressed();
        } else {
            String title = ResourceUtils.getString(R.string.tip);
            String message = "保存谁可以看的修改";
            String cancel = "不保存";
            String ok = "保存";

            ClickHandler cancelHandler = new ClickHandler() {
                @Override
                public void onViewClicked(int id) {
                    finish();
                }
            };

            ClickHandler okHandler = new ClickHandler() {
                @Override
                public void onViewClicked(int id) {
                    // Saving goes through onDoneClick, so an empty selection shows the toast and
                    // keeps the screen open instead of saving.
                    onDoneClick();
                }
            };

            DialogUtils.showTitledTwoButtonDialog(this, title, message, cancel, ok, cancelHandler, okHandler);
        }
    }

    @OnClick(R.id.cp)
    void onCpClick() {
        mScCouple.toggle();
    }

    @OnClick(R.id.male)
    void onMaleClick() {
        mScMale.toggle();
    }

    @OnClick(R.id.female)
    void onFemaleClick() {
        mScFemale.toggle();
    }

    @OnClick(R.id.done)
    void onDoneClick() {
        int selectType = readSelectedType();

        // Zero means no box is ticked, so a zero mask is never returned to the caller.
        if (selectType == 0) {
            showToast("请至少选择一个类型");
        } else {
            Intent result = new Intent();
            result.putExtra("type", selectType);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    // Bit flags: couple = 1, male = 2, female = 4
    private int readSelectedType() {
        // Each box adds its own distinct bit, so the order of the checks does not matter. For
        // example, couple and female ticked give 1 + 4 = 5.
        int type = 0;
        if (mScMale.isChecked()) type += 2;
        if (mScFemale.isChecked()) type += 4;
        if (mScCouple.isChecked()) type += 1;
        return type;
    }
}
