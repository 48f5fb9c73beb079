/*
 * Runs a chat input bar that switches between the soft keyboard and an emoticon panel sized to the
 * keyboard's height. The face icon hides the keyboard and reveals the panel. The keyboard icon
 * refocuses the input and reopens the keyboard. KeyboardHeightObserver callbacks record the
 * height, which is shared statically and saved to preferences. onKeyboardHidden uses faceShowing
 * to decide whether the bar stays up.
 */
package com.talribex.swingers.ui.viewholder;

import android.app.Activity;
import android.text.Editable;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.chat.a.EmoticonSpanner;
import com.talribex.swingers.ui.widget.FacePageView;
import com.talribex.swingers.util.KeyboardHeightObserver;
import com.talribex.swingers.util.UiUtils;

public class FaceBarViewHolder extends ButterKnifeViewHolder implements FacePageView.OnFaceSelectListener, KeyboardHeightObserver.KeyboardListener {

    @Bind(R.id.face_view)
    FacePageView mFaceView;

    @Bind(R.id.face)
    ImageView mIvFace;

    @Bind(R.id.keyboard)
    ImageView mIvKeyboard;

    View rootView;

    Activity activity;
    EditText inputEdit;
    /**
     * True while the emoticon panel stands in for the keyboard. onKeyboardHidden reads it to keep
     * the bar visible.
     */
    boolean faceShowing;

    /**
     * Static, so a height measured once is reused by later holders. Zero means no height is known
     * yet.
     */
    private static int keyboardHeight;

    public FaceBarViewHolder(Activity activity, View itemView, EditText inputEdit) {
        super(itemView);
        this.rootView = itemView;
        this.activity = activity;
        this.inputEdit = inputEdit;
        mFaceView.setOnFaceSelectListener(this);
        // Reads preferences only when no height is cached yet, for example when the first holder
        // is created.
        if (keyboardHeight <= 0) {
            keyboardHeight = AppPrefs.getPrefs().getKeyboardHeight();
        }
        ViewGroup.LayoutParams lp = mFaceView.getLayoutParams();
        lp.height = keyboardHeight;
        mFaceView.setLayoutParams(lp);
    }

    @OnClick(R.id.face)
    void onFaceClick() {
        UiUtils.hideSoftInput(inputEdit);
        UiUtils.setInvisible(mFaceView, false);
        UiUtils.setInvisible(mIvFace, true);
        UiUtils.setInvisible(mIvKeyboard, false);
        faceShowing = true;
    }

    @OnClick(R.id.keyboard)
    void onKeyboardClick() {
        // Switches to pan mode before the keyboard opens. onKeyboardHidden switches back to resize
        // mode.
        setAdjustPan();
        inputEdit.requestFocus();
        faceShowing = false;
        UiUtils.showSoftInput(activity);
    }

    private void setAdjustResize() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void setAdjustPan() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    @Override
    public void onFaceSelected(String faceText) {
        // Inserts the emoticon span at the selection start. Any selected text is kept, not
        // replaced.
        inputEdit.getText().insert(inputEdit.getSelectionStart(), EmoticonSpanner.toEmoticonSpannable(activity, faceText));
    }

    @Override
    public void onDeleteSelected() {
        Editable editable = inputEdit.getText();
        int end = editable.length();
        // Empty text has nothing to delete.
        if (end == 0) {
            return;
        }
        // Looks up spans touching the end of the text. If any exist, the first one's whole range
        // is deleted, so an emoticon is removed as a unit. Otherwise only the last character is
        // deleted.
        CharacterStyle[] spans = editable.getSpans(end, end, CharacterStyle.class);
        if (spans != null && spans.length > 0) {
            CharacterStyle span = spans[0];
            int start = editable.getSpanStart(span);
            editable.delete(start, editable.getSpanEnd(span));
        } else {
            editable.delete(end - 1, end);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        setAdjustPan();
        // Updates the panel layout and the stored preference only when the height actually
        // changed.
        if (keyboardHeight != height) {
            keyboardHeight = height;
            ViewGroup.LayoutParams lp = mFaceView.getLayoutParams();
            lp.height = keyboardHeight;
            mFaceView.setLayoutParams(lp);
            AppPrefs.getPrefs().setKeyboardHeight(keyboardHeight);
        }
        UiUtils.setVisibleOrGone(rootView, true);
        UiUtils.setInvisible(mFaceView, false);
        UiUtils.setInvisible(mIvFace, false);
        UiUtils.setInvisible(mIvKeyboard, true);
    }

    @Override
    public void onKeyboardHidden() {
        setAdjustResize();
        if (faceShowing) {
            UiUtils.setInvisible(mIvFace, true);
            UiUtils.setInvisible(mIvKeyboard, false);
        } else {
            UiUtils.setVisibleOrGone(rootView, false);
            UiUtils.setInvisible(mIvFace, true);
            UiUtils.setInvisible(mIvKeyboard, true);
            UiUtils.setInvisible(mFaceView, true);
        }
    }
}
