/*
 * Base for a swipe-refresh list with paged loading. In onCreate it checks that getPresenter
 * returns a BasePagedPresenter and keeps it as loadMorePresenter.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;

import com.talribex.swingers.presenter.BasePagedPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.LoadMoreView;
import com.talribex.swingers.ui.widget.LoadMoreListener;

public abstract class LoadMoreListActivity extends SwipeRefreshListActivity implements LoadMoreView, LoadMoreListener {

    private BasePagedPresenter loadMorePresenter;

    private boolean loadingMore = false;
    private boolean hasMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    private void initPresenter() {
        ViewPresenter presenter = getPresenter();
        // Any other presenter type, and null as well, ends creation with IllegalArgumentException
        // after the superclass onCreate has already run.
        if (!(presenter instanceof BasePagedPresenter)) {
            throw new IllegalArgumentException("LoadMoreListActivity should use a LoadMorePresenter");
        }
        loadMorePresenter = (BasePagedPresenter) presenter;
    }
}
