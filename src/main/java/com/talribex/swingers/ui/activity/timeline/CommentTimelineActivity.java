/*
 * Screen for writing a comment on a timeline entry and sending it. start packs a user id and a
 * comment id into the intent, and checkSavedState reads them back into fields. onPostClick sends
 * the trimmed text with both ids through the presenter made in createPresenter. The presenter
 * answers through onCommentSuccess, which toasts, logs an analytics event and closes the screen,
 * or through onCommentFailure, which shows the response message or a fallback.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ApplyPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.callback.SimpleTextWatcher;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.view.ApplyView;

public class CommentTimelineActivity extends BaseActivity implements ApplyView {

    private ApplyPresenter commentPresenter;

    @Bind(R.id.content)
    EditText mEdtContent;
    @Bind(R.id.post_timeline)
    TextView mTvPost;

    private String uid;
    private String commentId;

    /**
     * The keys "uid" and "id" must match the ones read in checkSavedState, or the fields will not
     * receive the values given here.
     */
    public static void start(Activity caller, String uid, String commentId) {
        Intent intent = new Intent(caller, CommentTimelineActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("id", commentId);
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("私密评论");
        mTvPost.setText(R.string.submit);

        mEdtContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // TextUtils.isEmpty treats null and "" alike, so a null sequence and a cleared
                // input both disable the post button, and any character enables it.
                String text = s != null ? s.toString() : null;
                UiUtils.setViewEnabled(mTvPost, !TextUtils.isEmpty(text));
            }
        });
    }

    @Override
    protected void checkSavedState(Bundle savedInstanceState) {
        super.checkSavedState(savedInstanceState);
        uid = Navigator.getStringExtra(getIntent(), "uid");
        commentId = Navigator.getStringExtra(getIntent(), "id");
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_titlebar_public_timeline, parent, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_report_timeline, parent, false);
    }

    /**
     * A typed reference is kept in commentPresenter so that onPostClick can call fetchUsers, while
     * the base class receives the same instance as a plain ViewPresenter.
     */
    @Override
    protected ViewPresenter createPresenter() {
        commentPresenter = new ApplyPresenter();
        return commentPresenter;
    }

    @OnClick(R.id.post_timeline)
    void onPostClick() {
        // Because the text is trimmed, input of only spaces counts as empty and gets the toast,
        // even though the text watcher enabled the button for it.
        String content = TextViews.getTrimmedText(mEdtContent);

        if (TextUtils.isEmpty(content)) {
            showToast(R.string.content_not_allow_null);
            return;
        }
        commentPresenter.fetchUsers(uid,commentId,content);
    }

    @Override
    public void onCommentSuccess(HttpResponse response) {
        showToast(R.string.send_success);
        // The event value is always the string "0".
        AnalyticsHelper.onEvent(this, "greet_send", String.valueOf(0));
        finish();
    }

    @Override
    public void onCommentFailure(HttpResponse response) {
        // If the response carries no message to show, the comment_failed string is used instead.
        showResponseOrDefault(response, R.string.comment_failed);
    }
}
