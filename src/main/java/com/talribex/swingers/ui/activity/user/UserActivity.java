/*
 * Shows a member's profile screen with a collapsing header image, contact details and partner
 * details. For a profile other than the signed-in member's own, it also shows a bottom bar for
 * greeting or chatting, posts and photos. The target comes from the launch intent, and
 * UserDetailPresenter loads the full User and drives showUser, showEmpty, showError and the action
 * callbacks, while the activity renders results and forwards clicks. Scrolling fades the toolbar
 * between transparent and solid, and the options menu is rebuilt through invalidateOptionsMenu
 * whenever load or error state changes. Reporting and blacklist removal go through the main
 * presenter, and removing a friend goes through a lazily created BlockUserPresenter.
 */
package com.talribex.swingers.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.Partner;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.presenter.BlockUserPresenter;
import com.talribex.swingers.presenter.UserDetailPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.PhotoDeleteView;
import com.talribex.swingers.view.UserProfileView;
import com.talribex.swingers.service.RmService;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.timeline.UserTimelineActivity;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.dialog.ReportDialog;
import com.talribex.swingers.ui.dialog.TextInputDialog;
import com.talribex.swingers.ui.viewholder.UserBigHeaderViewHolder;
import com.talribex.swingers.ui.viewholder.UserItemViewHolder;
import com.talribex.swingers.ui.widget.scrollview.WVScrollView;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.AppLifecycleHelper;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.UserValidator;
import com.talribex.swingers.util.ViewCompat;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;

