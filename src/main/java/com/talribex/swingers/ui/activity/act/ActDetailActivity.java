/*
 * Shows one act, identified by the "act" intent extra, as a list header above a list of visitors.
 * ActDetailPresenter loads the act into onActLoaded, which fills the header and checks whether the
 * current user is the sponsor. A sponsor gets an ActVisitorsPresenter paging visitors into
 * onUsersLoaded, plus a bottom bar to delete or edit the act. Other users get a fixed footer and
 * no paging. A successful delete broadcasts the act-changed action and closes the screen. Header
 * taps open the sponsor's profile, a map dialog or the full-size picture, and do nothing until an
 * act has loaded.
 */
package com.talribex.swingers.ui.activity.act;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ActDetailPresenter;
import com.talribex.swingers.presenter.ActVisitorsPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.ActView;
import com.talribex.swingers.view.UserGridView;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.adapter.UserAndPartnerAdapter;
import com.talribex.swingers.ui.adapter.UserNearbyAdapter;
import com.talribex.swingers.ui.base.BaseLoadMoreBottomActivity;
import com.talribex.swingers.ui.dialog.ActMapDialog;
import com.talribex.swingers.ui.viewholder.ButterKnifeViewHolder;
import com.talribex.swingers.ui.viewholder.UserAndPartnerItemViewHolder;
import com.talribex.swingers.ui.widget.NormalLoadMoreListView;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.DateUtils;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */

public class ActDetailActivity extends BaseLoadMoreBottomActivity implements ActView, UserGridView {

    /**
     * An empty act id finishes the screen at once.
     */
    private String actId;
    /**
     * Set by onActLoaded. The header click handlers and remainingTime read it, so it stays null
     * until the first load.
     */
    private Act act;

    private ActDetailPresenter actPresenter;
    /**
     * Created only when the current user sponsors the act, and then reused by later loads.
     */
    private ActVisitorsPresenter userListPresenter;

    private ActHeaderViewHolder headerHolder;
    private UserNearbyAdapter userAdapter;

    /**
     * These two flags stop onActLoaded from adding the footer or the bottom bar a second time when
     * the act is loaded again.
     */
    private boolean footerAdded;
    private boolean bottomBarAdded;

