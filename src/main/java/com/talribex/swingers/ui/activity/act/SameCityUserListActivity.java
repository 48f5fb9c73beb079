/*
 * Shows a paged list of users that match a search condition, which defaults to the signed-in
 * user's own province and city. On creation it adds a footer bar with previous, next and
 * page-number controls. It then loads the last saved condition from a file cache, or builds a
 * default one, and opens the condition dialog. Choosing a condition in that dialog is what sends
 * the first request. Every request goes through the presenter, which answers through onUsersLoaded
 * and setTotalPages; those callbacks are the only places the page state changes, and the condition
 * is written back to the cache when the activity is destroyed.
 */
package com.talribex.swingers.ui.activity.act;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.SameCityUsersPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.UserListView;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.entity.UserSearchCondition;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.adapter.SameCityUserAdapter;
import com.talribex.swingers.ui.callback.IndexListener;
import com.talribex.swingers.ui.base.LoadingListViewActivity;
import com.talribex.swingers.ui.dialog.NumberPickerDialog;
import com.talribex.swingers.ui.dialog.UserSearchConditionDialog;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.cache.FileCache;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SameCityUserListActivity extends LoadingListViewActivity implements UserListView, UserSearchConditionDialog.ConditionListener {
    private View mFooterView;
    private List<User> mUserList = new ArrayList<User>();

    /**
     * 1-based page last reported by the presenter; the prev, next and picker controls request
     * pages relative to it but never change it themselves.
     */
    private int mCurrentPage = 1;
    /**
     * Stays 0 until setTotalPages is called, and while it is 0 the next button and the page picker
     * do nothing.
     */
    private int totalPages;

    private TextView mCurrent;

    private UserSearchCondition mSearchCondition;
    private SameCityUsersPresenter mDataSource;
    private SameCityUserAdapter mUserAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.roam);

        // Runs before the footer exists, so the footer toggle in the override is skipped here.
        showContent();

        //添加分页的栏
        if (getContentFrame().getParent() instanceof FrameLayout) {

            // The footer is added only when the content frame sits in a FrameLayout; otherwise
            // mFooterView and mCurrent stay null and every footer toggle below is skipped.
            final FrameLayout parent = (FrameLayout) getContentFrame().getParent();
            mFooterView = ResourceUtils.inflateWithParent(R.layout.list_footer_search_page,
                    parent, false);
            parent.addView(mFooterView);

            mFooterView.findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToPreviousPage();
                }
            });
            mFooterView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNextPage();
                }
            });
            mFooterView.findViewById(R.id.current).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No total has arrived yet, so the picker would have no valid range.
                    if (totalPages < 1) {
                        return;
                    }
                    // The picker range is 1..totalPages and it opens at the current page; on page
                    // 2 of 7 it opens at 2 with bounds 1 and 7.
                    NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getSelf(), 1, totalPages);
                    builder.setTitle("选择页码");
                    builder.setValue(mCurrentPage);
                    builder.setListener(new IndexListener() {
                        @Override
                        public void onIndex(int index) {
                            // Picking the page already shown sends no request.
                            if (index != mCurrentPage) {
                                showLoadingMessage(R.string.loading);
                                mDataSource.setPage(index);
                                mDataSource.request();
                            }
                        }
                    });

                    builder.build().show();
                }
            });
            mCurrent = findView(mFooterView, R.id.current);
            // Hidden until showContent runs again after data arrives.
            UiUtils.setVisibleOrGone(mFooterView, false);
        }


        final User currentUser = SessionManager.getInstance().getCurrentUser();
        // city holds the user's province and area holds the user's city; both are replaced by a
        // fixed pair only when the province is empty.
        String city = currentUser.province;
        String area = currentUser.city;
        if (TextUtils.isEmpty(city)) {
            city = "广东";
            area = "广州";
        }

        // Reads the condition that onDestroy cached; only when nothing was cached is the default
        // below built from the location above.
        findViews();
        if (mSearchCondition == null) {
            mSearchCondition = new UserSearchCondition();
            mSearchCondition.province = city;
            mSearchCondition.city = area;
            // Default search covers ages 25 to 35 with type 1.
            mSearchCondition.minAge = 25;
            mSearchCondition.maxAge = 35;
            mSearchCondition.type = 1;
        }

        //弹出条件输入对话框
        showSearchConditionDialog();
    }

    private void findViews() {
        mSearchCondition = (UserSearchCondition) FileCache.readFromFile(getSelf(), "search_user_condition");
    }

    /**
     * 保存条件到本地
     */
    private void saveSearchCondition() {
        if (mSearchCondition != null) {
            FileCache.writeToFile(getSelf(), mSearchCondition, "search_user_condition");
        }
    }

    /**
     * 弹出条件筛选的对话框
     */
    private void showSearchConditionDialog() {
        final UserSearchConditionDialog dialog = UserSearchConditionDialog.newInstance(mSearchCondition);
        dialog.setListener(this);
        dialog.showDialog(getSelf());
    }

    @Override
    protected void setupListView(ListView listView) {
        // Adds 40dp of bottom padding so the last rows can scroll clear of the footer laid over
        // the same FrameLayout.
        super.setupListView(listView);
        //设置ListView的间隙
        listView.setPadding(0, 0, 0, DensityUtil.dip2px(this, 40));
    }

    @Override
    protected ViewPresenter createPresenter() {
        mDataSource = new SameCityUsersPresenter();
        // Kept in mDataSource because the paging buttons, the page picker and the condition
        // callback all send their requests through it.
        mDataSource.setLoaded(true);
        return mDataSource;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuUtil.setupConfirmMenu(this, menu, new MenuDetail(R.string.filter, R.drawable.ic_filter,
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showSearchConditionDialog();
                        return true;
                    }
                }));
    }

    @Override
    public void showContent() {
        super.showContent();
        if (mFooterView != null) {
            UiUtils.setVisibleOrGone(mFooterView, true);
        }
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        if (mFooterView != null) {
            UiUtils.setVisibleOrGone(mFooterView, false);
        }
    }

    @Override
    public void showEmpty(String msg) {
        super.showEmpty(msg);
        if (mFooterView != null) {
            UiUtils.setVisibleOrGone(mFooterView, false);
        }
    }

    @Override
    public void showReload() {
        // If a failure comes after a page is already shown, that page stays on screen; the reload
        // view appears only when no users are listed, and the footer stays visible so paging still
        // works.
        if (mUserList.size() == 0) {
            super.showReload();

            if (mFooterView != null) {
                UiUtils.setVisibleOrGone(mFooterView, true);
            }
        }
    }

    private void goToPreviousPage() {
        // Page 1 is the lower bound; below it only a toast is shown.
        if (mCurrentPage > 1) {
            showLoadingMessage(R.string.loading);
            mDataSource.setPage(mCurrentPage - 1);
            mDataSource.request();
        } else {
            showToast("已到最前一页");
        }
    }

    private void goToNextPage() {
        // Also refuses while totalPages is still 0. For example, on page 3 of 5 this requests page
        // 4, and the label changes only once onUsersLoaded reports page 4.
        if (totalPages > 0 && mCurrentPage < totalPages) {
            showLoadingMessage(R.string.loading);
            mDataSource.setPage(mCurrentPage + 1);
            mDataSource.request();
        } else {
            showToast("已到最后一页");
        }
    }


    @Override
    protected void onItemClick(ListView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        //统计用户进入，条件查找
        AnalyticsHelper.onEvent(getSelf(), "user_in", "条件查找");
        // Logs an analytics event, then opens the profile of the user the adapter holds at the
        // clicked position.
        Navigator.openUserProfile(this, (User) mUserAdapter.getItem(position));
    }

    @Override
    public void onUsersLoaded(List<User> users, int page) {
        setCurrentPage(page);

        //加入数据列表
        mUserList.clear();
        // The list is replaced, not appended, so each load shows exactly one page.
        mUserList.addAll(users);

        // The first load creates the adapter over mUserList and attaches it; later loads reuse it
        // and jump back to the top row.
        if (mUserAdapter == null) {
            mUserAdapter = new SameCityUserAdapter(this, mUserList);
            setAdapter(mUserAdapter);
        } else {
            mUserAdapter.notifyDataSetChanged();
            getListView().setSelection(0);
        }
    }

    private void setCurrentPage(int page) {
        mCurrentPage = page;
        if (mCurrent != null) {
            // Writes the page number into a fixed label format, so page 4 fills the placeholder
            // with 4.
            mCurrent.setText(String.format("第%s页", page));
        }
    }

    @Override
    public void setTotalPages(int total) {
        totalPages = total;
    }

    @Override
    public void onVipRequired(HttpResponse errorResponse) {
        String message;
        // Uses the server's message when one is present, otherwise a local string, then offers the
        // upgrade dialog.
        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getMsg())) {
            message = errorResponse.getMsg();
        } else {
            message = getString(R.string.vip_for_search_user);
        }
        DialogUtils.showDiamondPayDialog(this, message, getString(R.string.update_level));
    }

    @Override
    public void onConditionSelected(UserSearchCondition condition) {
        showLoadingMessage(R.string.loading);
        this.mSearchCondition = condition;
        // The title becomes the province and the city joined by a space.
        setTitle(String.format("%s %s", this.mSearchCondition.province, this.mSearchCondition.city));
        mDataSource.setSearchCondition(this.mSearchCondition);
        // Any new condition restarts the paging from page 1.
        mDataSource.setPage(1);
        mDataSource.request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves under the same key that findViews reads, so the next opening starts with this
        // condition.
        saveSearchCondition();
    }
}