public class UserActivity extends LoadingActivity implements UserProfileView, PhotoDeleteView,
        ReportDialog.OnReportSelectedListener {
    @Bind(R.id.base_info)
    TextView mTvBaseInfo;
    @Bind(R.id.location_text)
    TextView mTvLocationText;
    @Bind(R.id.account_info)
    TextView mTvAccountInfo;
    @Bind(R.id.partner_info_label)
    TextView mTvPartnerInfoLabel;
    @Bind(R.id.partner_layout)
    View mPartnerLayout;
    @Bind(R.id.contact1)
    TextView mTvQQ;
    @Bind(R.id.contact2)
    TextView mTvWechat;
    @Bind(R.id.partner_info)
    TextView mTvPartnerInfo;
    @Bind(R.id.bg_image)
    SimpleDraweeView mSdVBackground;
    @Bind(R.id.space)
    Space mBottomSpace;

    /**
     * Created in createPresenter from targetUser; its isLoaded flag decides whether
     * onCreateOptionsMenu adds any items.
     */
    private UserDetailPresenter presenter;
    /**
     * 用户
     */
    private BaseUser targetUser;
    /**
     * Full profile stored by the last showUser. It is null until the first successful load, so
     * click handlers fall back to targetUser.
     */
    private User user;
    private UserItemViewHolder partnerViewHolder;
    private TextView titleView;

    private UserBigHeaderViewHolder headerViewHolder;

    /**
     * Set in createView from the inflated layout root; setupViews attaches the scroll listener to
     * it.
     */
    private WVScrollView scrollView;
    private BlockUserPresenter relationPresenter;

    /**
     * Number of pixels the header image is pulled up by, also subtracted from its height when
     * computing the toolbar alpha; set once in setupViews.
     */
    private int scrollThreshold;

    private ColorDrawable titleBackground;

    /**
     * True while the toolbar is in its transparent state. This lets the scroll listener switch
     * only when the state changes, not on every scroll event.
     */
    private boolean toolbarVisible;
    /**
     * 正在显示错误界面
     */
    private boolean showingError;
    /**
     * True when the intent's user equals the session user. It chooses between the edit menu and
     * the bottom action bar with its report or friend menu.
     */
    private boolean isSelf;
    /**
     * 在返回时关闭聊天窗口
     */
    private boolean hideChatOnBack;
    /**
     * These four views stay null when isSelf is true, hence the null checks wherever they are
     * used.
     */
    private TextView tvGreet;
    private TextView tvTimeline;
    private TextView tvPhoto;
    private View bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews dereferences headerViewHolder and scrollView and reads isSelf, so all three
        // must already be set when it runs.
        setupViews();
    }

    @Override
    protected void checkSavedState(Bundle savedInstanceState) {
        super.checkSavedState(savedInstanceState);
        // targetUser comes only from the launch intent; createPresenter and setupViews both depend
        // on it being non-null.
        targetUser = Navigator.getUserExtra(getIntent());
        isSelf = SessionManager.getInstance().getCurrentUser().equals(targetUser);

        // From Lollipop on, the layout extends under the status bar, so the header image can sit
        // behind it while makeToolbarTransparent and makeToolbarOpaque switch the status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void setupViews() {
        View root = getContentFrame();
        // When the content frame has no ViewGroup parent, this whole block is skipped, leaving no
        // toolbar, scroll listener or bottom bar; the title and partner holder are still set up
        // below.
        if (root.getParent() instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) root.getParent();
            // Inflated with attachToRoot false so the layout params are built for container, then
            // added to it by hand.
            View wrapper = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_user_detail,
                    container, false);
            container.addView(wrapper);
            Toolbar toolBar = (Toolbar) wrapper.findViewById(R.id.tool_bar);
            addContentView(toolBar);

            setupToolbar(toolBar);
            // May be null when reflection in findTitleView fails, which turns both toolbar fade
            // helpers into no-ops.
            titleView = findTitleView(toolBar);

            // The member's own profile gets no bottom bar, so the spacer that reserves room for it
            // is hidden.
            if (isSelf) {
                UiUtils.setVisibleOrGone(mBottomSpace, false);
            } else {
                bottomLayout = LayoutInflater.from(this).inflate(R.layout.layout_user_bottom,
                        container, false);
                container.addView(bottomLayout);

                tvGreet = (TextView) bottomLayout.findViewById(R.id.greet);
                tvTimeline = (TextView) bottomLayout.findViewById(R.id.timeline);
                tvPhoto = (TextView) bottomLayout.findViewById(R.id.photo);

                tvGreet.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //判断是否为好友
                        if (user != null && user.is_friend) {
                            // A friend can be chatted with only once the current user has a
                            // nickname. This screen is finished before the chat opens, so back
                            // does not return here.
                            if (UserValidator.hasNickname(SessionManager.getInstance().getCurrentUser())) {
                                finish();
                                Navigator.openChat(getSelf(), user);
                            } else {
                                DialogUtils.showFillInfoDialog(getSelf(),
                                        ResourceUtils.getString(R.string.fill_info_first));
                            }
                        } else {
                            //打招呼
                            showGreetDialog();
                        }
                    }
                });

                tvTimeline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the timeline for the intent's targetUser until showUser has stored
                        // the loaded profile.
                        UserTimelineActivity.start(getSelf(), user == null ? targetUser : user);
                    }
                });

                tvPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As for the posts: the intent's targetUser until the profile has loaded.
                        Navigator.openUserPhotos(getSelf(), user == null ? targetUser : user);
                    }
                });
            }

            // Starts fully transparent, and only its alpha changes later, so the colour is set
            // once here.
            titleBackground = new ColorDrawable(ResourceUtils.getColor(R.color.colorPrimary));
            ViewCompat.setBackgroundCompat(wrapper, titleBackground);
            titleBackground.setAlpha(0);
            if (titleView != null) {
                titleView.setAlpha(0.0f);
            }

            int size[] = ScreenUtil.getScreenSize(this);
            // Ceiling of half the first screen dimension: 1080 gives 1080 - 540 = 540, and 1081
            // gives 1081 - 540 = 541, because 540.5 is truncated by the int cast.
            scrollThreshold = size[0] - (int) (size[0] / 2.0f);

            ViewGroup.LayoutParams params = headerViewHolder.mSdvBackground.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                // A negative top margin of scrollThreshold pulls the header image up, so only its
                // lower part shows at first.
                margins.setMargins(0, -scrollThreshold, 0, 0);
            }

            scrollView.setOnScrollChangedListener(new WVScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int x, int y, int oldX, int oldY) {
                    // calculating alpha

                    int diff = headerViewHolder.mSdvBackground.getHeight() - scrollThreshold;
                    // alpha is 1 at the top and falls as y grows. With a header height of 1620 and
                    // a threshold of 540, diff is 1080, so y 0 gives 1, y 864 gives 0.2 and y 900
                    // gives about 0.17.
                    float alpha = 1.0f * (diff - y) / diff;
                    // Clamped to 0..1 so that scrolling past diff, or a negative y, keeps the
                    // value in range.
                    if (alpha < 0) {
                        alpha = 0;
                    } else if (alpha > 1) {
                        alpha = 1;
                    }

                    // Above 0.2 the toolbar goes transparent and below it goes solid; exactly 0.2
                    // changes nothing. The toolbarVisible check makes each switch happen only once
                    // per crossing.
                    if (alpha > 0.2f && !toolbarVisible) {
                        makeToolbarTransparent();
                    } else if (alpha < 0.2f && toolbarVisible) {
                        makeToolbarOpaque();
                    }
                }
            });
        }

        // Shows the intent's nickname, or an empty title when it is null, until showUser sets the
        // loaded one.
        setTitle(targetUser.nickname == null ? "" : targetUser.nickname);

        // mPartnerLayout must already be bound here. The same holder is reused by every later
        // showUser call.
        partnerViewHolder = new UserItemViewHolder(mPartnerLayout);
    }

    /**
     * Both fade helpers do nothing while titleBackground or titleView is null, which includes the
     * case where setupViews skipped the toolbar block.
     */
    private void makeToolbarTransparent() {
        if (titleBackground != null && titleView != null) {
            toolbarVisible = true;
            titleBackground.setAlpha(0);
            titleView.setAlpha(0f);
            DensityUtil.setStatusBarColor(getSelf(), Color.TRANSPARENT);
        }
    }

    private void makeToolbarOpaque() {
        if (titleBackground != null && titleView != null) {
            toolbarVisible = false;
            titleBackground.setAlpha(255);
            titleView.setAlpha(1.0f);
            // The solid state uses a fixed opaque status bar colour instead of transparent.
            DensityUtil.setStatusBarColor(getSelf(), 0xff232323);
        }
    }

    /**
     * Reads the Toolbar's private title field by reflection. Any failure, such as the field not
     * existing, is printed and yields null.
     */
    private TextView findTitleView(Toolbar toolbar) {
        TextView titleTextView = null;
        try {
            Field titleTextField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleTextField.setAccessible(true);
            titleTextView = (TextView) titleTextField.get(toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleTextView;
    }

    @Override
    protected ViewGroup createContentFrame(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent; setupViews later adds the toolbar wrapper and the bottom bar
        // beside this frame in the frame's own parent.
        return (ViewGroup) inflater.inflate(R.layout.activity_user_root, null, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The root of this layout must be a WVScrollView because it is cast to one; the header
        // holder binds to the same view tree.
        View view = inflater.inflate(R.layout.activity_user_detail, container, false);
        headerViewHolder = new UserBigHeaderViewHolder(view);
        scrollView = (WVScrollView) view;
        return view;
    }

    @Override
    protected ViewPresenter createPresenter() {
        // targetUser must already have been read from the intent when this runs, or the presenter
        // gets null.
        presenter = new UserDetailPresenter(targetUser);
        return presenter;
    }

    @Override
    public void showReload() {
        // Failure screens hide the bottom bar and force the solid toolbar; showContent reverses
        // both.
        super.showReload();
        if (bottomLayout != null) {
            UiUtils.setVisibleOrGone(bottomLayout, false);
        }

        makeToolbarOpaque();
    }

    /**
     * Same hiding as in showReload but without the toolbar change; used while the profile is
     * requested again after a removal.
     */
    private void hideBottomBar() {
        if (bottomLayout != null) {
            UiUtils.setVisibleOrGone(bottomLayout, false);
        }
    }

    @Override
    public void showError(Throwable t) {
        super.showError(t);
        if (bottomLayout != null) {
            UiUtils.setVisibleOrGone(bottomLayout, false);
        }

        makeToolbarOpaque();
    }

    @Override
    public void showContent() {
        super.showContent();
        if (bottomLayout != null) {
            UiUtils.setVisibleOrGone(bottomLayout, true);
        }

        // Resets the toolbar to transparent without looking at the current scroll position.
        makeToolbarTransparent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is shown until the presenter reports a successful load or while the error screen
        // is up. showUser and showEmpty call invalidateOptionsMenu to rebuild it.
        if (presenter == null || !presenter.isLoaded()) {
            return super.onCreateOptionsMenu(menu);
        }

        // showingError is set by showEmpty and cleared by showUser, each of which calls
        // invalidateOptionsMenu.
        if (showingError) {
            return super.onCreateOptionsMenu(menu);
        }

        if (isSelf) {
            return MenuUtil.setupConfirmMenu(this, menu,
                    new MenuDetail(R.string.edit, new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Intent intent = new Intent(getSelf(), UserInfoEditActivity.class);
                            // Request code 153 is matched in onActivityResult to reload the
                            // profile after an edit.
                            startActivityForResult(intent, 153);
                            return true;
                        }
                    }));
        } else {

            // Friends get the menu_user items, whose clicks arrive in onOptionItemSelected;
            // everyone else gets only a report action.
            if (user != null && user.is_friend) {
                getMenuInflater().inflate(R.menu.menu_user, menu);
                return true;
            } else {
                return MenuUtil.setupConfirmMenu(this, menu,
                        new MenuDetail(R.string.report, new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                showReportDialog();
                                return true;
                            }
                        }));
            }
        }
    }

    @Override
    public boolean onOptionItemSelected(int itemId) {
        // Any id not matched below is passed to the superclass, and its return value is used.
        boolean handled = true;
        switch (itemId) {
            case R.id.menu_report:
                showReportDialog();
                break;
            case R.id.menu_remove_friend:
                // Ignored until the profile has loaded. The relation presenter is created and
                // attached on first use and released in onDestroy.
                if (user != null) {
                    if (relationPresenter == null) {
                        relationPresenter = new BlockUserPresenter();
                        relationPresenter.attachView(this);
                    }
                    DialogUtils.showCancelOkDialog(this, null,
                            ResourceUtils.getString(R.string.remove_relationship), "解除",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sets blocked to false for the loaded user; onBlockSuccess
                                    // and onBlockFailed handle the outcome.
                                    relationPresenter.setBlocked(user, false);
                                }
                            });
                }
                break;
            default:
                handled = super.onOptionItemSelected(itemId);
                break;
        }
        return handled;
    }

    private void showReportDialog() {
        // The activity is the listener, so a chosen reason arrives in onReasonSelected.
        ReportDialog dialog = ReportDialog.newInstance();
        dialog.setOnReportSelectedListener(this);
        dialog.showDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the lazily created relation presenter is released here; it is nulled so a second
        // release cannot happen.
        if (relationPresenter != null) {
            relationPresenter.onDestroy();
            relationPresenter.detachView(false);
            relationPresenter = null;
        }
    }

    @Override
    public void showEmpty(String msg) {
        // Set before invalidateOptionsMenu so the rebuilt menu comes out empty.
        showingError = true;
        invalidateOptionsMenu();
        super.showEmpty(msg);

        makeToolbarOpaque();
    }

    /**
     * Copies the loaded user's qq value to the clipboard, logs the copy and offers to open a chat
     * with it. It does nothing when the profile is not loaded or the value is empty.
     */
    void initPresenter() {
        if (user == null || TextUtils.isEmpty(user.qq)) {
            return;
        }

        AnalyticsHelper.onEvent(this, "user_contact_copy", "QQ");
        DensityUtil.copyToClipboard(this, "", user.qq);
        DialogUtils.showCancelOkDialog(this, ResourceUtils.getString(R.string.tip),
                ResourceUtils.getString(R.string.qq_copied),
                ResourceUtils.getString(R.string.launch_qq), new ClickHandler() {
                    @Override
                    public void onViewClicked(int which) {
                        AppLifecycleHelper.openQqChat(UserActivity.this, user.qq);
                    }
                });
    }

    /**
     * Same copy-and-prompt flow for the wechat value; here the confirm button opens the app
     * without passing the ID.
     */
    void findViews() {
        if (user == null || TextUtils.isEmpty(user.wechat)) {
            return;
        }

        AnalyticsHelper.onEvent(this, "user_contact_copy", "微信");
        DensityUtil.copyToClipboard(this, "", user.wechat);
        DialogUtils.showCancelOkDialog(this, ResourceUtils.getString(R.string.tip),
                ResourceUtils.getString(R.string.wechat_copied),
                ResourceUtils.getString(R.string.launch_wechat), new ClickHandler() {
                    @Override
                    public void onViewClicked(int which) {
                        AppLifecycleHelper.openWeChat(UserActivity.this);
                    }
                });
    }

    /**
     * 显示打招呼对话框
     */
    private void showGreetDialog() {
        // Only non-empty text is sent, so confirming an empty field sends nothing.
        TextInputDialog emojiDialog = new TextInputDialog(UserActivity.this, "打招呼", "");
        emojiDialog.setOnTextConfirmListener(new TextInputDialog.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String emoji) {
                if (!TextUtils.isEmpty(emoji)) {
                    presenter.sendUserAction(emoji);
                }
            }
        });
        emojiDialog.show();
    }

    private void bindContacts(User user) {
        // Each contact value falls into one of three cases. "-" shows a not-filled label. "*"
        // shows a hidden label whose link opens DiamondPayInfoActivity. Any other value is shown
        // with the value itself as a link that starts the copy flow.
        if ("-".equals(user.qq)) {
            TextViews.setText(mTvQQ, "QQ：未填写");
        } else if ("*".equals(user.qq)) {
            String vip = "(点击升级VIP会员可见)";
            String text = "QQ：" + vip;
            TextViews.setHighlightedClickableText(mTvQQ, text, vip,
                    ResourceUtils.getColor(R.color.font_focus_color), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityOf(DiamondPayInfoActivity.class);
                        }
                    });
        } else {
            String text = "QQ：" + user.qq;
            String highlight = user.qq;
            TextViews.setHighlightedClickableText(mTvQQ, text, highlight,
                    ResourceUtils.getColor(R.color.font_focus_color), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initPresenter();
                        }
                    });
        }
        // Same three cases for wechat, with findViews as the copy action.
        if ("-".equals(user.wechat)) {
            TextViews.setText(mTvWechat, "微信：未填写");
        } else if ("*".equals(user.wechat)) {
            String vip = "(点击升级VIP会员可见)";
            String text = "微信：" + vip;
            TextViews.setHighlightedClickableText(mTvWechat, text, vip,
                    ResourceUtils.getColor(R.color.font_focus_color), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityOf(DiamondPayInfoActivity.class);
                        }
                    });
        } else {
            String text = "微信：" + user.wechat;
            String highlight = user.wechat;
            TextViews.setHighlightedClickableText(mTvWechat, text, highlight,
                    ResourceUtils.getColor(R.color.font_focus_color), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            findViews();
                        }
                    });
        }
    }

    @Override
    public void showUser(final User user) {
        // Stored first so that click handlers and the menu logic see the loaded profile.
        this.user = user;
        setTitle(user.nickname == null ? "" : user.nickname);

        // 更新头像
        headerViewHolder.bindAvatar(user);

        // The signed-in user's own profile is not written into the chat cache.
        if (!UserValidator.isCurrentUser(user)) {
            ChatManager.getInstance().cacheUser(user);// 缓存用户
            ChatManager.getInstance().updateUser(user);
        }

        mTvBaseInfo.setText(buildInfoText(user));
        mTvLocationText.setText(buildLocationText(user));
        mTvAccountInfo.setText(buildRegDateText(user));

        // 背景
        ImageLoader.displayImage(mSdVBackground, user.bg_image_url);

        // QQ和微信号
        bindContacts(user);

        // The label follows the same friendship test as the greet click handler, which chats with
        // friends and greets everyone else.
        if (user.is_friend) {
            if (tvGreet != null) {
                TextViews.setText(tvGreet, "聊天");
            }
        } else {
            if (tvGreet != null) {
                TextViews.setText(tvGreet, "打招呼");
            }
        }

        if (tvPhoto != null) {
            // photo_count goes through %s, so its string form appears inside the parentheses.
            TextViews.setText(tvPhoto, String.format("露脸相册(%s)", user.photo_count));
        }

        final Partner partner = user.partner;
        // Without a partner, the label, the full row and the text summary are all hidden.
        if (partner == null) {
            UiUtils.setVisibleOrGone(mTvPartnerInfoLabel, false);
            UiUtils.setVisibleOrGone(mPartnerLayout, false);
            UiUtils.setVisibleOrGone(mTvPartnerInfo, false);
        } else {
            UiUtils.setVisibleOrGone(mTvPartnerInfoLabel, true);

            // account_type 1 shows the partner as a clickable row that opens its profile; any
            // other value shows a text summary instead.
            if (user.partner.account_type == 1) {
                UiUtils.setVisibleOrGone(mTvPartnerInfo, false);
                UiUtils.setVisibleOrGone(mPartnerLayout, true);
                partnerViewHolder.bindUser(partner);
                partnerViewHolder.setBorderVisibility(false);
                partnerViewHolder.setItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.onEvent(getSelf(), "user_in", "个人主页-伴侣");
                        Navigator.openUserProfile(getSelf(), partner);
                    }
                });

            } else {
                UiUtils.setVisibleOrGone(mTvPartnerInfo, true);
                UiUtils.setVisibleOrGone(mPartnerLayout, false);
                // type 2 picks the male label and any other value the female one. The age part is
                // empty unless m_age is positive, for example 30 becomes "30岁".
                String gender = partner.type == 2 ? "男" : "女";
                String desc = String.format("[%s] %s ", Partner.getRelationText(partner.relation),
                        gender);
                String age = partner.m_age > 0 ? partner.m_age + "岁" : "";

                StringBuffer locationText = new StringBuffer();
                // The partner's home is added only when home_province is set; city and area are
                // appended as they are, even if empty.
                if (!TextUtils.isEmpty(partner.home_province)) {
                    locationText.append("家乡：").append(partner.home_province).append(" ").append(
                            partner.home_city).append(" ").append(partner.home_area);
                }

                // The summary has three lines: relation, gender and age first, then the
                // buildInfoText lines, then the home location, which may be empty.
                mTvPartnerInfo.setText(desc + age + "\n" + buildInfoText(partner) + "\n"
                        + locationText.toString());
            }
        }
        // Clearing the error flag and rebuilding the menu lets onCreateOptionsMenu build the menu
        // for this profile.
        showingError = false;
        invalidateOptionsMenu();
    }

    /**
     * Each non-empty field adds a labelled line ending in a newline, and the smoking line always
     * comes last without one, so the result is never empty. Example: with only m_work set, the
     * text is the work line, a newline, then the smoking line.
     */
    private String buildInfoText(User user) {
        StringBuffer info = new StringBuffer();
        if (!TextUtils.isEmpty(user.m_edu)) {
            info.append("学历：").append(user.m_edu).append("\n");
        }
        if (!TextUtils.isEmpty(user.m_work)) {
            info.append("职业：").append(user.m_work).append("\n");
        }
        if (!TextUtils.isEmpty(user.language)) {
            info.append("语言：").append(user.language).append("\n");
        }
        if (user.m_smoke) {
            info.append("吸烟：").append("吸烟");
        } else {
            info.append("吸烟：").append("不吸烟");
        }
        return info.toString();
    }

    /**
     * The resident and home locations each need a non-empty province. With both set they are
     * separated by a newline, and with neither the result is the none placeholder.
     */
    private String buildLocationText(User user) {
        StringBuffer locationText = new StringBuffer();
        if (!TextUtils.isEmpty(user.province)) {
            locationText.append("常住：").append(user.province).append(" ").append(user.city).append(
                    " ").append(user.area);
        }
        if (!TextUtils.isEmpty(user.home_province)) {
            if (locationText.length() > 0) {
                locationText.append("\n");
            }
            locationText.append("家乡：").append(user.home_province).append(" ").append(
                    user.home_city).append(" ").append(user.home_area);
        }

        if (locationText.length() == 0) {
            locationText.append("无");
        }

        return locationText.toString();
    }

    private String buildRegDateText(User user) {
        // Keeps only the first 10 characters; a null or shorter value gives an empty string
        // instead of reaching substring.
        if (user.reg_date == null || user.reg_date.length() < 10) {
            return "";
        }
        return String.format("注册日期：%s", user.reg_date.substring(0, 10));
    }

    /**
     * Shows the black_list_tip prompt; confirming calls presenter.removeUser, whose result lands
     * in onRemoveSuccess or onRemoveFailed.
     */
    @Override
    public void onLoadForbidden() {
        DialogUtils.showCancelOkDialog(this, ResourceUtils.getString(R.string.tip),
                ResourceUtils.getString(R.string.black_list_tip),
                ResourceUtils.getString(R.string.remove), new ClickHandler() {
                    @Override
                    public void onViewClicked(int which) {
                        presenter.removeUser();
                    }
                });
    }

    @Override
    public void onRemoveSuccess(HttpResponse resp) {
        // Hides the bottom bar and requests the profile again, so the screen is rebuilt from a
        // fresh load.
        showToast(R.string.remove_success);
        hideBottomBar();
        presenter.request();
    }

    @Override
    public void onBlockSuccess(HttpResponse resp, BaseUser user) {
        showToast(R.string.remove_success);
        // Set before onBackPressed so the back handler also hides the chat UI and starts
        // HomeActivity.
        hideChatOnBack = true;
        if (user != null && user.uid != null) {
            ChatManager.getInstance().removeConversation(user.uid);
        }
        onBackPressed();
    }

    @Override
    public void onRemoveFailed(HttpResponse resp) {
        showToast(R.string.remove_failed);
        // Marking the presenter unloaded keeps the options menu empty while the reload screen is
        // up.
        presenter.setLoaded(false);
        showReload();
    }

    @Override
    public void onBlockFailed(HttpResponse resp) {
        showResponseOrDefault(resp, R.string.remove_failed);
    }

    @Override
    public void onUserActionSuccess(UserResponse resp) {
        User user = resp.getUser();
        // Shows the current energy from the response's user when there is one, otherwise a plain
        // sent message.
        showToast(user != null ? "招呼已发送，当前体力：" + user.energy_cur : "招呼已发送");
        // 统计打招呼的渠道
        if (targetUser != null) {
            // Logged with the source_id of the intent's user, not of the loaded profile.
            AnalyticsHelper.onEvent(this, "greet_send", String.valueOf(targetUser.source_id));
        }
    }

    @Override
    public void onUserActionFailed(UserResponse resp) {
        showResponseError(resp);
    }

    @Override
    public void onUserForbidden() {
        Intent intent = new Intent(this, RmService.class);
        // Hands the loaded profile to RmService under the "user" key.
        intent.putExtra("user", user);
        startService(intent);
    }

    @Override
    public void showResponseError(HttpResponse resp) {
        // Code 407 gets an award dialog with the server message, or a default insufficient-energy
        // text when that message is empty; every other response goes to the superclass.
        if (resp != null && resp.getCode() == 407) {
            String msg = resp.getMsg();
            DialogUtils.showAwardDialog(this, TextUtils.isEmpty(msg) ? "体力不足" : msg);
        } else {
            super.showResponseError(resp);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the edit screen started with 153 triggers a reload.
        if (resultCode == RESULT_OK && requestCode == 153) {
            if (presenter != null) {
                presenter.request();
            }
        }
    }

    @Override
    public void onReasonSelected(final String reason) {
        // The chosen reason becomes the confirm message; confirming sends it with targetUser's uid
        // through presenter.addUser.
        DialogUtils.showCancelOkDialog(this, null, reason, "举报", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.addUser(reason, targetUser.uid);
            }
        });
    }

    @Override
    public void onAddSuccess(HttpResponse resp) {
        // An OK response shows its own alert; any other response, including null, gets the generic
        // report-success toast.
        if (resp != null && resp.isOk()) {
            showResponseAlert(resp);
        } else {
            ToastUtils.show(this, R.string.report_success);
        }
    }

    @Override
    public void onAddFailed(HttpResponse resp) {
        showResponseOrDefault(resp, R.string.report_failed);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs first. When a block has just succeeded, the chat UI is told
        // to hide through a local broadcast and HomeActivity is started in a new task.
        super.onBackPressed();
        if (hideChatOnBack) {
            BroadcastUtil.sendLocalBroadcast(this, "com.talribex.swingers.action_hide_chat_ui");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
