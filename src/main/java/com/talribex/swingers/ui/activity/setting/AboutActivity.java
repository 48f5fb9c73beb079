/*
 * Shows the app name and version and lets the user ask the update presenter for the latest
 * version. onCheckUpdateClick calls the presenter kept by createPresenter, and results come back
 * through onUpdate or onError. A version gap over 100 also pins an upgrade snackbar.
 */
package com.talribex.swingers.ui.activity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.presenter.UpdatePresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.UpdateView;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ToastUtils;

public class AboutActivity extends BaseActivity implements UpdateView {
    private UpdatePresenter presenter;

    @Bind(R.id.about_version)
    TextView mTvVersion;
    @Bind(R.id.container)
    View mSnackContainer;
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.about);

        // Reads the bound TextView, so binding must be complete by the time super.onCreate
        // returns.
        mTvVersion.setText(ResourceUtils.getString(R.string.app_name) + " " + DensityUtil.getVersionName(this));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_about, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        // Kept in a field so the click handler can call checkUpdate on it.
        presenter = new UpdatePresenter();
        return presenter;
    }

    @OnClick(R.id.check_update_btn)
    void onCheckUpdateClick() {
        presenter.checkUpdate();
    }

    @Override
    public void onUpdate(final UpdateResponse response) {
        // Server version code minus the installed one. For example, 250 against 120 gives 130,
        // which opens the update dialog and, being over 100, also shows the snackbar.
        int differVersion = response.getVersionCode() - DensityUtil.getVersionCode(this);
        if (differVersion > 0) {
            DialogUtils.showUpdateAvailableDialog(this, response);

            if (differVersion > 100) {
                showUpgradeSnackbar("当前应用版本太老了，请升级！", response);
            }
        } else {
            ToastUtils.show(this, R.string.no_need_download);
        }
    }

    private void showUpgradeSnackbar(String text, final UpdateResponse response) {
        // Created only once; later calls reuse it, so its text and the response its action opens
        // stay those of the first call.
        if (snackbar == null) {
            snackbar = Snackbar.make(mSnackContainer, text, Snackbar.LENGTH_INDEFINITE)
                    .setAction("升级", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // getSelf is used because this here refers to the click
                                    // listener.
                                    DialogUtils.showUpdateAvailableDialog(getSelf(), response);
                                }
                            }

                    );
            snackbar.setActionTextColor(Color.RED);
        }

        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed, so it is shown again only
        // when hidden.
        if (!snackbar.isShown()) {
            snackbar.show();
        }
    }

    @Override
    public void onError(HttpResponse response) {
        ToastUtils.show(this, R.string.request_failed);
    }
}
