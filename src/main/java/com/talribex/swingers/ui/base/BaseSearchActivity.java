/*
 * Base screen for a searchable list: the action-bar SearchView feeds typed text into a debounced
 * search, and subclasses supply the results, the empty texts and history clearing. Text changes
 * post a search message delayed by getSearchDelay, submits post it at once, and each new query
 * drops the pending one, so onSearch sees only the latest text. An empty query cancels the pending
 * search and calls onEmptyQuery instead. showList, showEmptySearch and showEmptyHistory switch
 * between the list and the empty layout, and a touch scroll on the list clears search focus.
 */
package com.talribex.swingers.ui.base;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.widget.MultiScrollListView;
import com.talribex.swingers.util.UiUtils;

public abstract class BaseSearchActivity extends BaseActivity
        implements SearchView.OnCloseListener,
        SearchView.OnQueryTextListener {

    /**
     * Marks a pending search message; only this what-value is removed before a new query is
     * queued, and only it is routed to onSearch.
     */
    private static final int HANDLER_MSG_SEARCH = 85;

    @Bind(R.id.empty_result_layout)
    View mEmptyView;
    @Bind(R.id.listview)
    ListView mListView;
    @Bind(R.id.empty_text)
    TextView mTvEmptyText;

    private TextView clearHistoryView;
    private ImageView searchCloseButton;
    private SearchView searchView;
    private String queryHint = "";

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a finger-driven scroll clears focus; fling and idle states leave the search
            // field as it is.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                clearSearchFocus();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Called with a non-empty query, either after the debounce delay or at once on submit.
     */
    protected abstract void onSearch(String query);

    /**
     * Called when the clear-history footer is tapped, just before the empty-history view is shown.
     */
    protected abstract void onClearHistory();

    /**
     * Called for an empty or null query, after any pending search has been dropped.
     */
    protected abstract void onEmptyQuery();

    protected abstract String getEmptySearchText();

    protected abstract String getEmptyHistoryText();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_listview_with_empty_view, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass hook runs before the footer is added, so it sees the list without the
        // history footer.
        setupListView(mListView);
        View footerView = View.inflate(this, R.layout.footer_search_info_history, null);
        clearHistoryView = (TextView) findView(footerView, R.id.clear_hitory_tv);
        mListView.addFooterView(footerView);

        // Clearing history goes straight to the empty-history state, which also hides the list and
        // stops the focus-clearing scroll listener.
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearHistory();
                showEmptyHistory();
            }
        });
    }

    protected void setupListView(ListView listView) {
    }

    public void setAdapter(final ListAdapter adapter) {
        // Setting an adapter also reattaches the scroll listener, undoing a detach done by
        // showEmptyHistory.
        synchronized (this) {
            mListView.setAdapter(adapter);
            attachScrollListener(mListView);
        }
    }

    protected void showList() {
        UiUtils.setVisibleOrGone(mListView, true);
        UiUtils.setVisibleOrGone(mEmptyView, false);
        // The clear-history footer is hidden whenever results are listed.
        UiUtils.setVisibleOrGone(clearHistoryView, false);
    }

    protected void showEmptySearch() {
        UiUtils.setVisibleOrGone(mListView, false);
        UiUtils.setVisibleOrGone(mEmptyView, true);
        // Unlike showEmptyHistory, this leaves the scroll listener attached.
        mTvEmptyText.setText(getEmptySearchText());
    }

    protected void showEmptyHistory() {
        UiUtils.setVisibleOrGone(mListView, false);
        UiUtils.setVisibleOrGone(mEmptyView, true);

        detachScrollListener(mListView);
        mTvEmptyText.setText(getEmptyHistoryText());
    }

    private void attachScrollListener(ListView listView) {
        listView.setOnScrollListener(scrollListener);
    }

    private void detachScrollListener(ListView listView) {
        // On a MultiScrollListView only this listener is removed; on a plain ListView the single
        // scroll-listener slot is cleared.
        if (listView instanceof MultiScrollListView) {
            ((MultiScrollListView) listView).removeOnScrollListener(scrollListener);
        } else {
            listView.setOnScrollListener(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
            // If the menu has no search item, searchView keeps whatever value it already had.
            searchView = (SearchView) searchMenuItem.getActionView();
        }
        if (searchView != null) {
            setupSearchView(searchView);
            // The close button starts hidden; clicking it empties the query without submitting,
            // which reaches onQueryTextChange with an empty string and so onEmptyQuery.
            searchCloseButton = (ImageView) findView(searchView, R.id.search_close_btn);
            ImageView magIcon = (ImageView) findView(searchView, R.id.search_mag_icon);
            magIcon.setVisibility(View.GONE);
            magIcon.setImageDrawable(null);
            searchCloseButton.setVisibility(View.GONE);
            searchCloseButton.setOnClickListener(new ClickHandler() {
                @Override
                public void onViewClicked(int id) {
                    searchView.setQuery("", false);
                    searchCloseButton.setVisibility(View.GONE);
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void setupSearchView(SearchView searchView) {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // show the search field expanded right away
        searchView.setIconified(false);
        // queryHint holds any hint given through setQueryHint before the menu existed.
        searchView.setQueryHint(queryHint);
        searchView.setOnCloseListener(this);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit skips the delay.
        search(query, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        search(query, false);
        return true;
    }

    @Override
    public boolean onClose() {
        // Returning true tells the SearchView the close was handled, so it does not clear or
        // collapse itself.
        return true;
    }

    private void search(String query, boolean forceSearch) {
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(query)) {
            removeMessages(HANDLER_MSG_SEARCH);
            onEmptyQuery();
        } else {
            Message msg = Message.obtain();
            msg.what = HANDLER_MSG_SEARCH;
            msg.obj = query;
            // Removing before sending matters, since removing after would also drop the new
            // message. Example with the 400 ms default: typing "a" and then "ab" 150 ms later
            // replaces the first message, so onSearch runs once with "ab" about 400 ms after the
            // second key.
            removeMessages(HANDLER_MSG_SEARCH);
            if (forceSearch) {
                sendMessage(msg);
            } else {
                sendMessageDelayed(msg, getSearchDelay());
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == HANDLER_MSG_SEARCH) {
            onSearch((String) msg.obj);
        } else {
            // Any other message code goes to the base class.
            super.handleMessage(msg);
        }
    }

    protected void setQueryHint(String hint) {
        if (searchView != null) {
            searchView.setQueryHint(hint);
        }
        // Stored so that setupSearchView applies the hint to a SearchView created later.
        this.queryHint = hint;
    }

    protected void clearSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * Debounce delay in milliseconds for typed text; subclasses may override it.
     */
    protected long getSearchDelay() {
        return 400;
    }
}