    /**
     * A backing list shared with userAdapter. onUsersLoaded changes it in place and then notifies
     * the adapter.
     */
    private List<User> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate so that createPresenter already has it, should the
        // base class ask for the presenter during its own onCreate.
        this.actId = Navigator.getStringExtra(getIntent(), "act");
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(actId)) {
            finish();
        } else {
            // The title stays empty until onActLoaded sets the formatted act title.
            setTitle("");
            setupHeader();
        }
    }

    @Override
    protected ViewPresenter createPresenter() {
        this.actPresenter = new ActDetailPresenter(this.actId);
        return this.actPresenter;
    }

    private void setupHeader() {
        ListView list = getListView();
        View header = LayoutInflater.from(this).inflate(R.layout.list_header_act_detail, null);
        list.addHeaderView(header);
        this.headerHolder = new ActHeaderViewHolder(header);
        this.userAdapter = new UserNearbyAdapter(this, this.users);
        setAdapter(this.userAdapter);
    }

    private void addFooter() {
        ListView list = getListView();
        if (list instanceof NormalLoadMoreListView) {
            ((NormalLoadMoreListView) list).removeFooter();
        }
        list.addFooterView(LayoutInflater.from(this).inflate(R.layout.list_footer_act_detail, null));
    }

    private void setupBottomBar() {
        // Pads the list's bottom by 60dp so its last rows can scroll clear of the bottom bar added
        // next.
        int height = DensityUtil.dp2px((Context) this, 60);
        getListView().setPadding(0, 0, 0, height);

        View view = getContentLayout();
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // With attachToRoot set to true, inflate returns parent itself, so the findViewById
            // calls below search all of parent for the delete and modify buttons.
            View bottom = LayoutInflater.from(this).inflate(R.layout.include_act_detail_bottom, parent, true);

            View deleteBtn = bottom.findViewById(R.id.delete_act);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion only runs after the user confirms in the dialog. The outcome
                    // arrives in onDeleteSuccess or onDeleteFailed.
                    DialogUtils.showCancelOkDialog(getSelf(),
                            ResourceUtils.getString(R.string.tip),
                            ResourceUtils.getString(R.string.delete_act),
                            ResourceUtils.getString(R.string.delete),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    actPresenter.remove();
                                }
                            });
                }
            });

            View modifyBtn = bottom.findViewById(R.id.modify_act);
            modifyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the publish screen with the loaded act for editing. The bar is only
                    // added from onActLoaded, so act is set by the time it can be tapped.
                    Navigator.openActPublish(getSelf(), act);
                }
            });
        }
    }

    @Override
    public void onActLoaded(Act act) {
        this.act = act;
        setTitle(ResourceUtils.getFormattedString(R.string.act_title, act.title));

        // equals against act.sponsor decides the branch below: the visitor list with the edit bar,
        // or the plain footer.
        boolean isSponsor = SessionManager.getInstance().getCurrentUser().equals(this.act.sponsor);
        this.headerHolder.bindAct(this.act, isSponsor);

        // end_time is in seconds and is scaled to milliseconds before comparing. For example, if
        // end_time*1000 is 7,200,000 ms past now, diff is 7,200,000 and is formatted as elapsed
        // hours. Zero or less shows the ended label.
        long diff = remainingTime();
        if (diff <= 0L) {
            TextViews.setText(this.headerHolder.tvCountdown, "已结束");
        } else {
            String hint = "有效倒计时：" + com.talribex.swingers.util.DateUtils.formatElapsedHours(diff);
            TextViews.setText(this.headerHolder.tvCountdown, hint);
        }

        if (isSponsor) {
            // The visitor presenter is created and registered only once. Each load reattaches it
            // and refreshes it from the first page.
            if (this.userListPresenter == null) {
                this.userListPresenter = new ActVisitorsPresenter(this.actId);
                this.addPresenter(this.userListPresenter);
            }
            this.userListPresenter.attachView(this);
            this.userListPresenter.refresh();

            if (!this.bottomBarAdded) {
                this.bottomBarAdded = true;
                setupBottomBar();
            }
        } else {
            // Non-sponsors see no visitors, so load-more is switched off.
            setLoadingMore(false);
            if (!this.footerAdded) {
                this.footerAdded = true;
                addFooter();
            }
        }
    }

    @Override
    public void onDeleteSuccess(HttpResponse response) {
        showToast(R.string.deleted);

        // NearbyActActivity listens for this local broadcast action and reloads its list when it
        // arrives.
        BroadcastUtil.sendLocalBroadcast(getSelf(), "com.talribex.swingers.action_act_changed");

        finish();
    }

    @Override
    public void onDeleteFailed(HttpResponse response) {
        showResponseOrDefault(response, R.string.delete_failed);
    }

    @Override
    public void onUsersLoaded(List<User> users, int page) {
        // A first page replaces the list and later pages append to it. A null page adds nothing
        // but still updates the hint and the footer.
        if (this.userListPresenter.isFirstPage(page)) {
            this.users.clear();
        }
        if (users != null) {
            this.users.addAll(users);
        }

        // The browse hint shows only when at least one visitor is listed, which overrides the
        // value bindAct gave it.
        UiUtils.setVisibleOrGone(this.headerHolder.tvBrowse, this.users.size() > 0);

        this.userAdapter.notifyDataSetChanged();

        resetFooterState();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Positions outside users return early. For example, with 3 users, position 3 or -1 opens
        // nothing.
        if (position < 0 || position >= this.users.size()) {
            return;
        }

        User user = this.users.get(position);
        if (user != null) {
            AnalyticsHelper.onEvent(getSelf(), "user_in", "活动详情");
            // Tags the user with source_id 3 before opening the profile, the same as a tap on the
            // sponsor row.
            user.source_id = 3;
            Navigator.openUserProfile(this, user);
        }
    }

    /**
     * Wraps the list header views. bindAct fills them from an Act, and the click handlers read the
     * outer activity's act field.
     */
    class ActHeaderViewHolder extends ButterKnifeViewHolder {

        @Bind(R.id.act_photo) SimpleDraweeView sdvPhoto;

        @Bind(R.id.act_location) TextView tvLocation;
        @Bind(R.id.act_countdown) TextView tvCountdown;
        @Bind(R.id.browser) TextView tvBrowse;

        UserAndPartnerItemViewHolder sponsorHolder;
        User sponsor;

        ActHeaderViewHolder(View itemView) {
            super(itemView);

            // The sponsor row uses UserAndPartnerItemViewHolder for its content. Its click is
            // bound separately, to onSponsorClick.
            View sponsor = itemView.findViewById(R.id.sponsor);
            this.sponsorHolder = new UserAndPartnerItemViewHolder(sponsor);
        }

        @OnClick(R.id.sponsor)
        void onSponsorClick() {
            // sponsor is only set by bindAct, so taps before the first load do nothing.
            if (sponsor != null) {
                AnalyticsHelper.onEvent(ActDetailActivity.this.getSelf(), "user_in", "活动详情");
                sponsor.source_id = 3;
                Navigator.openUserProfile(ActDetailActivity.this.getSelf(), sponsor);
            }
        }

        @OnClick(R.id.act_location)
        void onLocationClick() {
            if (ActDetailActivity.this.act != null) {
                ActMapDialog.newInstance(ActDetailActivity.this.act).showDialog(ActDetailActivity.this.getSelf());
            }
        }

        @OnClick(R.id.act_photo)
        void onPhotoClick() {
            // Opens the image browser only when the act has a picture, with both
            // isRemoveWhenFinish and hasTimer off.
            if(ActDetailActivity.this.act != null && ActDetailActivity.this.act.picture != null) {
                ImageBrowseParam param = new ImageBrowseParam();
                param.uri = ImageLoader.parseUri(ActDetailActivity.this.act.picture);
                param.isRemoveWhenFinish = false;
                param.hasTimer = false;
                Navigator.openImageBrowser(ActDetailActivity.this.getSelf(), param);
            }
        }

        void bindAct(Act act, boolean showBrowseHint) {
            // Kept so that onSponsorClick can open this user's profile later.
            this.sponsor = act.sponsor;

            ImageLoader.displayImage(this.sdvPhoto, act.picture);

            String distance = SessionManager.getInstance().formatDistance(act);
            // The location line embeds the distance that SessionManager formats from the act.
            TextViews.setText(this.tvLocation, String.format("距离%s[点击打开地图]", distance));

            UiUtils.setVisibleOrGone(this.tvBrowse, showBrowseHint);

            // Fills the sponsor row with the sponsor and their partner.
            this.sponsorHolder.bindUserAndPartner(this.sponsor, this.sponsor.partner);
        }

    }

    private long remainingTime() {
        return (this.act.end_time * 1000L) - System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.userListPresenter != null) {
            // Only the visitor presenter, which may never have been created, is detached here.
            this.userListPresenter.detachView(false);
        }
    }

}
