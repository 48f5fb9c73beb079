/*
 * Screen where the current user asks for, grants or refuses access to another user's photos, then
 * views them one at a time. checkSavedState reads the other user from the intent, and
 * createPresenter hands that user to the presenter, so it relies on that value already being set.
 * The presenter answers through the PhotoDetailView callbacks. showUserPhotoDetail stores the
 * apply status, the viewer's photo count, the browse allowance and seeUid. The click handlers and
 * onPhotoItemClick branch on that state to call the presenter. A successful photo URL uses up one
 * view, marks that photo as destroyed and opens a timed image browser.
 */
package com.talribex.swingers.ui.activity.user.photo;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.UserPhotoPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.PhotoDetailView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.PhotoDetail;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UrlResponse;
import com.talribex.swingers.model.response.UserPhotoDetailResponse;
import com.talribex.swingers.ui.adapter.PhotoDetailAdapter;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.viewholder.UserAndPartnerItemViewHolder;
import com.talribex.swingers.ui.widget.ListStateListener;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class UserPhotoDetailActivity extends LoadingActivity implements PhotoDetailView,ListStateListener{

    @Bind(R.id.user_layout)
    View mUserLayout;

    @Bind(R.id.apply_btn)
    Button mBtnOption;

    @Bind(R.id.process_layout)
    View mProcessLayout;

    @Bind(R.id.photo_recycler_view)
    RecyclerView mPhotoRecyclerView;

    @Bind(R.id.browse_tip_layout)
    View mBrowseTipLayout;

    @Bind(R.id.browse_number)
    TextView mTvBrowseNumber;

    @Bind(R.id.browse_time)
    TextView mTvBrowseTime;

    @Bind(R.id.browse_progressbar)
    ProgressBar mPbBrowseProgress;

    /**
     * Created on the first detail load and reused afterwards, so later loads only notify it of
     * changes.
     */
    private PhotoDetailAdapter photoAdapter;
    private BaseUser user;
    private String seeUid;
    private UserPhotoPresenter presenter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<PhotoDetail> photos = new ArrayList<>();
    /**
     * Status codes 0 to 3 pick the button and layout state in showUserPhotoDetail and the action
     * in onPhotoItemClick. onApplySuccess also sets it to 2 locally, without a reload.
     */
    private int applyStatus;
    /**
     * Decremented once per successfully loaded photo URL and can go below zero; updateBrowseCount
     * shows negatives as 0.
     */
    private int remainingBrowseCount;
    /**
     * Zero or less routes both the option button and photo taps to the upload prompt before any
     * status is checked.
     */
    private int myPhotoCount;
    /**
     * Pid of the photo whose URL was last requested; onPhotoUrlLoaded uses it to find the photo to
     * mark as destroyed.
     */
    private String selectedPhotoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("申请互看");
        // Shows the photo grid in four columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mPhotoRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void checkSavedState(Bundle savedInstanceState) {
        super.checkSavedState(savedInstanceState);
        // This user backs the presenter, the profile link and the browser's tuid. It is never
        // replaced by the user in later detail responses.
        user = Navigator.getUserExtra(getIntent());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_photo_detail,container,false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        presenter = new UserPhotoPresenter(user);
        return presenter;
    }

    @Override
    public void showUserPhotoDetail(UserPhotoDetailResponse detail) {
        // This local shadows the user field, so the header shows the response's user while the
        // field keeps the one from the intent.
        User user = detail.getUser();
        myPhotoCount = detail.getMy_photo_count();
        if(user == null){
            UiUtils.setVisibleOrGone(mUserLayout,false);
        }else{
            UiUtils.setVisibleOrGone(mUserLayout,true);
            // A new view holder is bound over the same header layout on every load, taking the
            // user and their partner.
            UserAndPartnerItemViewHolder viewHolder = new UserAndPartnerItemViewHolder(mUserLayout);
            viewHolder.bindUserAndPartner(user, user.partner);
        }

        photos.clear();
        if(detail.getPhotos() != null) {
            photos.addAll(detail.getPhotos());
        }

        if (photoAdapter == null) {
            photoAdapter = new PhotoDetailAdapter(this, photos);
            photoAdapter.setWidget(this);
            mPhotoRecyclerView.setAdapter(photoAdapter);
        } else {
            photoAdapter.notifyDataSetChanged();
        }

        // With no photos the method returns before reading the apply status, so applyStatus keeps
        // its previous value, 0 on first load. The option button is reset to the apply state and
        // the empty-album dialog opens.
        if(photos.size() == 0){
            TextViews.setTextRes(mBtnOption,R.string.apply_browse);
            UiUtils.setViewEnabled(mBtnOption,true);
            UiUtils.setVisibleOrGone(mBtnOption,true);
            showNoPhotoDialog();
            return;
        }

        applyStatus = detail.getApply_status();
        // Status values other than 0 to 3 match no case and leave the views as they were.
        switch(applyStatus){
            case 0:
                UiUtils.setVisibleOrGone(mProcessLayout,false);
                TextViews.setTextRes(mBtnOption,R.string.apply_browse);
                UiUtils.setVisibleOrGone(mBtnOption,true);
                UiUtils.setViewEnabled(mBtnOption,true);
                break;

            case 1:
                UiUtils.setVisibleOrGone(mBtnOption,false);
                UiUtils.setVisibleOrGone(mProcessLayout,false);
                UiUtils.setVisibleOrGone(mBrowseTipLayout,true);
                remainingBrowseCount = detail.getMy_photo_count();
                // The allowance is shown out of 6, for example 3 gives 3/6*100 = 50. Values above
                // 6 go past 100, and the ProgressBar caps them at its maximum.
                mPbBrowseProgress.setProgress((int) ((float)remainingBrowseCount/6 * 100));
                updateBrowseCount(remainingBrowseCount);
                // Reads the browse time from the session's current user, so a signed-in session is
                // required here.
                long pt = SessionManager.getInstance().getCurrentUser().pt;
                TextViews.setText(mTvBrowseTime,Html.fromHtml(getString(R.string.browse_time, pt + "秒")));
                // Kept for requestUploadUrl, which needs it with each photo id.
                seeUid = detail.getSee_uid();
                break;

            case 2:
                UiUtils.setVisibleOrGone(mProcessLayout,false);
                UiUtils.setVisibleOrGone(mBtnOption,true);
                UiUtils.setViewEnabled(mBtnOption,false);
                TextViews.setTextRes(mBtnOption,R.string.waiting_his_agree);
                break;

            case 3:
                UiUtils.setVisibleOrGone(mProcessLayout,true);
                UiUtils.setVisibleOrGone(mBtnOption,false);
                break;
        }
    }

    private void updateBrowseCount(int remainingBrowseCount) {
        // Clamps negatives for display only, for example -1 shows 0; the field itself is not
        // changed.
        int count = remainingBrowseCount <= 0 ? 0 : remainingBrowseCount;
        TextViews.setText(mTvBrowseNumber, ResourceUtils.getFormattedString(R.string.browse_available, count));
    }

    @Override
    public void onApplySuccess(HttpResponse data) {
        ToastUtils.show(this, R.string.request_success);
        UiUtils.setVisibleOrGone(mBtnOption,true);
        UiUtils.setViewEnabled(mBtnOption,false);
        TextViews.setTextRes(mBtnOption,R.string.waiting_his_agree);

        // Setting 2 here makes later photo taps show the waiting dialog without asking the server
        // again.
        applyStatus = 2;
    }

    @Override
    public void onApplyFailure(HttpResponse data) {
        showResponseOrDefault(data, R.string.request_failed);
    }

    @Override
    public void onRefuseSuccess(HttpResponse data) {
        ToastUtils.show(this, "拒绝成功");
        finish();
    }

    @Override
    public void onRefuseFailure(HttpResponse data) {
        showResponseOrDefault(data, R.string.request_failed);
    }

    //同意申请后，刷新页面
    @Override
    public void onAgreeSuccess(HttpResponse data) {
        ToastUtils.show(this, R.string.request_success);
        presenter.request();
    }

    @Override
    public void onAgreeResult(HttpResponse data) {
        // A null response or empty data falls back to the generic success text.
        String message = data == null ? null : data.getData();
        if(TextUtils.isEmpty(message)){
            message = getString(R.string.request_success);
        }
        showAlert(message);
    }

    @Override
    public void onRequestError(HttpResponse response) {
        showResponseOrDefault(response, R.string.request_failed);
    }

    @Override
    public void onPhotoUrlLoaded(UrlResponse data) {
        // Reads data without a null check, so a response object is required. An empty URL counts
        // as no data and shows an alert instead.
        if(!TextUtils.isEmpty(data.getUrl())) {
            // For example 2 becomes 1 before the label refreshes. The count is not checked again
            // here; onPhotoItemClick checked it before requesting.
            remainingBrowseCount--;
            updateBrowseCount(remainingBrowseCount);

            for(PhotoDetail photoDetail:photos){
                // Only the first photo with a matching pid is marked; tapping it again then shows
                // the destroyed toast.
                if(photoDetail.pid.equals(selectedPhotoId)){
                    photoDetail.destroyed = true;
                    break;
                }
            }

            photoAdapter.notifyDataSetChanged();

            ImageBrowseParam browseParam = new ImageBrowseParam();
            browseParam.uri = ImageLoader.parseUri(data.getUrl());
            // The browser is set up to remove the image when it closes and to run a timer, with
            // source type 1 and the other user's uid as tuid.
            browseParam.isRemoveWhenFinish = true;
            browseParam.hasTimer = true;
            browseParam.imageSourceType = 1;
            browseParam.tuid = user.uid;
            Navigator.openImageBrowser(this, browseParam);
        }else{
            showAlert(R.string.no_data);
        }
    }

    @Override
    public void onPhotoUrlFailure(UrlResponse data) {
        showResponseOrDefault(data, R.string.request_failed);
    }

    private void showNoPhotoDialog() {
        // The first handler closes the screen. The second logs an analytics event and asks the
        // presenter to request photo access.
        DialogUtils.showTwoButtonDialog(this, getString(R.string.his_photo_is_empty), getString(R.string.no_at_all), getString(R.string.remind), new ClickHandler() {
            @Override
            public void onViewClicked(int actionId) {
                finish();
            }
        }, new ClickHandler() {
            @Override
            public void onViewClicked(int actionId) {
                AnalyticsHelper.onEvent(getSelf(), "album_invite_upload");
                presenter.requestPhotoAccess();
            }
        });
    }

    @OnClick(R.id.user_layout)
    void onUserClick(){
        AnalyticsHelper.onEventWithLabel(getSelf(), "user_in", "闪册");
        Navigator.openUserProfile(this, user);
    }

    @OnClick(R.id.refuse_btn)
    void onRefuseButtonClick(){
        presenter.declinePhotoAccess();
    }

    @OnClick(R.id.apply_btn)
    void onOptionButtonClick(){
        // The viewer's own photo count is checked before the other user's photos, so a viewer with
        // no photos always gets the upload prompt.
        if(myPhotoCount <= 0) {
            showUploadTipDialog();
        }else{
            if(photos.size() == 0){
                showNoPhotoDialog();
            }else{
                presenter.confirmPhotoAccess();
            }
        }

    }

    @OnClick(R.id.agree_btn)
    void onAgreeButtonClick(){
        // The agree button calls the presenter's cancelPhotoAccess, the same call as the agree
        // choice in the status 3 photo dialog.
        presenter.cancelPhotoAccess();
    }

    @OnClick(R.id.browse_number)
    void onBrowseNumberClick(){
        showUploadTipDialog();
    }

    @OnClick(R.id.browse_time)
    void onBrowseTimeClick(){
        // VIP status is checked first, so a non-VIP user is offered the upgrade even if not
        // verified. Only a VIP who is also verified reaches the final message.
        if(!SessionManager.getInstance().getCurrentUser().isVip()){
            DialogUtils.showUpdateDialog(this,"升级VIP会员，增加一倍以上照片浏览时间");
        }
        else if(!SessionManager.getInstance().getCurrentUser().isVerify()){
            DialogUtils.showVerifyPrompt(this,"成为认证会员，进一步增加照片浏览时间");
        }else{
            DialogUtils.showMessageDialogNonCancelable(this,"棒棒的，照片浏览时间你的最长");
        }
    }

    private void showUploadTipDialog() {
        DialogUtils.showCancelOkDialogCancelable(this, null,
                ResourceUtils.getString(R.string.browse_photo_number_tip),
                ResourceUtils.getString(R.string.upload),
                new ClickHandler() {
                    @Override
                    public void onViewClicked(int actionId) {
                        // Confirming the upload prompt opens PhotoManageActivity.
                        startActivityOf(PhotoManageActivity.class);
                    }
                }, true);
    }

    @Override
    public void onLoadPage(int page) {
    }

    @Override
    public void onPhotoItemClick(int position) {
        if(myPhotoCount <= 0) {
            showUploadTipDialog();
        }else{
            switch (applyStatus) {
                case 0:
                    DialogUtils.showCancelOkDialog(this, ResourceUtils.getString(R.string.tip), "是否发起互看申请", ResourceUtils.getString(R.string.apply), new ClickHandler() {
                        @Override
                        public void onViewClicked(int actionId) {
                            presenter.confirmPhotoAccess();
                        }
                    });
                    break;

                case 1:
                    PhotoDetail photoDetail = (PhotoDetail) photoAdapter.getItem(position);
                    //判断照片是否已阅后即焚
                    if(photoDetail != null && photoDetail.destroyed){
                        showToast(R.string.photo_destroyed);
                        return;
                    }
                    // With no views left, the upload prompt replaces the request. A null item with
                    // views remaining does nothing.
                    if (remainingBrowseCount > 0) {
                        if(photoDetail != null) {
                            selectedPhotoId = photoDetail.pid;
                            presenter.requestUploadUrl(photoDetail.pid, seeUid);
                        }
                    } else {
                        showUploadTipDialog();
                    }
                    break;
                case 2:
                    DialogUtils.showMessageDialogCancelable(this, "申请已经发送，等待对方回应", true);
                    break;
                case 3:
                    // The refuse choice calls declinePhotoAccess and the agree choice calls
                    // cancelPhotoAccess, matching the refuse and agree buttons.
                    DialogUtils.showTitledTwoButtonDialog(this, ResourceUtils.getString(R.string.tip), ResourceUtils.getString(R.string.click_apply_photo_tip), ResourceUtils.getString(R.string.refuse), ResourceUtils.getString(R.string.agree), new ClickHandler() {
                        @Override
                        public void onViewClicked(int actionId) {
                            presenter.declinePhotoAccess();
                        }
                    }, new ClickHandler() {
                        @Override
                        public void onViewClicked(int actionId) {
                            presenter.cancelPhotoAccess();
                        }
                    });

                    break;
            }
        }
    }
}
