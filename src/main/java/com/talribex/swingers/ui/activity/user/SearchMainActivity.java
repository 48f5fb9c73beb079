/*
 * A hub screen with three entries, each of which only opens another activity: account search,
 * search by condition (SameCityUserListActivity) and the third-platform invite screen. The layout
 * is inflated in createView, and the buttons reach the @OnClick methods through ButterKnife
 * binding.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.activity.act.SameCityUserListActivity;
import com.talribex.swingers.ui.activity.setting.InviteStrangerActivity;
import com.talribex.swingers.ui.base.BaseActivity;

public class SearchMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.find_user);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search_main, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        // Returns null, since the screen loads no data and needs no presenter.
        return null;
    }

    @OnClick(R.id.search_by_account)
    void onFindByAccountClick() {
        startActivityOf(SearchUserActivity.class);
    }

    @OnClick(R.id.search_by_condition)
    void onFindByConditionClick() {
        startActivityOf(SameCityUserListActivity.class);
    }

    @OnClick(R.id.search_by_third_platform)
    void onFindThirdPlatformClick() {
        startActivityOf(InviteStrangerActivity.class);
    }

}
