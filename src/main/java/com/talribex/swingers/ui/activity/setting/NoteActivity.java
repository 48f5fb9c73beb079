/*
 * Shows a single text note loaded from AppPrefs in an edit text under a custom title bar and lets
 * the user save it. Tapping save shows a dialog, and its confirm action writes the note through
 * saveNote and then leaves via onBackPressed. onBackPressed resets AppLockManager's last active
 * time to 0, sends the task to the background and finishes. This route is shared by the system
 * back key. mNote holds the last loaded or saved text, so an unchanged note is not written again.
 */
package com.talribex.swingers.ui.activity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SdkVersion;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.AppLockManager;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;

public class NoteActivity extends BaseActivity {

    @Bind(R.id.toolbar_title)
    TextView mTvTitle;

    @Bind(R.id.content)
    EditText mEdtContent;

    /**
     * Last note loaded from or written to AppPrefs; saveNote compares against it.
     */
    private String mNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views are used right after super.onCreate, so binding must be done by then.
        TextViews.setTextRes(mTvTitle, R.string.huanhuan_note);
        mTvTitle.setTextColor(Color.WHITE);
        mNote = AppPrefs.getPrefs().getNoteContent();
        TextViews.setText(mEdtContent, mNote);
        UiUtils.showSoftInput(mEdtContent.getContext());

        // The status bar colour is set only on API 21 and up.
        if(SdkVersion.isSdkAtLeast(21)) {
            DensityUtil.setStatusBarColor(this, ResourceUtils.getColor(R.color.lock_bg));
        }
        // The activity title is left empty; the toolbar_title view carries the visible title.
        setTitle("");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_note, parent, true);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The title bar header is inflated without attaching it to parent.
        return inflater.inflate(R.layout.layout_titlebar, parent, false);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // Only the background colour is set here; super.setupToolbar is not called.
        toolbar.setBackgroundColor(ResourceUtils.getColor(R.color.lock_bg));
    }

    @Override
    protected ViewPresenter createPresenter() {
        return null;
    }

    @OnClick(R.id.save)
    void onSaveClick() {
        DialogUtils.showAlertDialog(getSelf(), ResourceUtils.getString(R.string.tip), "保存成功", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is saved only when the dialog button is tapped, after the message has
                // already been shown.
                saveNote();
                onBackPressed();
            }
        }, true);
    }

    private void saveNote() {
        String note = TextViews.getTrimmedText(mEdtContent);
        // An empty trimmed note clears the stored value but leaves mNote as it was; for example,
        // after clearing a loaded "abc", mNote still holds "abc".
        if (TextUtils.isEmpty(note)) {
            AppPrefs.getPrefs().setNoteContent("");
        } else if (!note.equals(mNote)) {
            mNote = note;
            AppPrefs.getPrefs().setNoteContent(mNote);
        }
    }

    @Override
    public void onBackPressed() {
        // The lock is told about the leave (the lock shows again on return) before the task goes to the background.
        AppLockManager.getInstance().setLastActiveTime(0);
        moveTaskToBack(true);
        finish();
    }

}
