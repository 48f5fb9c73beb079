/*
 * Drives the discover tab: a swipe-refresh list of banners loaded by BannerPresenter, a roam
 * button that opens SameCityUserListActivity, and a button for posting a timeline entry. The
 * presenter is made in createPresenter() and asked for data once the fragment is shown; it calls
 * back into showBanners(), which fills one list handed to HomeBannerAdapter. Tapping a banner
 * branches on its type, gated on a completed profile and, for some types, on location permission.
 * Posting runs a profile check, a verification check, a camera-or-gallery popup and a storage
 * permission check, then reads the image path from the activity result and opens
 * TimelinePublicActivity with it.
 */
package com.talribex.swingers.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BannerPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.model.entity.Banner;
import com.talribex.swingers.ui.activity.act.NearbyActActivity;
import com.talribex.swingers.ui.activity.act.SameCityUserListActivity;
import com.talribex.swingers.ui.activity.chat.VoiceMatchActivity;
import com.talribex.swingers.ui.activity.timeline.TimelineDetailActivity;
import com.talribex.swingers.ui.activity.timeline.TimelinePublicActivity;
import com.talribex.swingers.ui.activity.user.NearbyUserActivity;
import com.talribex.swingers.ui.adapter.HomeBannerAdapter;
import com.talribex.swingers.ui.base.SwipeRefreshListFragment;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.LocationTracker;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.UserValidator;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.photo.PhotoHelper;
import com.talribex.swingers.view.BannerView;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends SwipeRefreshListFragment implements BannerView, PermissionUtils.PermissionCallbacks {
    public static DiscoverFragment newInstance() {
        DiscoverFragment fragment = new DiscoverFragment();
        return fragment;
    }

    private BannerPresenter bannerPresenter;
    private HomeBannerAdapter bannerAdapter;
    private List<Banner> banners;

    /**
     * Both storage permissions are checked and requested as one group, and the same array serves
     * the camera and gallery paths.
     */
    private final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The presenter is kept in a field as well as returned, because the lifecycle methods below
     * call request() and isLoaded() on it directly.
     */
    @Override
    protected ViewPresenter createPresenter() {
        bannerPresenter = new BannerPresenter();
        return bannerPresenter;
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner_home_root, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Banners are requested here only if the fragment is already visible; otherwise
        // onVisible() makes the first request.
        if (isVisibleToUser()) {
            bannerPresenter.request();
        }
        // Bottom padding with clipToPadding off lets rows scroll through the padded strip, so the
        // last banner can end app_padding above the list's bottom edge while other rows still draw
        // across that strip.
        getListView().setPadding(0, 0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.app_padding));
        getListView().setClipToPadding(false);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // A request is made only while the presenter has not loaded, so returning to a tab that
        // already shows banners does not fetch again; the null check covers a call before the
        // presenter exists.
        if (visible && bannerPresenter != null && !bannerPresenter.isLoaded()) {
            bannerPresenter.request();
        }
    }

    @Override
    public void showBanners(List<Banner> banners) {
        // The first call copies the incoming list, and later calls clear and refill that same
        // instance, which the adapter was given. Example: a first result of 3 banners builds the
        // list and the adapter; a refresh with 5 removes the 3, adds the 5 and only notifies.
        if (this.banners == null) {
            this.banners = new ArrayList<>(banners);
        } else {
            this.banners.clear();
            this.banners.addAll(banners);
        }
        // The adapter is created once, on the first result, so the list has no adapter until
        // banners arrive.
        if (bannerAdapter == null) {
            bannerAdapter = new HomeBannerAdapter(getActivity(), this.banners);
            setAdapter(bannerAdapter);
        } else {
            bannerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A profile counts as complete when the current user has a nickname; every gated action in
     * this fragment uses this check.
     */
    private boolean isProfileComplete() {
        return UserValidator.hasNickname(SessionManager.getInstance().getCurrentUser());
    }

    @OnClick(R.id.roam)
    void onRoamClick() {
        openActivity(SameCityUserListActivity.class);
    }

    @OnClick(R.id.post_timeline)
    void onPostTimelineClick(View view) {
        // The checks run in this order: an incomplete profile gets the fill-info dialog even if
        // the user is verified, a verified user gets the popup, and anyone else gets the
        // verification prompt.
        if (!isProfileComplete()) {
            DialogUtils.showFillInfoDialog(getActivity(), "请先填写您的个人资料");
        } else if (SessionManager.getInstance().getCurrentUser().isVerify()) {
            List<String> items = new ArrayList<>();
            items.add("拍照");
            items.add("从相册选择");
            // Popup position 0 starts the camera flow and position 1 the gallery flow; each one
            // checks storage permission itself.
            DialogUtils.showPopupMenu(getActivity(), view, items, new DialogUtils.OnItemSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    switch (position) {
                        case 0:
                            takePhoto();
                            break;
                        case 1:
                            pickFromGallery();
                            break;
                    }
                }
            });
        } else {
            DialogUtils.showVerifyPrompt(getActivity(), ResourceUtils.getString(R.string.verify_to_post_timeline));
        }
    }

    /**
     * With permission held, the chooser opens at once. Otherwise permission is requested under
     * code 12, and because onPermissionsGranted() is empty, the chooser opens only on the user's
     * next tap.
     */
    public void pickFromGallery() {
        if (PermissionUtils.hasPermissions(getActivity(), storagePermissions)) {
            PhotoHelper.startImageChooser(this, false);
        } else {
            PermissionUtils.requestPermissions(this, ResourceUtils.getString(R.string.pstr_external_storage), 12, storagePermissions);
        }
    }

    public void takePhoto() {
        if (PermissionUtils.hasPermissions(getActivity(), storagePermissions)) {
            // Request code 36 comes back in onActivityResult(...). That handler reads the photo from the same
            // getChatImagePath location, not from the result intent.
            PhotoHelper.takePhoto(this, PhotoHelper.getChatImagePath(getActivity()), 36);
        } else {
            // This uses the same request code 12 as the gallery path, so both share the denial
            // handling in onPermissionsDenied().
            PermissionUtils.requestPermissions(this, ResourceUtils.getString(R.string.pstr_external_storage), 12, storagePermissions);
        }
    }

    /**
     * The banner's type picks the action. Any type outside 0 to 4 does nothing here, but its badge
     * is still cleared below.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Banner banner = bannerAdapter.getItem(position);
        switch (banner.type) {
            case 0:
                // Type 0 needs no profile or permission check and opens the banner's url as a web
                // page.
                Navigator.openWebPage(getActivity(), banner.url);
                break;
            case 1:
                if (!isProfileComplete()) {
                    DialogUtils.showFillInfoDialog(getActivity(), ResourceUtils.getString(R.string.fill_info_first));
                } else {
                    // Types 1, 3 and 4 also need location permission. Without it, a local
                    // broadcast with the location-permission action is sent in place of opening
                    // the screen.
                    if (LocationTracker.getInstance(getActivity()).hasPermissions()) {
                        openActivity(NearbyUserActivity.class);
                    } else {
                        BroadcastUtil.sendLocalBroadcast(getActivity(), "com.talribex.swingers.action_location_permission");
                    }
                }
                break;
            case 2:
                // Type 2 needs only a completed profile, not location permission.
                if (isProfileComplete()) {
                    openActivity(VoiceMatchActivity.class);
                } else {
                    DialogUtils.showFillInfoDialog(getActivity(), ResourceUtils.getString(R.string.fill_info_first));
                }
                break;
            case 3:
                if (!isProfileComplete()) {
                    DialogUtils.showFillInfoDialog(getActivity(), ResourceUtils.getString(R.string.fill_info_first));
                } else {
                    if (LocationTracker.getInstance(getActivity()).hasPermissions()) {
                        TimelineDetailActivity.start(getActivity(), banner.title, banner.timeline_type);
                    } else {
                        BroadcastUtil.sendLocalBroadcast(getActivity(), "com.talribex.swingers.action_location_permission");
                    }
                }
                break;
            case 4 :
                if(!isProfileComplete()) {
                    DialogUtils.showFillInfoDialog(getActivity(), ResourceUtils.getString(R.string.fill_info_first));
                } else {
                    if(LocationTracker.getInstance(getActivity()).hasPermissions()) {
                        openActivity(NearbyActActivity.class);
                    } else {
                        BroadcastUtil.sendLocalBroadcast(getActivity(), "com.talribex.swingers.action_location_permission");
                    }
                }
                break;
        }
        // The badge is cleared on every tap, even when a gate stopped the navigation. The adapter
        // is notified only when there was a badge: a badge of 3 becomes 0 with one redraw, and a
        // badge of 0 causes no redraw.
        if (banner.badge > 0) {
            banner.badge = 0;
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result goes to PermissionUtils with this fragment as the callback target.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty: a grant does not resume the camera or gallery action that asked for it.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only storage request code 12 is handled. The storage rationale and the confirm/cancel
        // labels are passed, with null for the remaining argument.
        if (requestCode == 12) {
            PermissionUtils.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils.getString(R.string.pstr_external_storage), R.string.confirm, R.string.cancel, null, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            String path = null;
            switch (requestCode) {
                case 36:
                    // The camera result carries no data. The path is the same one that was passed
                    // to takePhoto, and its cached image is evicted before the publish screen opens.
                    path = PhotoHelper.getChatImagePath(getActivity());
                    ImageLoader.evictFileFromCache(path);
                    TimelinePublicActivity.start(getActivity(), path);
                    break;
                // Codes 33, 34 and 37 take the image location from the result intent and do
                // nothing when data is null. Code 33 resolves the Uri to a path through UriUtils,
                // 34 uses the Uri's own path component, and 37 reads the extra_path string extra.
                case 33:
                    if (data != null) {
                        Uri mImageCaptureUri = data.getData();
                        path = UriUtils.getPath(getActivity(), mImageCaptureUri);
                        TimelinePublicActivity.start(getActivity(), path);
                    }
                    break;
                case 34:
                    if (data != null) {
                        Uri mImageCaptureUri = data.getData();
                        TimelinePublicActivity.start(getActivity(), mImageCaptureUri.getPath());
                    }
                    break;
                case 37:
                    if (data != null) {
                        path = data.getStringExtra("extra_path");
                        TimelinePublicActivity.start(getActivity(), path);
                    }
                    break;
            }
        }
    }
}
