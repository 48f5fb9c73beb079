/*
 * Shows one timeline entry with a blurred thumbnail, the poster and partner, and emoticon text
 * that collapses to five lines, and lets the user unlock the full picture, comment, report, copy
 * the text or load the next entry. The intent's type is read before the presenter is created and
 * is passed to it and to every analytics event. The presenter answers through the
 * TimelineDetailView callbacks: a loaded entry goes through bindTimeline, which resets the unlock
 * and expand state. A 401 refresh failure for a user with no partner switches to an empty view
 * whose option opens the partner binding screen.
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
import butterknife.OnLongClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.TimelinePresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.TimelineDetailView;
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
import com.talribex.swingers.util.DialogUtils;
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

import java.util.ArrayList;
import java.util.List;

public class TimelineDetailActivity extends LoadingActivity implements TimelineDetailView, TimelineReportDialog.ReportListener {

    @Bind(R.id.timeline_image) SimpleDraweeView mSdvImage;
    @Bind(R.id.timeline_unlock) TextView mTvUnlock;
    @Bind(R.id.timeline_content) TextView mTvContent;
    @Bind(R.id.user_layout) View mUserLayout;
    @Bind(R.id.timeline_comment) Button mBtnComment;
    @Bind(R.id.timeline_next) Button mBtnNext;
    @Bind(R.id.timeline_content_expand) TextView mTvExpand;
    @Bind(R.id.timeline_content_layout) View mContentLayout;
    private UserAndPartnerItemViewHolder partnerHolder;

    private String title;
    private int type;
    private User user;
    private Timeline timeline;
    private String largePictureUrl;
    /**
     * True only after showLargePicture has stored a URL for the current entry; it decides whether
     * the unlock button asks the presenter again or just reopens the stored picture.
     */
    private boolean largePictureUnlocked;
    /**
     * Screen width in pixels minus 13dp, passed to countLines to measure wrapping. For example, a
     * 1080px screen at density 3 gives 1080 - 39 = 1041.
     */
    private int contentMaxWidth;
    private boolean contentExpanded;

    private TimelinePresenter presenter;

    /**
     * Passes title and type as intent extras, which checkSavedState later reads back under the
     * same keys.
     */
    public static void start(Activity activity, String title, int type) {
        Intent intent = new Intent(activity, TimelineDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // title and type come from checkSavedState, so they must be filled in before this point,
        // or the title is null and the analytics event reports type 0.
        setTitle(title);

        int paddingH = DensityUtil.dp2px((Context) this, 13);
        int[] screenSize = ScreenUtil.getScreenSize(this);
        contentMaxWidth = screenSize[0] - paddingH;

        AnalyticsHelper.onEvent(this, "timeline_in", String.valueOf(type));
    }

    @Override
    protected void checkSavedState(Bundle savedState) {
        super.checkSavedState(savedState);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing. The value has to be set before createPresenter
        // runs, because the presenter is built with it.
        type = Navigator.getIntExtra(intent, "type", 0);
        title = Navigator.getStringExtra(intent, "title");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.activity_timeline_detail, container, false);
    }

    @Override
    protected ViewGroup createContentFrame(LayoutInflater inflater, Bundle savedInstanceState) {
        return super.createContentFrame(inflater, savedInstanceState);
    }

    @Override
    protected ViewPresenter createPresenter() {
        presenter = new TimelinePresenter(type);
        return presenter;
    }

    @OnClick(R.id.timeline_unlock)
    void onUnlockClick() {
        // The first tap sends the first large picture key to the presenter. After showLargePicture
        // succeeds, later taps open the stored URL without another request. A timeline with no
        // keys does nothing.
        if (timeline == null) return;
        if (largePictureUnlocked) {
            if (largePictureUrl != null) {
                showImageBrowser(largePictureUrl);
            }
        } else if (timeline.large_picture_keys != null && timeline.large_picture_keys.size() > 0) {
            String key = timeline.large_picture_keys.get(0);
            presenter.unlockPicture(key, timeline.timeline_id);
        }
    }

    private void showImageBrowser(String url) {
        ImageBrowseParam param = new ImageBrowseParam();
        param.uri = ImageLoader.parseUri(url);
        // The image source type and tuid are passed through as the image browser expects them.
        // tuid stays unset when the timeline has no user.
        param.isRemoveWhenFinish = true;
        param.hasTimer = true;
        param.imageSourceType = 3;

        if (timeline.user != null) {
            param.tuid = timeline.user.uid;
        }

        Navigator.openImageBrowser(this, param);
    }

    @OnClick(R.id.timeline_comment)
    void onCommentClick() {
        // Comments need both a loaded timeline and its poster's uid.
        if (timeline == null || timeline.user == null) return;

        CommentTimelineActivity.start(this, timeline.user.uid, timeline.timeline_id);
    }

    @OnClick(R.id.timeline_next)
    void onNextClick() {
        // The presenter answers through onRefreshSuccess or onRefreshFailed, which rebind the
        // screen or show an error.
        presenter.refreshDetail();
    }

    @OnClick(R.id.user_layout)
    void onUserClick() {
        // user is set only in bindTimeline, so nothing happens until an entry with a poster has
        // been bound. An anonymous entry shows a toast instead of opening the profile.
        if (user == null) return;

        if (timeline.is_anonymous) {
            showToast("对方已匿名");
        } else {
            AnalyticsHelper.onEvent(getSelf(), "user_in", "圈");
            user.source_id = 0;
            Navigator.openUserProfile(getSelf(), user);
        }
    }

    @OnClick(R.id.timeline_content_expand)
    void onExpandClick() {
        // Toggles between five lines and Integer.MAX_VALUE, which is in effect no line limit, and
        // flips the expand label to match. bindTimeline resets this flag to collapsed for each new
        // entry.
        if (contentExpanded) {
            mTvContent.setMaxLines(5);
            TextViews.setText(mTvExpand, "全文");
        } else {
            mTvContent.setMaxLines(Integer.MAX_VALUE);
            TextViews.setText(mTvExpand, "收起");
        }
        contentExpanded = !contentExpanded;
    }

    @OnLongClick(R.id.timeline_content)
    boolean onContentLongClick(View view) {
        List<String> itemList = new ArrayList<>();
        itemList.add("复制");
        // The popup has a single item, so any selection copies the raw timeline content, not the
        // emoticon spans, and is ignored if no content is loaded yet.
        DialogUtils.showPopupList(this, view, itemList, new DialogUtils.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (timeline == null || timeline.content == null) return;
                DensityUtil.copyToClipboard(getContext(), "", (CharSequence) timeline.content);
            }
        });
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuDetail detail = new MenuDetail(R.string.report, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The report dialog opens only once a timeline is loaded. Its text comes back
                // through report(), because this activity is registered as its listener.
                if (timeline != null) {
                    TimelineReportDialog reportDialog = TimelineReportDialog.newInstance();
                    reportDialog.setListener(TimelineDetailActivity.this);
                    reportDialog.showDialog(getSelf());
                }
                return true;
            }
        });
        return MenuUtil.setupConfirmMenu(this, menu, detail);
    }

    @Override
    public void showTimelineDetail(TimelineDetailResponse response) {
        Timeline timeline = response.getTimeline();
        // A response without a timeline keeps whatever entry was already shown.
        if (timeline != null) {
            this.timeline = timeline;
            bindTimeline(timeline);
        }
    }

    private void bindTimeline(Timeline timeline) {
        // A new entry always starts locked, so a URL kept from the previous entry is not reopened
        // until the unlock succeeds again.
        largePictureUnlocked = false;

        if (timeline.min_picture_urls != null && timeline.min_picture_urls.size() > 0) {
            String url = timeline.min_picture_urls.get(0);
            ImageLoader.displayBlurredImage(mSdvImage, url, 1, 2);
        }

        user = timeline.user;
        if (user != null) {
            // The holder is built once and reused for later entries, since mUserLayout is the same
            // view each time.
            if (partnerHolder == null) {
                partnerHolder = new UserAndPartnerItemViewHolder(mUserLayout);
                partnerHolder.setBorderVisible(false);
            }
            partnerHolder.bindUserAndPartner(user, user.partner);
        }

        // The comment button is disabled when the poster equals the signed-in user, so users
        // cannot comment on their own entries.
        UiUtils.setViewEnabled(mBtnComment, !SessionManager.getInstance().getCurrentUser().equals(user));

        TextViews.setText(mTvUnlock, "解锁照片");

        if (TextUtils.isEmpty(timeline.content)) {
            UiUtils.setVisibleOrGone(mContentLayout, false);
        } else {
            UiUtils.setVisibleOrGone(mContentLayout, true);
            Spannable text = EmoticonSpanner.toEmoticonSpannable(getContext(), timeline.content);
            mTvContent.setText(text, TextView.BufferType.SPANNABLE);

            // The text is measured at contentMaxWidth. For example, text wrapping to 8 lines shows
            // the expand label, while 5 lines or fewer hide it, so no expand control appears when
            // nothing is cut off.
            contentExpanded = false;
            mTvContent.setMaxLines(5);

            int count = TextViews.countLines(mTvContent, contentMaxWidth, text);
            if (count <= 5) {
                UiUtils.setVisibleOrGone(mTvExpand, false);
            } else {
                UiUtils.setVisibleOrGone(mTvExpand, true);
                TextViews.setText(mTvExpand, "全文");
            }
        }
    }

    @Override
    public void showLargePicture(LargePictureResponse response) {
        // The label and the unlocked flag change even if the URL is null. In that case later taps
        // on the unlock button open nothing.
        largePictureUrl = response.getLarge_pic_url();
        if (largePictureUrl != null) {
            showImageBrowser(largePictureUrl);
        }
        TextViews.setText(mTvUnlock, "点击查看");
        largePictureUnlocked = true;
        AnalyticsHelper.onEvent(this, "timeline_unlock", String.valueOf(type));
    }

    @Override
    public void onUnlockFailed(LargePictureResponse response) {
        showToast("解锁失败");
        largePictureUnlocked = false;
    }

    @Override
    public void onRefreshSuccess(TimelineDetailResponse response) {
        timeline = response.getTimeline();
        // Unlike showTimelineDetail, the timeline is replaced and bound without a null check.
        bindTimeline(timeline);
        AnalyticsHelper.onEvent(this, "timeline_request_one", String.valueOf(type));
    }

    @Override
    public void onRefreshFailed(TimelineDetailResponse response) {
        // A 401 for a user with no partner shows the bind-partner tip in the empty view.
        // bindEmptyView makes the same check to show its option.
        if (response != null
                && SessionManager.getInstance().getCurrentUser().partner == null
                && response.getCode() == 401) {
            showEmpty(ResourceUtils.getString(R.string.timeline_bind_partner_tip));
        } else {
            showResponseOrDefault(response, R.string.request_failed);
        }
    }

    @Override
    public void onReportSuccess(HttpResponse response) {
        // The report result is shown as an alert from the response.
        showResponseAlert(response);
    }

    @Override
    public void onReportFailed(HttpResponse response) { // 举报
        showResponseOrDefault(response, R.string.report_failed);
    }

    @Override
    public void report(String content) {
        if (timeline != null) {
            // Called by the report dialog with the user's text, and ignored if the entry has since
            // been lost.
            presenter.reportTimeline(content, timeline.timeline_id);
        }
    }

    @Override
    protected void prepareEmptyStub(ViewStub stub) {
        super.prepareEmptyStub(stub);
        // The layout is replaced before the stub inflates, so bindEmptyView can find empty_option
        // inside it.
        stub.setLayoutResource(R.layout.activity_timeline_cp_empty);
    }

    @Override
    protected void bindEmptyView(View contentView) {
        super.bindEmptyView(contentView);
        View option = contentView.findViewById(R.id.empty_option);
        if (option != null) {
            // The option is shown only for a presenter error with code 401 while the signed-in
            // user has no partner, and it opens the partner binding screen. Any other case hides
            // it.
            if (presenter != null && presenter.getError() != null && presenter.getError().getCode() == 401) {
                if (SessionManager.getInstance().getCurrentUser().partner == null) {
                    UiUtils.setVisibleOrGone(option, true);
                    option.setOnClickListener(new ClickHandler() {
                        @Override
                        public void onViewClicked(int viewId) {
                            Intent intent = new Intent(getSelf(), BindPartnerAccountActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    UiUtils.setVisibleOrGone(option, false);
                }
            } else {
                UiUtils.setVisibleOrGone(option, false);
            }
        }
    }

}
