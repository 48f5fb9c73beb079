/*
 * Base activity that switches one content frame between four states: content, loading, empty and
 * reload. The frame comes from activity_frame_loading. onContentChanged looks up the content and
 * loading views and the two view stubs, and each stub is inflated only the first time showEmpty or
 * showReload needs it. onCreate requires a NetworkPresenter; onStart asks it to refresh, onStop
 * cancels it, and the reload button refreshes again. Subclasses can change each stub's layout
 * before inflation and bind the inflated views afterwards.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.NetworkPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.LoadingView;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.util.ResourceUtils;

public abstract class LoadingActivity extends BaseActivity implements LoadingView {
    private ViewStub emptyStub;
    private ViewStub reloadStub;

    private View contentView;
    private View loadingView;
    /**
     * Null until the matching stub is inflated; setViewVisible skips null views, so hiding a state
     * that was never shown does nothing.
     */
    private View emptyView;
    private View reloadView;

    private TextView emptyTextView;

    private NetworkPresenter loadingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    private void initPresenter() {
        ViewPresenter presenter = getPresenter();
        // Any other presenter type, or null, throws after the superclass onCreate has run.
        if (!(presenter instanceof NetworkPresenter)) {
            throw new IllegalArgumentException("LoadingActivity must use a LoadingPresenter");
        }
        loadingPresenter = (NetworkPresenter) presenter;
    }

    @Override
    protected ViewGroup createContentFrame(LayoutInflater inflater, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.activity_frame_loading, null);
    }

    @Override
    public void onContentChanged() {
        // Runs each time the content changes, so the lookups below see the current frame.
        super.onContentChanged();
        findViews();
    }

    private void findViews() {
        contentView = findView(getContentFrame(), R.id.content_view);
        loadingView = findView(getContentFrame(), R.id.loading_view);
        emptyStub = (ViewStub) findView(getContentFrame(), R.id.empty_viewstub);
        reloadStub = (ViewStub) findView(getContentFrame(), R.id.reload_viewstub);
        // A layout without a stub leaves it null, and the matching state then shows nothing.
        if (emptyStub != null) {
            prepareEmptyStub(emptyStub);
        }

        if (reloadStub != null) {
            prepareReloadStub(reloadStub);
        }
    }

    @Override
    public void showContent() {
        setViewVisible(contentView, true);

        setViewVisible(loadingView, false);
        setViewVisible(emptyView, false);
        setViewVisible(reloadView, false);
    }

    @Override
    public void showLoadingView() {
        setViewVisible(contentView, false);

        setViewVisible(loadingView, true);
        setViewVisible(emptyView, false);
        setViewVisible(reloadView, false);
    }

    @Override
    public void showReload() {
        setViewVisible(contentView, false);

        setViewVisible(loadingView, false);
        setViewVisible(emptyView, false);
        // The stub is inflated once; later calls reuse reloadView, and bindReloadView runs only
        // right after that single inflation.
        if (reloadView == null && reloadStub != null) {
            reloadView = reloadStub.inflate();
            bindReloadView(reloadView);
        }
        if (reloadView != null) {
            setViewVisible(reloadView, true);
            View reloadButton = reloadView.findViewById(R.id.reload_btn);
            if (reloadButton != null) {
                // A new click listener is set on each showReload and replaces the previous one.
                reloadButton.setOnClickListener(new ClickHandler() {
                    @Override
                    public void onViewClicked(int id) {
                        reload();
                    }
                });
            }
        }
    }

    @Override
    public void showEmpty(String msg) {
        setViewVisible(contentView, false);

        setViewVisible(loadingView, false);
        setViewVisible(reloadView, false);
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            // emptyTextView is looked up once, together with the inflation; if the layout has no
            // empty_text view, msg is not shown.
            emptyTextView = (TextView) findView(emptyView, R.id.empty_text);
            bindEmptyView(emptyView);
        }
        if (emptyView != null) {
            setViewVisible(emptyView, true);
            if (emptyTextView != null) {
                emptyTextView.setText(msg);
            }
        }
    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                // Only hiding clears a running animation; showing leaves animations alone.
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start, including a return from another screen, refreshes through the presenter.
        loadPage();
    }

    /**
     * Loads the page. onStart calls it, so a subclass can hold the load back until it is ready.
     */
    public void loadPage() {
        loadingPresenter.refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Loading stops while the activity is not visible, and the next onStart loads again.
        loadingPresenter.cancel();
    }

    @Override
    public String getEmptyText() {
        return ResourceUtils.getString(R.string.no_data);
    }

    @Override
    public String getDefaultErrorMessage() {
        return getString(R.string.network_not_good);
    }

    protected void reload() {
        // Calls the presenter directly rather than loadPage, so an override of loadPage does not
        // change what the reload button does.
        loadingPresenter.refresh();
    }

    /**
     * Called from findViews before inflation, so a subclass can set the stub's layout resource
     * here, as SwipeRefreshActivity does.
     */
    protected void prepareEmptyStub(ViewStub stub) {
    }

    protected void prepareReloadStub(ViewStub stub) {
    }

    /**
     * Called once, right after the empty stub inflates and emptyTextView has been looked up.
     */
    protected void bindEmptyView(View emptyView) {
    }

    protected void bindReloadView(View reloadView) {
    }
}
