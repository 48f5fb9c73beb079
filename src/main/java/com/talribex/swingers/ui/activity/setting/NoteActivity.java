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
import com.talribex.swingers.mvp.presenter.BasePresenter;
import com.talribex.swingers.provider.preference.PreferenceStore;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ResUtil;
import com.talribex.swingers.util.SdkUtil;
import com.talribex.swingers.util.TextViewUtil;
import com.talribex.swingers.util.KeyboardUtil;
import com.talribex.swingers.util.LockManager;
import com.talribex.swingers.util.SystemUtil;
import com.talribex.swingers.util.DialogUtil;

/**
 * Note screen drawn in the lock colours. Leaving it sends the whole task to the background instead
 * of returning to the previous screen.
 */
public class NoteActivity extends BaseActivity {

    @Bind(R.id.toolbar_title)
    TextView mTvTitle;

    @Bind(R.id.content)
    EditText mEdtContent;

    private String mNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextViewUtil.setTextRes(mTvTitle, R.string.huanhuan_note);
        mTvTitle.setTextColor(Color.WHITE);
        mNote = PreferenceStore.getInstance().getNote();
        TextViewUtil.setText(mEdtContent, mNote);
        KeyboardUtil.showKeyboard(mEdtContent);

        // Status bar colouring needs API 21 or later. Older versions keep the default colour.
        if(SdkUtil.isAtLeast(21)) {
            SystemUtil.setStatusBarColor(this, ResUtil.getColor(R.color.lock_bg));
        }
        // The title is drawn in mTvTitle, so the default title is cleared.
        setTitle("");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_note, parent, true);
    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_titlebar, parent, false);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // Replaces the base setup without calling super. Only the background colour is set.
        toolbar.setBackgroundColor(ResUtil.getColor(R.color.lock_bg));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @OnClick(R.id.save)
    void onSaveClick() {
        // The note is written only when the alert's button is tapped. The screen then leaves
        // through onBackPressed.
        DialogUtil.showAlert(getActivity(), ResUtil.getString(R.string.tip), "保存成功", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
                onBackPressed();
            }
        }, true);
    }

    private void saveNote() {
        String note = TextViewUtil.getText(mEdtContent);
        // An empty note is stored as "" and mNote is left unchanged.
        if (TextUtils.isEmpty(note)) {
            PreferenceStore.getInstance().setNote("");
        } else if (!note.equals(mNote)) {
            mNote = note;
            PreferenceStore.getInstance().setNote(mNote);
        }
    }

    @Override
    public void onBackPressed() {
        // LockManager is told about the leave before the task goes to the background.
        LockManager.getInstance().onActivityLeave(this);
        // true moves the task back even when this is not its root activity.
        moveTaskToBack(true);
        finish();
    }

}
