/*
 * Shows a list of users fetched through StrangerPresenter for a search condition, restoring the
 * last condition and result from FileCache on start and writing them back in onDestroy. On entry
 * with no cached result the condition dialog opens. Confirming it drops the cursor and requests a
 * new result. The footer button requests again with the current condition and does not reset the
 * cursor. onStrangerLoaded replaces the list contents in place and marks the result dirty so
 * saveState persists it, and tapping a row whose user has a non-empty qq copies that value to the
 * clipboard.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.StrangerPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.StrangerView;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.StrangeUser;
import com.talribex.swingers.model.entity.StrangerCondition;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.StrangerResponse;
import com.talribex.swingers.ui.adapter.StrangerAdapter;
import com.talribex.swingers.ui.base.LoadingListViewActivity;
import com.talribex.swingers.ui.dialog.StrangerConditionDialog;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.cache.FileCache;
import com.talribex.swingers.util.cache.StringSetCache;

import java.util.ArrayList;
import java.util.List;

public class InviteStrangerActivity extends LoadingListViewActivity implements StrangerView, StrangerConditionDialog.ConditionListener {

    /**
     * Backing list shared by reference with userAdapter; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new data.
     */
    private List<StrangeUser> users = new ArrayList<>();
    private StrangerAdapter userAdapter;
    private Button nextButton;

    private StrangerCondition condition;
    private StrangerResponse response;
    /**
     * These flags gate the writes in saveState, so a restored but unchanged result or condition is
     * not written back to disk.
     */
    private boolean responseDirty;
    private boolean conditionDirty;

    private StrangerPresenter strangerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.invite_user);

        showContent();
        // Must run before the check below, which decides from the restored response whether to
        // prompt for a condition; strangerPresenter is used here too, so createPresenter must
        // already have assigned it.
        loadSavedState();

        if (response == null) {
            showConditionDialog();
        } else {
            if (response.getUsers() != null) {
                users.addAll(response.getUsers());
            }
            // Hands the cached cursor back to the presenter, so a later request from the footer
            // button uses it rather than none.
            strangerPresenter.setCursor(response.getCursor());
        }

        userAdapter = new StrangerAdapter(this, users);
        setAdapter(userAdapter);
        // The footer button is hidden while the list is empty; this relies on setupListView having
        // assigned nextButton already.
        UiUtils.setVisibleOrGone(nextButton, users.size() > 0);

        AnalyticsHelper.onEvent(this, "invite_userslist");
    }

    private void showConditionDialog() {
        StrangerConditionDialog dialog = StrangerConditionDialog.newInstance(condition);
        dialog.setOnConditionConfirmedListener(this);
        dialog.showDialog(getSelf());
    }

    @Override
    protected ViewPresenter createPresenter() {
        // Kept in a field as well as returned, so later steps can set condition and cursor on the
        // same presenter.
        strangerPresenter = new StrangerPresenter();
        strangerPresenter.setLoaded(true);
        return strangerPresenter;
    }

    private void loadSavedState() {
        condition = (StrangerCondition) FileCache.readFromFile(this, "strange_condition");
        response = (StrangerResponse) FileCache.readFromFile(this, "strange_user_response");
    }

    /**
     * Deletes the cached result when there is none and writes it only if changed; the condition is
     * written only when non-null and changed, so a null condition leaves any cached file as it
     * was.
     */
    private void saveState() {
        if (response == null) {
            FileCache.deleteFile(this, "strange_user_response");
        } else if (responseDirty) {
            FileCache.writeToFile(this, response, "strange_user_response");
        }

        if (condition != null && conditionDirty) {
            FileCache.writeToFile(this, condition, "strange_condition");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuUtil.setupConfirmMenu(this, menu, new MenuDetail(R.string.filter, R.drawable.ic_filter,
            new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    showConditionDialog();
                    return true;
                }
            })
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveState();
        StringSetCache.save(this);
    }

    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);

        // header
        listView.addHeaderView(ResourceUtils.inflate(R.layout.list_header_invite_stranger));

        // footer
        View footerView = ResourceUtils.inflate(R.layout.list_footer_next_stranger);
        listView.addFooterView(footerView);

        // footer view
        nextButton = (Button) footerView.findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a condition there is nothing to query, so the dialog is shown instead of
                // a request.
                if (condition == null) {
                    showConditionDialog();
                } else {
                    strangerPresenter.setCondition(condition);
                    showLoadingMessage(R.string.loading);
                    strangerPresenter.request();
                }
            }
        });
    }

    @Override
    protected void onItemClick(ListView l, View v, int position, long id) {
        super.onItemClick(l, v, position, id);
        StrangeUser user = userAdapter.getItem(position);
        // Only rows whose user has a non-empty qq copy anything; other rows get just the
        // superclass handling.
        if (user != null && !TextUtils.isEmpty(user.qq)) {
            DensityUtil.copyToClipboard(this, "", user.qq);
            showToast(R.string.copied);
            AnalyticsHelper.onEvent(this, "invite_copy_qq");
        }
    }

    @Override
    public void onStrangerLoaded(StrangerResponse response) {
        // Marks the new result for saving in saveState, since it no longer matches what was
        // restored.
        responseDirty = true;

        this.response = response;
        List<StrangeUser> strangers = response.getUsers();

        users.clear();
        users.addAll(strangers);

        // Creates the adapter if none exists yet; otherwise the existing one is refreshed, because
        // users was changed in place.
        if (userAdapter == null) {
            userAdapter = new StrangerAdapter(this, users);
            setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }

        hideLoading();
        UiUtils.setVisibleOrGone(nextButton, users.size() > 0);
    }

    @Override
    public void onLoadError(HttpResponse response) {
        // A 403 code opens the upgrade dialog with the server message, or a local string when that
        // message is empty; any other error shows a fixed tip dialog.
        if (response.getCode() == 403) {
            String msg = response.getMsg();
            DialogUtils.showDiamondPayDialog(this,
                TextUtils.isEmpty(msg) ? getString(R.string.vip_for_search_user) : msg,
                getString(R.string.update_level));
        } else {
            DialogUtils.showCancelOkDialogCancelable(this,
                ResourceUtils.getString(R.string.tip), "没有更多符合条件的用户，请从右上角修改后再试",
                "确定", null, true);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        hideLoading();
    }

    @Override
    public void showReload() {
        hideLoading();
        // A failed load leaves users unchanged, so footer visibility is recomputed from the
        // current list.
        UiUtils.setVisibleOrGone(nextButton, users.size() > 0);
    }

    @Override
    public void onConditionConfirmed(StrangerCondition condition) {
        conditionDirty = true;
        this.condition = condition;
        
        strangerPresenter.setCondition(this.condition);
        // A new condition must not reuse the old cursor, so it is cleared before the request.
        strangerPresenter.setCursor((String) null);

        showLoadingMessage(R.string.loading);
        strangerPresenter.request();
    }
}
