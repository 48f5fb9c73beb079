/*
 * Lets the user post a timeline entry made of the image path passed to start, optional text, an
 * audience bit mask and an anonymous flag. onCreate fills the views, sets the default audience
 * mask to 7 and may show a rule dialog; the audience screen can return a new mask through
 * onActivityResult. Posting first asks the presenter for an upload token, then uploads the image
 * in onUploadToken, caches the returned key and calls sendMessage. A later retry reuses the cached
 * key and skips the upload. Success opens the home screen, while failures offer a retry dialog
 * that re-runs the post click.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.SendPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.model.helper.UserTypeFlags;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.viewholder.FaceBarViewHolder;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.FileUtil;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ImageUploader;
import com.talribex.swingers.util.KeyboardHeightObserver;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.view.TokenView;
import com.facebook.drawee.view.SimpleDraweeView;

public class TimelinePublicActivity extends BaseActivity
        implements TokenView, KeyboardHeightObserver.KeyboardListener {
    @Bind(R.id.timeline_small_image) SimpleDraweeView mSdvImage;
    @Bind(R.id.timeline_allow_see) TextView mTvAllowSee;
    @Bind(R.id.timeline_type) TextView mTvType;
    @Bind(R.id.post_timeline) TextView mTvPost;
    @Bind(R.id.timeline_content) EditText mEdtContent;
    @Bind(R.id.face_bar) View mFaceView;
    @Bind(R.id.anonymous_sc)
    SwitchCompat mScAnonymous;

    /**
     * Audience bit mask sent with the post and handed to the audience screen; onConnected starts
     * it at 7.
     */
    private int postType;

    private String imagePath;
    /**
     * Key returned by the upload. It stays null until an upload succeeds, and while it is null
     * onPostClick requests a token instead of sending.
     */
    private String uploadedImageUrl;
    private SendPresenter presenter;
    private FaceBarViewHolder faceBarViewHolder;
    /**
     * Trimmed text captured on each post click, kept so the asynchronous upload callback sends the
     * same text.
     */
    private String content;

    /**
     * The path travels under the "path" extra, which checkSavedState reads back into imagePath.
     */
    public static void start(Activity from, String imagePath) {
        final Intent intent = new Intent(from, TimelinePublicActivity.class);
        intent.putExtra("path", imagePath);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // onConnected reads imagePath and the bound views, so it needs both to be set before this
        // point.
        onConnected();
        // The rule dialog shows only while the preference flag is set. One handler clears the flag
        // so the dialog stops appearing, and the other opens the rule page and leaves the flag
        // set.
        if (AppPrefs.getPrefs().isTimelineRule()) {
            DialogUtils.showTitledTwoButtonDialogCancelable(this, null,
                    ResourceUtils.getString(R.string.timeline_rule_tip),
                    ResourceUtils.getString(R.string.do_not_show_again),
                    ResourceUtils.getString(R.string.read),
                    new ClickHandler() {
                        @Override
                        public void onViewClicked(int which) {
                            AppPrefs.getPrefs().setTimelineRule(false);
                        }
                    },
                    new ClickHandler() {
                        @Override
                        public void onViewClicked(int which) {
                            onImageRuleClick();
                        }
                    }, true);

        }
    }

    private void onConnected() {
        UiUtils.setViewEnabled(mTvPost, true);
        ImageLoader.displayResizedFile(mSdvImage, imagePath, 200, 200);
        final User user = SessionManager.getInstance().getCurrentUser();
        // Choosing the circle label: having a partner takes precedence over type, types 4 and 2
        // each pick their own label, and any other type leaves the label untouched.
        if (user.partner != null) {
            TextViews.setText(mTvType, "CP圈");
        } else if (user.type == 4) {
            TextViews.setText(mTvType, "单女圈");
        } else if (user.type == 2) {
            TextViews.setText(mTvType, "单男圈");
        }
        // 7 is 1 | 2 | 4, the default audience mask, until the allow-see screen returns another
        // one.
        postType = 7;
        refreshAllowSeeText(postType);
        faceBarViewHolder = new FaceBarViewHolder(this, mFaceView, mEdtContent);
    }

    private void refreshAllowSeeText(int postType) {
        // Labels are appended in a fixed order, and the second and third carry a leading space. So
        // when the first test fails the text begins with a space, and with no bit matched it stays
        // empty.
        String allowSeeText = "";
        if (UserTypeFlags.hasBitOne(postType)) {
            allowSeeText += "CP";
        }
        if (UserTypeFlags.hasBitTwo(postType)) {
            allowSeeText += " 单男";
        }
        if (UserTypeFlags.hasBitFour(postType)) {
            allowSeeText += " 单女";
        }
        TextViews.setText(mTvAllowSee, allowSeeText);
    }

    @Override
    protected void checkSavedState(Bundle savedInstanceState) {
        super.checkSavedState(savedInstanceState);
        imagePath = Navigator.getStringExtra(getIntent(), "path");
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_titlebar_public_timeline, container, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_public_timeline, container, true);
    }

    @Override
    protected ViewPresenter createPresenter() {
        presenter = new SendPresenter();
        return presenter;
    }

    @Override
    public void onBackPressed() {
        // With no image path the screen closes at once. Otherwise a confirm dialog appears, and
        // only its OK action finishes the activity.
        if (imagePath == null) {
            super.onBackPressed();
        } else {
            DialogUtils.showCancelOkDialog(this, null, "退出此次编辑", "退出", new ClickHandler() {
                @Override
                public void onViewClicked(int which) {
                    finish();
                }
            });
        }
    }

    @OnClick(R.id.timeline_small_image) void onImageClick() {
        // A null or empty path opens nothing; otherwise the local file is shown in the image
        // browser.
        if (!TextUtils.isEmpty(imagePath)) {
            final ImageBrowseParam param = new ImageBrowseParam();
            param.uri = ImageLoader.toFileUri(imagePath);
            param.isRemoveWhenFinish = false;
            param.hasTimer = false;
            Navigator.openImageBrowser(getContext(), param);
        }
    }

    @OnClick(R.id.timeline_image_rule) void onImageRuleClick() {
        Navigator.openWebPage(this, ServerUrls.getTimelineRuleUrl());
    }

    @OnClick(R.id.timeline_allow_see_layout) void onTimelineAllowSeeClick() {
        // The current mask goes out under "type". Request code 11 must match the check in
        // onActivityResult.
        final Intent intent = new Intent(getSelf(), TimelineAllowSeeActivity.class);
        intent.putExtra("type", postType);
        startActivityForResult(intent, 11);
    }

    @OnClick(R.id.timeline_anonymous_layout)
    void onAnonymousClick() {
        mScAnonymous.toggle();
    }

    @OnClick(R.id.timeline_type_layout)
    void onTimelineTypeClick() {
        // Tapping only shows an explanatory alert; the circle label itself is set from the current
        // user in onConnected.
        showAlert("发布在哪个圈由您的资料的性别决定，不能自由切换");
    }

    @OnClick(R.id.post_timeline)
    void onPostClick() {
        content = TextViews.getTrimmedText(mEdtContent);
        // With no cached key the image has not been uploaded yet, so a token is requested and
        // onUploadToken carries on with the post. With a key, the message is sent directly.
        if (uploadedImageUrl == null) {
            presenter.requestToken();
        } else {
            presenter.sendMessage(postType, content, uploadedImageUrl, mScAnonymous.isChecked());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 11 updates the mask. getTypeExtra receives the
        // current mask as its second argument.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                postType = Navigator.getTypeExtra(data, postType);
                refreshAllowSeeText(postType);
            }
        }
    }

    /**
     * Keyboard events are accepted but take no action here.
     */
    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
    }

    @Override
    public void onKeyboardHidden() {
    }

    @Override
    public void onRequestSuccess(HttpResponse response) {
        final String msg = response.getMsg();
        // An empty server message falls back to the stock "sent" string.
        if (TextUtils.isEmpty(msg)) {
            showToast(R.string.sent);
        } else {
            showToast(msg);
        }

        AnalyticsHelper.onEvent(this, "timeline_send");
        Navigator.openHome(this);
    }

    @Override
    public void onRequestFailed(HttpResponse response) {
        showRetryDialog("发表失败，重试？");
    }

    @Override
    public void showResponseError(HttpResponse response) {
        // Code 409 opens the verify prompt instead of the base error handling; a null response and
        // all other codes go to the base class.
        if (response == null || response.getCode() != 409) {
            super.showResponseError(response);
        } else {
            DialogUtils.showVerifyPrompt(this, ResourceUtils.getString(R.string.verify_to_post_timeline));
        }
    }

    @Override
    public void onUploadToken(TokenResponse data) {
        // The upload starts only when a file exists at imagePath; otherwise this callback returns
        // without sending anything.
        if (FileUtil.exists(imagePath)) {
            ImageUploader.uploadScaled(imagePath, data.getUploadToken(),
                    1068.0F, 1068.0F, 80, new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(final String key) {
                            // The upload callback may not run on the UI thread, so its work is
                            // posted with runOnUiThread. It is skipped once the presenter no
                            // longer has its view attached, so views are not touched after detach.
                            if (presenter.isViewAttached()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Caching the key lets a retry after a failed send skip
                                        // the upload.
                                        uploadedImageUrl = key;
                                        presenter.sendMessage(postType, content, key, mScAnonymous.isChecked());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (presenter.isViewAttached()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The loading indicator is hidden before the retry dialog
                                        // is shown.
                                        hideLoading();
                                        showRetryDialog("发表失败(TvT)，重试？");
                                    }
                                });
                            }
                        }
                    });
        }
    }

    public void onTokenFailure(TokenResponse response) {
        showRetryDialog("发表失败(T-T)，重试？");
    }

    /**
     * Retry calls onPostClick again, which rereads the text and reuses any cached upload key.
     */
    private void showRetryDialog(String content) {
        DialogUtils.showCancelOkDialogCancelable(this, getString(R.string.tip), content,
                getString(R.string.retry), new ClickHandler() {
            @Override
            public void onViewClicked(int which) {
                onPostClick();
            }
        }, false);
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class.
        super.onDestroy();
    }
}
