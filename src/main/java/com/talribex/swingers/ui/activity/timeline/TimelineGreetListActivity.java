/*
 * Shows a paged list of private comments and greetings, which the presenter delivers page by page
 * through showGreets. Tapping an entry opens a chat with its sender for a result. A successful
 * return from that chat refreshes the list from the presenter.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.presenter.TimelineGreetPresenter;
import com.talribex.swingers.view.TimelineGreetView;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.ui.adapter.TimelineGreetAdapter;
import com.talribex.swingers.ui.base.LoadMoreListViewActivity;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class TimelineGreetListActivity extends LoadMoreListViewActivity implements TimelineGreetView {

    /**
     * The adapter holds this same list, so clearing or appending to it and then calling
     * notifyDataSetChanged updates the view without making a new adapter.
     */
    private List<TimelineGreet> greets = new ArrayList<>();
    private TimelineGreetAdapter adapter;
    private TimelineGreetPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("私密评论/招呼");
    }

    @Override
    protected ViewPresenter createPresenter() {
        presenter = new TimelineGreetPresenter();
        return presenter;
    }

    @Override
    public void showGreets(List<TimelineGreet> datas, int page) {
        // The first page replaces everything shown, and later pages append. For example, a first
        // page of 20 followed by page two with 20 leaves 40 rows, and a refresh drops back to that
        // first page's rows.
        if (presenter.isFirstPage(page)) {
            greets.clear();
        }
        greets.addAll(datas);

        // The adapter is created on the first delivery, even an empty one, and reused after that.
        if (adapter == null) {
            adapter = new TimelineGreetAdapter(this, greets);
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (adapter == null) return;
        // The position is checked against the adapter's count before it is used as an index, so a
        // position outside the adapter's rows is ignored.
        if (position >= 0 && position < adapter.getCount()) {
            TimelineGreet greet = adapter.getItem(position);
            Navigator.openChatForResult(this, greet.user, greet, 34);
        }
    }

    @Override
    public String getEmptyText() {
        return ResourceUtils.getString(R.string.no_greet);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 34 is the request code passed to openChatForResult. Only a RESULT_OK from that chat
        // triggers a refresh, and any other result leaves the list as it is.
        if (requestCode == 34 && resultCode == RESULT_OK) {
            if (presenter != null) {
                presenter.refresh();
            }
        }
    }

}
