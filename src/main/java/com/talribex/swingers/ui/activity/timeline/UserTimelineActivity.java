/*
 * Shows one timeline post belonging to a given user: a blurred preview picture, the poster and
 * partner, and text that collapses to five lines. It also offers actions to unlock the full
 * picture, comment, report or load the next post. The activity is the view side of
 * TimelineDetailPresenter: click handlers call the presenter, which answers through the
 * TimelineDetailView and report callbacks, and those callbacks store the post in mTimeline and
 * rebind the views. checkSavedState must set mUser before onCreate's title and createPresenter
 * read it. Unlocking is a two-step state held in mLargePictureUnlocked and mLargePictureUrl, and
 * the flag is reset for each newly bound post.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.TimelineDetailPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.TimelineDetailView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.Timeline;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LargePictureResponse;
import com.talribex.swingers.model.response.TimelineDetailResponse;
import com.talribex.swingers.ui.activity.chat.a.EmoticonSpanner;
import com.talribex.swingers.ui.activity.user.BindPartnerAccountActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.dialog.TimelineReportDialog;
import com.talribex.swingers.ui.viewholder.UserAndPartnerItemViewHolder;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserTimelineActivity extends LoadingActivity implements TimelineDetailView, TimelineReportDialog.ReportListener {

    @Bind(R.id.timeline_image)
    SimpleDraweeView mSdvImage;
    @Bind(R.id.timeline_unlock)
    TextView mTvUnlock;
    @Bind(R.id.timeline_content)
    TextView mTvContent;
    @Bind(R.id.user_layout)
    View mUserLayout;
    @Bind(R.id.timeline_comment)
    Button mBtnComment;
    @Bind(R.id.timeline_next)
    Button mBtnNext;
    @Bind(R.id.timeline_content_expand)
    TextView mTvExpand;
    @Bind(R.id.timeline_content_layout)
    View mContentLayout;

    /**
     * mUser is the profile owner passed to start. mTimeline stays null until a post is received,
     * so handlers that need it return early.
     */
    private BaseUser mUser;
    private Timeline mTimeline;
    private User mTimelineUser;
    private TimelineDetailPresenter mPresenter;
    private String mLargePictureUrl;
    /**
     * True once the presenter has returned the large picture for the post on screen; bindTimeline
     * sets it back to false for every new post.
     */
    private boolean mLargePictureUnlocked;

    private boolean mContentExpanded;
    /**
     * Pixel width used to measure how many lines the post text wraps to, before the view is laid
     * out.
     */
    private int mContentWidth;

    /**
     * The user travels as an extra under the key "user", which checkSavedState reads back through
     * Navigator.getSerializableExtra.
     */
    public static void start(Activity activity, BaseUser user) {
        Intent intent = new Intent(activity, UserTimelineActivity.class);
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

    /**
     * Created on the first bind that has a poster and reused for later posts.
     */
    private UserAndPartnerItemViewHolder mPartnerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on mUser having been read from the intent in checkSavedState before this point.
        setTitle(mUser.nickname == null ? "" : mUser.nickname);
        // Screen width minus a 13dp margin converted to pixels; on a 1080 px wide screen at
        // density 3 that is 1080 − 39 = 1041.
        mContentWidth = ScreenUtil.getScreenSize(this)[0] - DensityUtil.dp2px((Context) this, 13);
    }

    @Override
    protected void checkSavedState(Bundle savedState) {
        super.checkSavedState(savedState);
        Intent intent = getIntent();
        mUser = (BaseUser) Navigator.getSerializableExtra(intent, "user");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_timeline_detail, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        // The presenter is keyed by the profile owner's uid, so mUser must already be set when
        // this runs.
        mPresenter = new TimelineDetailPresenter(mUser.uid);
        return mPresenter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuDetail menuDetail = new MenuDetail(R.string.report, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reporting needs a timeline id, so until a post has loaded the menu click is
                // consumed without showing the dialog.
                if (mTimeline == null) {
                    return true;
                }
                TimelineReportDialog dialog = TimelineReportDialog.newInstance();
                // The dialog calls report() on this activity with the content the user chose.
                dialog.setListener(UserTimelineActivity.this);
                dialog.showDialog(getSelf());
                return true;
            }
        });
        return MenuUtil.setupConfirmMenu(this, menu, menuDetail);
    }

    @OnClick(R.id.timeline_unlock)
    void onUnlockClick() {
        if (mTimeline == null) {
            return;
        }

        // The first click requests an unlock; after showLargePicture succeeds, later clicks reopen
        // the stored URL without another request.
        if (mLargePictureUnlocked) {
            if (mLargePictureUrl != null) {
                openImageBrowser(mLargePictureUrl);
            }
        } else {
            // Only the first large-picture key is sent; a post with no keys makes the click do
            // nothing.
            if (mTimeline.large_picture_keys != null && mTimeline.large_picture_keys.size() > 0) {
                String pictureKey = mTimeline.large_picture_keys.get(0);
                mPresenter.unlockPicture(pictureKey, mTimeline.timeline_id);
            }
        }
    }

    @OnClick(R.id.timeline_comment)
    void onCommentClick() {
        // 评论朋友圈
        if (mTimeline == null) {
            return;
        }
        // The comment screen gets the profile owner's uid together with the current post's id.
        CommentTimelineActivity.start(this, mUser.uid, mTimeline.timeline_id);
    }

    @OnClick(R.id.timeline_next)
    void onNextClick() {
        mPresenter.loadTimeline();
    }

    @OnClick(R.id.user_layout)
    void onUserClick() {
        if (mTimelineUser != null) {
            AnalyticsHelper.onEvent(getSelf(), "user_in", "圈");
            // source_id is changed on the poster object itself, so the 0 stays on mTimelineUser
            // after returning from the profile.
            mTimelineUser.source_id = 0;
            Navigator.openUserProfile(this, mTimelineUser);
        }
    }

    @OnClick(R.id.timeline_content_expand)
    void onExpandClick() {
        // Toggles between five lines with the expand label and unlimited lines with the collapse
        // label. mContentExpanded is flipped afterwards, so it always matches the state just
        // applied.
        if (mContentExpanded) {
            // click to collapse
            mTvContent.setMaxLines(5);
            TextViews.setText(mTvExpand, "全文");
        } else {
            // expand
            mTvContent.setMaxLines(Integer.MAX_VALUE);
            TextViews.setText(mTvExpand, "收起");
        }
        mContentExpanded = !mContentExpanded;
    }

    /**
     * Fixed flags and a source type are passed to the browser; the poster's uid goes into tuid
     * only when the post carries a user.
     */
    private void openImageBrowser(String url) {
        ImageBrowseParam param = new ImageBrowseParam();
        param.uri = ImageLoader.parseUri(url);
        param.isRemoveWhenFinish = true;
        param.hasTimer = true;
        param.imageSourceType = 3;
        if (mTimeline.user != null) {
            param.tuid = mTimeline.user.uid;
        }
        Navigator.openImageBrowser(this, param);
    }

    @Override
    public void showTimelineDetail(TimelineDetailResponse response) {
        Timeline timeline = response.getTimeline();
        // A response without a timeline leaves the previous post and its views as they were.
        if (timeline != null) {
            mTimeline = timeline;
            bindTimeline(timeline);
        }
    }

    private void bindTimeline(Timeline timeline) {

        // A new post starts locked, even if the previous one was unlocked.
        mLargePictureUnlocked = false;

        // 图片
        if (timeline.min_picture_urls != null && timeline.min_picture_urls.size() > 0) {
            String picture = timeline.min_picture_urls.get(0);
            // Only the first thumbnail is shown, blurred; when a post has no thumbnails, the
            // previous image stays in the view.
            ImageLoader.displayBlurredImage(mSdvImage, picture, 1, 2);
        }

        mTimelineUser = timeline.user;

        if (mTimelineUser != null) {
            // The holder is built around mUserLayout once, with its border hidden, and then
            // rebound for each post.
            if (mPartnerHolder == null) {
                mPartnerHolder = new UserAndPartnerItemViewHolder(mUserLayout);
                mPartnerHolder.setBorderVisible(false);
            }
            UiUtils.setVisibleOrGone(mUserLayout, true);
            mPartnerHolder.bindUserAndPartner(mTimelineUser, mTimelineUser.partner);
        } else {
            UiUtils.setVisibleOrGone(mUserLayout, false);
        }


        // 解锁
        TextViews.setText(mTvUnlock, "解锁照片");

        // 文字
        if (TextUtils.isEmpty(timeline.content)) {
            // Empty or null content hides the whole text block, including the expand toggle.
            UiUtils.setVisibleOrGone(mContentLayout, false);
        } else {
            UiUtils.setVisibleOrGone(mContentLayout, true);
            Spannable spannable = EmoticonSpanner.toEmoticonSpannable(getContext(), timeline.content);
            mTvContent.setText(spannable, TextView.BufferType.SPANNABLE);
            // 默认显示5行
            mContentExpanded = false;
            // Every new post starts collapsed to five lines before its length is measured.
            mTvContent.setMaxLines(5);
            // Counting uses mContentWidth rather than the view's laid-out width. For example, text
            // that wraps to 7 lines shows the toggle with the expand label, while 5 or fewer lines
            // hides it.
            int mLineCount = TextViews.countLines(mTvContent, mContentWidth, spannable);
            if (mLineCount <= 5) {
                UiUtils.setVisibleOrGone(mTvExpand, false);
            } else {
                UiUtils.setVisibleOrGone(mTvExpand, true);
                TextViews.setText(mTvExpand, "全文");
            }
        }
    }

    @Override
    public void showLargePicture(LargePictureResponse response) {
        // The URL is stored so later clicks can reopen it. The label and flag change even when the
        // URL is null, and onUnlockClick then does nothing.
        mLargePictureUrl = response.getLarge_pic_url();
        if (mLargePictureUrl != null) {
            openImageBrowser(mLargePictureUrl);
        }
        TextViews.setText(mTvUnlock, "点击查看");
        mLargePictureUnlocked = true;
    }

    @Override
    public void onUnlockFailed(LargePictureResponse response) {
        showToast("解锁失败");
        // Keeping the flag false means the next click on the unlock view sends the unlock request
        // again.
        mLargePictureUnlocked = false;
    }

    @Override
    public void onRefreshSuccess(TimelineDetailResponse response) {
        mTimeline = response.getTimeline();
        // Replaces the current post with the response's timeline and rebinds all views from it.
        bindTimeline(mTimeline);
    }

    @Override
    public void onRefreshFailed(TimelineDetailResponse response) {
        // A 401 while the signed-in user has no partner shows the bind-partner tip in the empty
        // view; any other failure shows the response's message or the default request-failed text.
        if (response != null && SessionManager.getInstance().getCurrentUser().partner == null &&
                response.getCode() == 401) {
            showEmpty(ResourceUtils.getString(R.string.timeline_bind_partner_tip));
        } else {
            showResponseOrDefault(response, R.string.request_failed);
        }
    }

    @Override
    protected void prepareEmptyStub(ViewStub emptyStub) {
        super.prepareEmptyStub(emptyStub);
        // Uses a timeline-specific empty layout; bindEmptyView copes whether or not that layout
        // has an empty_option view.
        emptyStub.setLayoutResource(R.layout.activity_timeline_cp_empty);
    }

    @Override
    public void showEmpty(String message) {
        super.showEmpty(message);
    }

    @Override
    protected void bindEmptyView(View emptyView) {
        super.bindEmptyView(emptyView);
        View emptyOption = emptyView.findViewById(R.id.empty_option);
        if (emptyOption == null) {
            return;
        }
        // The option appears only in the case onRefreshFailed treats specially: the presenter's
        // last error is a 401 and the current user has no partner. Tapping it then opens the
        // partner-binding screen.
        if (mPresenter == null || mPresenter.getError() == null ||
                mPresenter.getError().getCode() != 401) {
            UiUtils.setVisibleOrGone(emptyOption, false);
            return;
        }
        if (SessionManager.getInstance().getCurrentUser().partner == null) {
            UiUtils.setVisibleOrGone(emptyOption, true);
            emptyOption.setOnClickListener(new ClickHandler() {
                @Override
                public void onViewClicked(int id) {
                    Intent intent = new Intent(getSelf(), BindPartnerAccountActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            UiUtils.setVisibleOrGone(emptyOption, false);
        }
    }

    @Override
    public void onReportSuccess(HttpResponse httpResponse) {
        showToast(R.string.report_success);
    }

    @Override
    public void onReportFailed(HttpResponse httpResponse) {
        showResponseOrDefault(httpResponse, R.string.report_failed);
    }

    @Override
    public void report(String content) {
        // Reports need a timeline id, so they are ignored until a post has loaded.
        if (mTimeline == null) {
            return;
        }
        mPresenter.reportTimeline(content, mTimeline.timeline_id);
    }

    @Override
    public String getEmptyText() {
        // The string resource the empty view shows when there is no timeline.
        return ResourceUtils.getString(R.string.no_timeline);
    }
}
