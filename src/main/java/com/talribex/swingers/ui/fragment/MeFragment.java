/*
 * Builds the "me" tab: a header showing the current user, eight tappable rows leading to partner
 * binding, photos, timeline, friends, VIP, verification, award and settings screens, and an
 * app-lock icon. The rows live in a ViewStub that is inflated once, the first time the fragment is
 * visible, by either onActivityCreated() or onVisible(). Inflation runs bindItems(), setupItems()
 * and bindUser() in that order, because the later two use holders made by the first. Row taps go
 * through onClick(), which gates every row but settings on a profile nickname. The lock icon
 * tracks AppLockManager, and postEvent() refreshes the user rows and the award red point when
 * events arrive.
 */
package com.talribex.swingers.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.model.entity.Partner;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.provider.prefs.MultiUserPrefs;
import com.talribex.swingers.ui.activity.ShareImageActivity;
import com.talribex.swingers.ui.activity.setting.AwardActivity;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.setting.LockPasswordSettingActivity;
import com.talribex.swingers.ui.activity.setting.SettingActivity;
import com.talribex.swingers.ui.activity.timeline.MyTimelineListActivity;
import com.talribex.swingers.ui.activity.user.BindPartnerAccountActivity;
import com.talribex.swingers.ui.activity.user.BindPartnerInfoActivity;
import com.talribex.swingers.ui.activity.user.FriendListActivity;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.callback.LoadStateListener;
import com.talribex.swingers.ui.viewholder.ButterKnifeViewHolder;
import com.talribex.swingers.ui.viewholder.MineHeaderViewHolder;
import com.talribex.swingers.ui.widget.scrollview.BorderScrollView;
import com.talribex.swingers.util.AppLockManager;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.UpdateManager;
import com.talribex.swingers.util.UserValidator;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.mine_container_stub)
    ViewStub mContainerStub;
    @Bind(R.id.lock)
    ImageView mIvLock;

    /**
     * Created in bindItems(). postEvent() checks it for null because events can arrive before the
     * stub is inflated.
     */
    private MineHeaderViewHolder headerHolder;

    /**
     * There is one holder per row, all created together in bindItems(); they stay null until the
     * stub is inflated.
     */
    private ItemViewHolder partnerItem;
    private ItemViewHolder photoItem;
    private ItemViewHolder timelineItem;
    private ItemViewHolder focusItem;
    private ItemViewHolder vipItem;
    private ItemViewHolder verifyItem;
    private ItemViewHolder awardItem;
    private ItemViewHolder settingItem;

    /**
     * Set only when the lock-setup screen is opened while the lock is off. onResume() then rereads the
     * lock state once and updates the icon.
     */
    private boolean pendingLockRefresh;
    /**
     * A ViewStub can be inflated only once. This flag keeps onActivityCreated() and onVisible() from both
     * inflating it, whichever sees the fragment visible first.
     */
    private boolean inflated;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    /**
     * No presenter: this tab reads the user straight from SessionManager.
     */
    @Override
    protected ViewPresenter createPresenter() {
        return null;
    }

    /**
     * The view is returned unattached (attachToRoot false), as onCreateView requires, and the rows
     * inside it stay in the stub until first shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Here inflated is set only after bindItems(), while onVisible() sets it first; either
        // way, whichever path runs second sees true and skips.
        if (isVisibleToUser() && !inflated) {
            // inflate() returns the inflated layout, which bindItems() searches for the header and
            // row views.
            View v = mContainerStub.inflate();
            bindItems(v);
            inflated = true;
            setupItems();
            bindUser(SessionManager.getInstance().getCurrentUser());
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (!inflated && visible) {
            inflated = true;
            View v = mContainerStub.inflate();
            bindItems(v);
            setupItems();
            bindUser(SessionManager.getInstance().getCurrentUser());
        }
    }

    /**
     * Wraps each row view in an ItemViewHolder that holds its icon, name, tip and red point. It
     * also sets the lock icon from the current lock state, so mIvLock must already be bound.
     */
    private void bindItems(View rootView) {
        headerHolder = new MineHeaderViewHolder(rootView.findViewById(R.id.user_header_layout));

        partnerItem = new ItemViewHolder(rootView.findViewById(R.id.partner));
        photoItem = new ItemViewHolder(rootView.findViewById(R.id.verify_photo));
        timelineItem = new ItemViewHolder(rootView.findViewById(R.id.my_timeline));
        focusItem = new ItemViewHolder(rootView.findViewById(R.id.my_focus_people));
        vipItem = new ItemViewHolder(rootView.findViewById(R.id.vip));
        verifyItem = new ItemViewHolder(rootView.findViewById(R.id.verify));
        awardItem = new ItemViewHolder(rootView.findViewById(R.id.award));
        settingItem = new ItemViewHolder(rootView.findViewById(R.id.setting));

        if (AppLockManager.getInstance().isLockEnabled()) {
            mIvLock.setImageResource(R.drawable.ic_lock_24dp);
        } else {
            mIvLock.setImageResource(R.drawable.ic_lock_open_24dp);
        }
    }

    /**
     * Fills fixed names and icons for every row except partner, whose text and icon depend on the
     * user and are set in bindUser().
     */
    private void setupItems() {
        photoItem.setName("露脸相册");
        photoItem.setIconRes(R.drawable.my_photo);
        timelineItem.setName("我发的圈");
        timelineItem.setIconRes(R.drawable.my_timeline);
        focusItem.setName("我的好友");
        focusItem.setIconRes(R.drawable.my_favorite);
        awardItem.setName("成长奖励");
        awardItem.setIconRes(R.drawable.my_award);
        vipItem.setName("会员");
        vipItem.setIconRes(R.drawable.my_vip);
        verifyItem.setName("认证");
        verifyItem.setIconRes(R.drawable.my_verify);
        settingItem.setName("设置");
        settingItem.setIconRes(R.drawable.my_setting);

        // The verify and settings rows hide their border; setBorderVisible() does nothing unless
        // the row root is a BorderScrollView.
        verifyItem.setBorderVisible(false);
        settingItem.setBorderVisible(false);

        // The VIP row is hidden while UpdateManager reports an update and shown otherwise. This is
        // decided only at inflation.
        if (UpdateManager.getInstance().isUpdateAvailable()) {
            vipItem.setVisible(false);
        } else {
            vipItem.setVisible(true);
        }

        partnerItem.setClickListener(this);
        photoItem.setClickListener(this);
        timelineItem.setClickListener(this);
        focusItem.setClickListener(this);
        vipItem.setClickListener(this);
        verifyItem.setClickListener(this);
        awardItem.setClickListener(this);
        settingItem.setClickListener(this);
        // The award red point starts from the stored isGrowUp flag; postEvent() later refreshes or
        // clears it.
        awardItem.setRedPointVisible(MultiUserPrefs.getPrefs().isGrowUp());
    }

    /**
     * Fills the header and the rows that depend on the user. user must not be null, since
     * user.partner is read directly. postEvent() event 1 runs this again.
     */
    private void bindUser(User user) {
        headerHolder.bindUser(user);
        // The partner row has four cases. No partner and account_type 0 both show the bind prompt,
        // each with its own tip. account_type 1 shows the partner's nickname, avatar and
        // SessionManager subtitle. Any other type hides the row.
        if (user.partner == null) {
            partnerItem.setVisible(true);
            partnerItem.setName("绑定伴侣");
            partnerItem.setIconRes(R.drawable.default_avatar);
            partnerItem.setTip("点击绑定");
            partnerItem.setClickListener(this);
        } else if (user.partner.account_type == 0) {
            partnerItem.setVisible(true);
            partnerItem.setName("绑定伴侣");
            partnerItem.setIconRes(R.drawable.default_avatar);
            partnerItem.setTip("点击修改");
            partnerItem.setClickListener(this);
        } else if (user.partner.account_type == 1) {
            partnerItem.setVisible(true);
            partnerItem.setName(user.partner.nickname);
            // setIconUrl() skips an empty avatar, so in that case the row keeps whatever icon it
            // showed before.
            partnerItem.setIconUrl(user.partner.avatar);
            String subtitle = SessionManager.getInstance().formatSubtitle(user.partner);
            partnerItem.setTip(subtitle);
            partnerItem.setClickListener(this);
        } else {
            partnerItem.setVisible(false);
        }
        // The day count is inserted through %s, so a vip_valid_day of 30 puts 30 into the tip.
        // Non-VIP users get the upgrade tip; the verify row below follows the same pattern.
        if (user.isVip()) {
            vipItem.setTip(String.format("剩余:%s天", user.vip_valid_day));
        } else {
            vipItem.setTip("点击升级");
        }
        if (user.isVerify()) {
            verifyItem.setTip(String.format("剩余:%s天", user.verify_valid_day));
        } else {
            verifyItem.setTip("点击认证");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so later onResume() calls leave the icon alone until it is set
        // again.
        if (pendingLockRefresh) {
            pendingLockRefresh = false;
            if (AppLockManager.getInstance().isLockEnabled()) {
                mIvLock.setImageResource(R.drawable.ic_lock_24dp);
            } else {
                mIvLock.setImageResource(R.drawable.ic_lock_open_24dp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // mValided starts true, so the settings row, which skips the profile check, always reaches
        // the switch.
        boolean mValided = true;
        // every item except settings requires a completed profile
        if (v.getId() != R.id.setting) {
            User user = SessionManager.getInstance().getCurrentUser();
            if (!UserValidator.hasNickname(user)) {
                DialogUtils.showFillInfoDialog(getActivity(),"请先填写您的个人资料");
                mValided = false;
            }
        }
        if (mValided) {
            switch (v.getId()) {
                case R.id.partner: {
                    // The analytics event is logged for every partner tap that passes the profile
                    // check, including an account_type with no matching branch, which opens
                    // nothing.
                    AnalyticsHelper.onEvent(getActivity(),"bind_click");
                    Partner partner = SessionManager.getInstance().getCurrentUser().partner;
                    // No partner opens the account binding screen without extras. account_type 0
                    // opens the info screen and 1 the account screen, and both pass the partner as
                    // the user extra.
                    if (partner == null) {
                        Intent intent = new Intent(getActivity(), BindPartnerAccountActivity.class);
                        startActivity(intent);
                    } else {
                        if (partner.account_type == 0) {
                            Intent intent = new Intent(getActivity(), BindPartnerInfoActivity.class);
                            intent.putExtra("user", partner);
                            startActivity(intent);
                        } else if (partner.account_type == 1) {
                            Intent intent = new Intent(getActivity(), BindPartnerAccountActivity.class);
                            intent.putExtra("user", partner);
                            startActivity(intent);
                        }
                    }
                }
                break;
                case R.id.verify_photo:
                    openActivity(PhotoManageActivity.class);
                    break;
                case R.id.my_timeline:
                    openActivity(MyTimelineListActivity.class);
                    break;
                case R.id.my_focus_people:
                    openActivity(FriendListActivity.class);
                    break;
                case R.id.award:
                    openActivity(AwardActivity.class);
                    break;
                case R.id.vip:
                    openActivity(DiamondPayInfoActivity.class);
                    break;
                case R.id.verify:
                    openActivity(UserVerifyInfoActivity.class);
                    break;
                case R.id.setting:
                    openActivity(SettingActivity.class);
                    break;
            }
        }
    }

    /**
     * With the lock on, a popup offers three actions by position; with it off, the tap goes to
     * password setup.
     */
    @OnClick(R.id.lock)
    void onAppLockClick(View v) {
        if (AppLockManager.getInstance().isLockEnabled()) {
            List<String> items = new ArrayList<>();
            items.add("移除锁");
            items.add("修改密码");
            items.add("锁定应用");
            DialogUtils.showPopupMenu(getActivity(), v, items, new DialogUtils.OnItemSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    switch (position) {
                        case 0:
                            // Position 0 switches the icon to open before disabling the lock,
                            // shows a toast, calls DensityUtil.onAppLockRemoved, and enables the
                            // ShareImageActivity component in this package.
                            mIvLock.setImageResource(R.drawable.ic_lock_open_24dp);
                            AppLockManager.getInstance().disableLock();
                            showToastResId(R.string.removed);
                            DensityUtil.onAppLockRemoved(getActivity());
                            DensityUtil.setComponentEnabled(getContext(), getContext().getPackageName(),
                                    ShareImageActivity.class.getName(), true);
                            break;
                        // Position 1 changes the password while the lock stays on, so no icon
                        // refresh is scheduled.
                        case 1:
                            openActivity(LockPasswordSettingActivity.class);
                            break;
                        // Position 2 locks the app at once through AppLockManager.
                        case 2:
                            AppLockManager.getInstance().startLockActivity(getActivity());
                            break;
                    }
                }
            });
        } else {
            // No lock yet, so the password setup opens and the icon update waits until onResume().
            pendingLockRefresh = true;
            openActivity(LockPasswordSettingActivity.class);
        }
    }

    /**
     * Event 1 rebinds the user rows, event 12 rereads the award red point from prefs, and event 14
     * clears it. The first two wait for inflation because the holders do not exist before it.
     */
    @Override
    public void postEvent(int event, Object data) {
        super.postEvent(event, data);
        switch (event) {
            case 1:
                if (inflated && headerHolder != null) {
                    User user = SessionManager.getInstance().getCurrentUser();
                    bindUser(user);
                }
                break;
            case 12:
                if (inflated && awardItem != null) {
                    awardItem.setRedPointVisible(MultiUserPrefs.getPrefs().isGrowUp());
                }
                break;
            // Event 14 hides the red point only if the row exists, but it clears the stored flag
            // in every case, so a later inflation also starts without it. If the host activity is
            // a LoadStateListener, it is then reset.
            case 14:
                if (awardItem != null) {
                    awardItem.setRedPointVisible(false);
                }
                MultiUserPrefs.getPrefs().setGrowUp(false);
                if (activity instanceof LoadStateListener) {
                    ((LoadStateListener) activity).reset();
                }
                break;
        }
    }

    /**
     * Wraps one row view. rootView is kept because clicks, visibility and the border apply to the
     * whole row, not to a bound child view.
     */
    static class ItemViewHolder extends ButterKnifeViewHolder {
        @Bind(R.id.item_setting_icon)
        SimpleDraweeView sdvIcon;
        @Bind(R.id.item_setting_name)
        TextView tvName;
        @Bind(R.id.item_setting_tip)
        TextView tvTip;
        @Bind(R.id.item_setting_red_point)
        View vRedPoint;

        View rootView;

        public ItemViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        /**
         * A null listener is ignored, so this can add or replace a listener but never clear one.
         */
        public void setClickListener(View.OnClickListener clickListener) {
            if (clickListener != null) {
                rootView.setOnClickListener(clickListener);
            }
        }

        public void setIconRes(int res) {
            ImageLoader.displayResourceImage(sdvIcon, res);
        }

        public void setIconUrl(String url) {
            if (!TextUtils.isEmpty(url))
                ImageLoader.displayImage(sdvIcon, url);
        }

        public void setName(String name) {
            TextViews.setText(tvName, name);
        }

        public void setTip(String tip) {
            TextViews.setText(tvTip, tip);
        }

        /**
         * Only a BorderScrollView root has a border; for any other view the call is a no-op.
         */
        public void setBorderVisible(boolean visible) {
            if (rootView instanceof BorderScrollView) {
                ((BorderScrollView) rootView).setBorderVisible(visible);
            }
        }

        public void setVisible(boolean visible) {
            UiUtils.setVisibleOrGone(rootView, visible);
        }

        /**
         * vRedPoint is optional in the layout and null when absent, and the call is then ignored.
         */
        public void setRedPointVisible(boolean visible) {
            if (vRedPoint != null)
                UiUtils.setVisibleOrGone(vRedPoint, visible);
        }
    }
}
