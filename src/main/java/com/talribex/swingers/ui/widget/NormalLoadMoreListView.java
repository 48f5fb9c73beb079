/*
 * List that asks a LoadMoreListener for more rows when scrolling stops near the end, and shows the
 * load state in a footer. The constructor registers the list as its own scroll listener. onScroll
 * records whether the end is reached, and onScrollStateChanged triggers loading once the scroll
 * goes idle there. The footer is created in setAdapter and switched among loading, failed and
 * hidden states by the public methods, which do nothing once removeFooter has run; hasMore gates
 * every load request and a failed state turns the footer into a retry button.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.util.UiUtils;

public class NormalLoadMoreListView extends MultiScrollListView implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private boolean atBottom;
	private View footerView;
	private TextView labelView;
	private TextView loadingLabel;
	private ProgressBar progressBar;
	private LoadMoreListener loadMoreListener;
	private boolean hasMore = true;
	private boolean loadFailed = false;

	public NormalLoadMoreListView(Context context) {
		this(context, null);
	}

	public NormalLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
        UiUtils.styleListView(this);
		// Through MultiScrollListView this adds a listener, so callers may still attach their own
		// scroll listeners.
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(LoadMoreListener l) {
		this.loadMoreListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& atBottom)
			triggerLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int vimn, int totalItemCount) {
		// Example: firstVisibleItem 10, 8 visible, 19 items gives 18 >= 18, so the list is at the
		// bottom; an empty list never is.
		atBottom = totalItemCount > 0
				&& firstVisibleItem + vimn >= totalItemCount - 1;
	}


	private void triggerLoadMore() {
		if (loadMoreListener != null) {
			if(hasMore) {
				showLoading();
				// After showLoading this clears a failed state; when the state changes, the footer
				// is shown as loading again.
				setLoadMoreFailed(false);
				loadMoreListener.onLoadMore();
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in before the adapter, since ListView on older platform versions accepts
		// footers only before setAdapter.
		ensureFooter();
		super.setAdapter(adapter);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// After half a second, a list whose last position is off screen shows the loading
				// footer ahead of reaching it.
				if (hasMore && getLastVisiblePosition() < getAdapter().getCount() - 1) {
					showLoading();
				}
			}
		}, 500);
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		// Turning hasMore back on does not show the footer; the next load request does.
		if (!hasMore) {
			hideLabels();
		}
	}

	public void setLoadMoreFailed(boolean loadFailed){
		// Acts only on a change, so repeated failures do not restyle the footer.
		if (this.loadFailed != loadFailed) {
			this.loadFailed = loadFailed;
			if (loadFailed) {
				showLoadFailed();
			} else {
				showLoading();
			}
		}
	}

	public void updateFooterAtEnd() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				final ListAdapter adapter = NormalLoadMoreListView.this.getAdapter();
				if (adapter != null) {
					if (NormalLoadMoreListView.this.getLastVisiblePosition() == adapter.getCount() - 1) {
						hideLabels();
					}
				}
			}
		}, 500);
	}

	private void ensureFooter() {
		if (footerView == null) {
			// Starts disabled and blank, and only showLoadFailed enables it, so a tap reaches
			// onClick only as a retry after a failure.
			footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more_footer, null);
			labelView = (TextView) footerView
					.findViewById(R.id.load_more_label);
			loadingLabel = (TextView) footerView
					.findViewById(R.id.load_more_label_loading);
			progressBar = (ProgressBar) footerView
					.findViewById(R.id.load_more_label_progress);
			footerView.setOnClickListener(this);
			footerView.setEnabled(false);
			hideLabels();
			addFooterView(footerView);
		}
	}

	public void showLoading() {
		if (footerView != null) {
			progressBar.setVisibility(View.VISIBLE);
			loadingLabel.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.GONE);

			footerView.setEnabled(false);
		}
	}

	public void showLoadFailed() {
		if (footerView != null) {
			progressBar.setVisibility(View.GONE);
			loadingLabel.setVisibility(View.GONE);
			labelView.setVisibility(View.VISIBLE);

			footerView.setEnabled(true);
		}
	}

	public void hideLabels() {
		if (footerView != null) {
			// INVISIBLE keeps the footer's height, unlike the GONE used to swap views in the other
			// states.
			labelView.setVisibility(View.INVISIBLE);
			loadingLabel.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);

			footerView.setEnabled(false);
		}
	}

	public void resetFooterState() {
		if (footerView != null) {
			labelView.setVisibility(View.INVISIBLE);
			loadingLabel.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);

			footerView.setEnabled(false);
		}
	}

	public void removeFooter() {
		if (footerView != null) {
			removeFooterView(footerView);
			// Cleared so the show methods become no-ops and a later setAdapter inflates a new
			// footer.
			footerView = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Goes through the same listener and hasMore checks as a scroll-triggered load.
		triggerLoadMore();
	}

}
