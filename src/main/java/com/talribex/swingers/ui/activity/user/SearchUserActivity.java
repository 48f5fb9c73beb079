/*
 * Account search screen. Submitting a query sends it to UserSearchPresenter, and results come back
 * through onUsersFound. That method replaces the users list and shows either the list or the
 * empty-search message. Typing alone never starts a search. Row clicks go through
 * itemClickListener, which converts list positions into users indexes before onResultItemClick
 * opens the profile. Clearing history and search errors are accepted with no action.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.presenter.UserSearchPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.adapter.UserAndPartnerAdapter;
import com.talribex.swingers.ui.base.BaseSearchActivity;
import com.talribex.swingers.ui.callback.ItemClickHandler;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.view.UsersView;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseSearchActivity implements UsersView {

    private UserSearchPresenter searchPresenter;

    private UserAndPartnerAdapter adapter;
    private List<User> users = new ArrayList<>();

    /**
     * Header rows are subtracted first. With one header, tapping list row 3 opens users[2], and
     * tapping the header itself gives -1 and is ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            position -= ((ListView) parent).getHeaderViewsCount();
            if (position >= 0) {
                onResultItemClick((ListView) parent, view, position, id);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("账号查找");
        setQueryHint("请输入要查找的账号");
    }

    @Override
    protected ViewPresenter createPresenter() {
        searchPresenter = new UserSearchPresenter();
        return searchPresenter;
    }

    @Override
    protected void setupSearchView(SearchView searchView) {
        super.setupSearchView(searchView);
    }

    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);
        // ListView keeps a single item click listener, so this replaces any listener the base
        // setup installed.
        listView.setOnItemClickListener(itemClickListener);
    }

    protected void onResultItemClick(ListView l, View v, int position, long id) {
        // Only the upper bound needs checking, because the listener has already dropped negative
        // positions.
        if (position < users.size()) {
            AnalyticsHelper.onEvent(getSelf(), "user_in", "账号查找");
            Navigator.openUserProfile(this, users.get(position));
        }
    }

    @Override
    protected String getEmptySearchText() {
        return "该账号不存在";
    }

    @Override
    protected String getEmptyHistoryText() {
        return "查找账号";
    }

    @Override
    protected void onSearch(String searchText) {
        searchPresenter.search(searchText);
    }

    @Override
    protected void onClearHistory() {

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returns true without searching, so text changes are consumed and only a submit runs a
        // search.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        onSearch(query);
        return true;
    }

    @Override
    protected void onEmptyQuery() {
        showEmptyHistory();
    }

    @Override
    public void onUsersFound(UsersResponse res) {
        // Each result set replaces the previous one. Nothing is appended.
        users.clear();
        users.addAll(res.getUsers());
        // An empty result shows the empty-search text, and the adapter is not created or notified.
        if (users.size() > 0) {
            if (adapter == null) {
                adapter = new UserAndPartnerAdapter(this, users);
                setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            showList();
        } else {
            showEmptySearch();
        }
    }

    @Override
    public void onSearchError(HttpResponse resp) {

    }

    @Override
    protected long getSearchDelay() {
        // The delay value the base search class asks for. Here it is 1000.
        return 1000;
    }

}
