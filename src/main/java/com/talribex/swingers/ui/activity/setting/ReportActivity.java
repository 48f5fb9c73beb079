/*
 * Lets the user report another user by ticking one or more reasons and optionally adding free
 * text. The reported user comes from the launching intent. Tapping a reason row toggles its
 * checkbox. The confirm menu item builds the report text and hands it, with the user's uid, to
 * SimpleRequestPresenter. The result arrives through onRequestSuccess or onRequestFailed, which
 * close the screen with a toast or show an alert.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.SimpleRequestPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.PasswordView;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ToastUtils;

public class ReportActivity extends BaseActivity implements PasswordView {

    /**
     * Created in createPresenter and kept so submitReport can send through it.
     */
    private SimpleRequestPresenter reportPresenter;

    @Bind(R.id.fake_cb)     CheckBox mCbFake;
    @Bind(R.id.ad_cb)       CheckBox mCbAd;
    @Bind(R.id.porn_cb)     CheckBox mCbPorn;
    @Bind(R.id.cheat_cb)    CheckBox mCbCheat;
    @Bind(R.id.coarse_cb)   CheckBox mCbCoarse;
    @Bind(R.id.more_info)   EditText mEdtMore;

    private User reportedUser;
    private String reportContent;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // submitReport later reads this user's uid, so the activity expects to be launched with a
        // user extra.
        reportedUser = (User) Navigator.getUserExtra(getIntent());
        setTitle(R.string.report);
    }

    @Override protected ViewPresenter createPresenter() {
        reportPresenter = new SimpleRequestPresenter();
        return reportPresenter;
    }

    @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_report, container, false);
    }

    /**
     * Each row handler toggles its checkbox, so tapping anywhere on the row switches that reason
     * on or off.
     */
    @OnClick(R.id.fake_info_layout)
    void onFakeInfoClick () {
        mCbFake.toggle();
    }

    @OnClick(R.id.ad_layout)
    void onAdClick () {
        mCbAd.toggle();
    }

    @OnClick(R.id.porn_layout)
    void onPornClick () {
        mCbPorn.toggle();
    }

    @OnClick(R.id.cheat_layout)
    void onCheatClick () {
        mCbCheat.toggle();
    }

    @OnClick(R.id.coarse_layout)
    void onCoarseClick () {
        mCbCoarse.toggle();
    }



    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu_confirm, menu);
        return true;
    }

    /**
     * Returns true for every item id, so any selection counts as handled; only menu_confirm
     * submits.
     */
    @Override public boolean onOptionItemSelected(int itemId) {
        if (itemId == R.id.menu_confirm) {
            submitReport();
        }

        return true;
    }

    // Joins the checked reasons with "|" and appends the optional extra text
    private void submitReport () {
        StringBuffer buffer = new StringBuffer();
        // Cleared first so that an attempt rejected below leaves no stale text from an earlier
        // submission.
        reportContent = null;

        if (mCbFake.isChecked()) {
            buffer.append(getString(R.string.fake_info)).append("|");
        }
        if (mCbAd.isChecked()) {
            buffer.append(getString(R.string.ad_maker)).append("|");
        }
        if (mCbPorn.isChecked()) {
            buffer.append(getString(R.string.porn)).append("|");
        }
        if (mCbCheat.isChecked()) {
            buffer.append(getString(R.string.cheat)).append("|");
        }
        if (mCbCoarse.isChecked()) {
            buffer.append(getString(R.string.coarse)).append("|");
        }
        // An empty buffer means no box is checked; free text alone is not enough to submit.
        if (TextUtils.isEmpty(buffer)) {
            showAlert(R.string.choose_report_type);
        } else {
            // Trimmed so whitespace-only input counts as empty. Example: with fake and porn
            // checked and extra text "spam", the content is fake_info|porn|spam, using the
            // localized strings; without extra text it ends in a trailing |.
            String moreInfo = mEdtMore.getText().toString().trim();
            if (!TextUtils.isEmpty(moreInfo)) {
                buffer.append(moreInfo);
            }
            reportContent = buffer.toString();
            reportPresenter.sendRequest(reportContent, reportedUser.uid);
        }
    }

    @Override public void onRequestSuccess(HttpResponse response) {
        // Success needs a non-null response that reports isOk; any other response, possibly null,
        // goes to showResponseAlert.
        if (response != null && response.isOk()) {
            ToastUtils.show(this, R.string.report_success);
            finish();
        } else {
            showResponseAlert(response);
        }
    }

    @Override public void onRequestFailed(HttpResponse error) {
        // A null or not-ok error gets the generic report_failed alert; only an error that reports
        // ok reaches showResponseError.
        if (error == null || !error.isOk()) {
            showAlert(R.string.report_failed);
        } else {
            showResponseError(error);
        }
    }
}
