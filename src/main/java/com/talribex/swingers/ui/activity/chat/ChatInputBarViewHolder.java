/*
 * Drives a chat input bar that switches between a press-to-talk voice mode and a text mode, with
 * an emoji panel (mFaceView) and a panel for image and camera actions (mLayoutMore) that open in
 * place of the soft keyboard. As text appears or disappears, the send button and the more button
 * cross-fade. Both panels are sized to the last measured keyboard height, which is kept in a
 * static field and persisted in AppPrefs. Keyboard callbacks switch the window between pan mode
 * and resize mode. The panelOpened flag lets a panel survive the keyboard-hidden event that its
 * own opening triggers.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.chat.a.EmoticonSpanner;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.callback.SimpleTextWatcher;
import com.talribex.swingers.ui.viewholder.ButterKnifeViewHolder;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;
import com.talribex.swingers.ui.widget.FacePageView;
import com.talribex.swingers.util.KeyboardHeightObserver;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SdkVersion;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;

/**
 * Receives three kinds of callbacks: focus changes of the edit text, emoji picks and deletes from
 * mFaceView, and keyboard shown or hidden events.
 */
public class ChatInputBarViewHolder extends ButterKnifeViewHolder implements
        View.OnFocusChangeListener,
        FacePageView.OnFaceSelectListener,
        KeyboardHeightObserver.KeyboardListener {
    /**
     * 输入控件监听
     */
    public interface InputListener {
        /**
         * Receives only trimmed, non-empty text; onSendClick filters out blank input before
         * calling it.
         */
        void onSendText(String str);

        /**
         * The callback runs first, and the panels are hidden 300 ms later.
         */
        void onCameraRequested();

        void onImageRequested();
    }

    /**
     * 功能面板状态监听
     */
    public interface PanelListener {
        /**
         * In this class it is only called with true, after the emoji panel or the more panel is
         * opened.
         */
        void onPanelToggled(boolean showing);
    }

    @Bind(R.id.voice) ImageView mIvVoice;
    @Bind(R.id.keyboard) ImageView mIvKeyboard;
    @Bind(R.id.speak_layout) View mLayoutSpeak;
    @Bind(R.id.content_layout) View mLayoutContent;
    @Bind(R.id.more_layout) View mLayoutMore;
    @Bind(R.id.content) EditText mEdtContent;
    @Bind(R.id.face_normal) ImageView mIvFaceNormal;
    @Bind(R.id.face_checked) ImageView mIvFaceChecked;
    @Bind(R.id.more) ImageView mIvMore;
    @Bind(R.id.send) TextView mTvSend;
    @Bind(R.id.image_choose) ImageView mIvImageChoose;
    @Bind(R.id.camera) ImageView mIvCamera;
    @Bind(R.id.face_view) FacePageView mFaceView;
    @Bind(R.id.speak_tv) TextView mTvSpeak;

    /**
     * Passed as is to the recorder view on every touch of the speak button; it stays null until
     * setRecordListener is called.
     */
    private ChatVoiceRecorderView.VoiceRecordListener recordListener;
    private ChatVoiceRecorderView recorderView;
    /**
     * The gray background marks the input as idle; the green one marks it as active, with the
     * keyboard or a panel in use.
     */
    private Drawable grayBackground;
    private Drawable greenBackground;
    private InputListener inputListener;
    private PanelListener panelListener;
    private Activity activity;

    private Interpolator accelInterpolator = new AccelerateInterpolator();
    private Interpolator decelInterpolator = new DecelerateInterpolator();
    /**
     * Makes the send button GONE only after its fade-out ends, so it stays visible while
     * animating; hideSendButton's visibility check depends on this.
     */
    private ViewPropertyAnimatorListener sendHiddenListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationEnd(View view) {
            UiUtils.setVisibleOrGone(mTvSend, false);
        }

        @Override
        public void onAnimationCancel(View view) {
        }

        @Override
        public void onAnimationStart(View view) {
        }
    };

    private ViewPropertyAnimatorListener moreHiddenListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationEnd(View view) {
            UiUtils.setVisibleOrGone(mIvMore, false);
        }

        @Override
        public void onAnimationCancel(View view) {

        }

        @Override
        public void onAnimationStart(View view) {

        }
    };

    /**
     * When true, panel heights are half the keyboard height.
     */
    private boolean multiWindow;
    /**
     * Set just before the keyboard is hidden so that the next onKeyboardHidden leaves the panels
     * visible; that call consumes the flag.
     */
    private boolean panelOpened;
    private boolean keyboardVisible;
    /**
     * True while the stored height is the WRAP_CONTENT sentinel (-2), meaning no keyboard has been
     * measured; pan mode is then skipped.
     */
    private boolean heightUnknown;
    /**
     * Static, so every holder shares one measured height and only reads the preference when the
     * value is not positive.
     */
    private static int keyboardHeight;

    public ChatInputBarViewHolder(Activity activity, View itemView, ChatVoiceRecorderView recorderView) {
        super(itemView);

        this.activity = activity;
        mFaceView.setOnFaceSelectListener(this);
        mEdtContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s != null && s.length() > 0) {
                    showSendButton();
                } else {
                    hideSendButton();
                }
            }
        });
        mEdtContent.setOnFocusChangeListener(this);

        // chat voice recorder
        this.recorderView = recorderView;

        // set panel height
        if (keyboardHeight <= 0) {
            keyboardHeight = AppPrefs.getPrefs().getKeyboardHeight();
        }

        // isInMultiWindowMode exists only from API 24, so older devices keep the default false.
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.N)) {
            multiWindow = activity.isInMultiWindowMode();
        }
        heightUnknown = keyboardHeight == LinearLayout.LayoutParams.WRAP_CONTENT;

        int height;
        // The positive check keeps sentinels from being halved: WRAP_CONTENT is -2, and -2 / 2 =
        // -1 would become MATCH_PARENT. A real height of 800 px in multi-window gives panels of
        // 400 px.
        if (multiWindow && keyboardHeight > 0) {
            height = keyboardHeight / 2;
        } else {
            height = keyboardHeight;
        }

        ViewGroup.LayoutParams layoutParams = mFaceView.getLayoutParams();
        layoutParams.height = height;
        mFaceView.setLayoutParams(layoutParams);

        layoutParams = mLayoutMore.getLayoutParams();
        layoutParams.height = height;
        mLayoutMore.setLayoutParams(layoutParams);

        this.greenBackground = ResourceUtils.getDrawable(R.drawable.input_bg_green);
        this.grayBackground = ResourceUtils.getDrawable(R.drawable.input_bg_gray);
    }

    /**
     * With the emoji panel open, tapping the text field brings the keyboard back, so the face
     * toggle reverts; pan mode keeps the panel from resizing the window.
     */
    @OnClick(R.id.content)
    void onContentClick() {
        if (UiUtils.isVisible(mFaceView)) {
            setPanModeIfNeeded();
            UiUtils.setVisibleOrGone(mIvFaceNormal, true);
            UiUtils.setVisibleOrGone(mIvFaceChecked, false);
        }
    }

    /**
     * Enters voice mode, hiding every text-mode view and both panels. Resize mode is set before
     * the keyboard is hidden, matching what onKeyboardHidden sets.
     */
    @OnClick(R.id.voice)
    void onVoiceClick() {
        UiUtils.setVisibleOrGone(mLayoutSpeak, true);
        UiUtils.setVisibleOrGone(mIvVoice, false);
        UiUtils.setVisibleOrGone(mIvKeyboard, true);
        UiUtils.setVisibleOrGone(mLayoutContent, false);
        UiUtils.setVisibleOrGone(mLayoutMore, false);
        UiUtils.setVisibleOrGone(mIvFaceNormal, false);
        UiUtils.setVisibleOrGone(mIvFaceChecked, false);
        UiUtils.setVisibleOrGone(mFaceView, false);
        hideSendButton();
        if (keyboardVisible) {
            setResizeMode();
            hideKeyboard();
        }
    }

    /**
     * Returns from voice mode. onVoiceClick hid the send button, so it is shown again only when
     * the field still holds text.
     */
    @OnClick(R.id.keyboard)
    void onKeyboardClick() {
        UiUtils.showSoftInput(activity);
        UiUtils.setVisibleOrGone(mLayoutSpeak, false);
        UiUtils.setVisibleOrGone(mIvVoice, true);
        UiUtils.setVisibleOrGone(mIvKeyboard, false);
        UiUtils.setVisibleOrGone(mLayoutContent, true);
        UiUtils.setVisibleOrGone(mIvFaceNormal, true);
        UiUtils.setVisibleOrGone(mIvFaceChecked, false);
        if (TextUtils.isEmpty(mEdtContent.getText().toString())) {
            hideSendButton();
        } else {
            showSendButton();
        }
        mEdtContent.requestFocus();
        mLayoutContent.setBackground(greenBackground);
    }

    /**
     * Clearing the text fires the watcher, which already calls hideSendButton; the explicit call
     * repeats it harmlessly, since both check visibility first. Resetting panelOpened lets the
     * next keyboard hide close the panels.
     */
    public void reset() {
        mEdtContent.getText().clear();

        UiUtils.setVisibleOrGone(mLayoutSpeak, false);
        UiUtils.setVisibleOrGone(mIvVoice, true);
        UiUtils.setVisibleOrGone(mIvKeyboard, false);
        UiUtils.setVisibleOrGone(mLayoutContent, true);
        UiUtils.setVisibleOrGone(mIvFaceNormal, true);
        UiUtils.setVisibleOrGone(mIvFaceChecked, false);
        UiUtils.setVisibleOrGone(mFaceView, false);
        UiUtils.setVisibleOrGone(mLayoutMore, false);
        hideSendButton();

        mLayoutContent.setBackground(grayBackground);

        panelOpened = false;
    }

    public void clearInputFocus() {
        mEdtContent.clearFocus();
    }

    /**
     * Runs only when send is not visible, so repeated text changes do not restart the animation.
     * Send scales up from 0.9 and fades in over 150 ms while more fades out and becomes GONE at
     * the end. Clearing send's listener stops an earlier hide listener from making it GONE.
     */
    private void showSendButton() {
        if (!UiUtils.isVisible(mTvSend)) {
            UiUtils.setVisibleOrGone(mTvSend, true);
            ViewCompat.animate(mTvSend)
                    .scaleX(1.0f).scaleY(1.0f).alpha(1.0f)
                    .setDuration(150)
                    .setListener(null)
                    .setInterpolator(accelInterpolator)
                    .start();

            ViewCompat.animate(mIvMore)
                    .scaleX(0.9f).scaleY(0.9f).alpha(0.0f)
                    .setDuration(150)
                    .setInterpolator(decelInterpolator)
                    .setListener(moreHiddenListener)
                    .start();
        }
    }

    /**
     * More is made visible at once so its fade-in can be seen; send is made GONE by
     * sendHiddenListener when its fade-out ends.
     */
    private void hideSendButton() {
        if (UiUtils.isVisible(mTvSend)) {
            UiUtils.setVisibleOrGone(mIvMore, true);
            ViewCompat.animate(mTvSend)
                    .scaleX(0.9f).scaleY(0.9f).alpha(0.0f)
                    .setDuration(150)
                    .setInterpolator(decelInterpolator)
                    .setListener(sendHiddenListener)
                    .start();

            ViewCompat.animate(mIvMore)
                    .scaleX(1.0f).scaleY(1.0f).alpha(1.0f)
                    .setDuration(150)
                    .setInterpolator(accelInterpolator)
                    .setListener(null)
                    .start();
        }
    }

    /**
     * panelOpened is set before hideKeyboard so the keyboard-hidden callback keeps the emoji panel
     * open instead of closing it.
     */
    @OnClick(R.id.face_normal)
    void onFaceNormalClick() {
        panelOpened = true;
        hideKeyboard();
        UiUtils.setVisibleOrGone(mFaceView, true);
        UiUtils.setVisibleOrGone(mIvFaceNormal, false);
        UiUtils.setVisibleOrGone(mIvFaceChecked, true);
        UiUtils.setVisibleOrGone(mLayoutMore, false);
        mEdtContent.requestFocus();
        mLayoutContent.setBackground(greenBackground);

        if (panelListener != null) {
            panelListener.onPanelToggled(panelOpened);
        }
    }

    /**
     * mFaceView is not hidden here; with pan mode the keyboard covers it, and
     * onKeyboardHeightChanged then keeps mLayoutMore hidden.
     */
    @OnClick(R.id.face_checked)
    void onFaceCheckedClick() {
        setPanModeIfNeeded();
        UiUtils.showSoftInput(activity);
        UiUtils.setVisibleOrGone(mIvFaceNormal, true);
        UiUtils.setVisibleOrGone(mIvFaceChecked, false);
        UiUtils.setVisibleOrGone(mLayoutMore, false);
        mEdtContent.requestFocus();
        mLayoutContent.setBackground(greenBackground);
    }

    /**
     * Forces text mode, then toggles. If the more panel is already visible, a focused field loses
     * the keyboard and an unfocused one gets it back. Otherwise the more panel replaces the emoji
     * panel and the keyboard.
     */
    @OnClick(R.id.more)
    void onMoreClick() {
        UiUtils.setVisibleOrGone(mIvFaceNormal, true);
        UiUtils.setVisibleOrGone(mIvFaceChecked, false);
        UiUtils.setVisibleOrGone(mIvVoice, false);
        UiUtils.setVisibleOrGone(mLayoutSpeak, false);
        UiUtils.setVisibleOrGone(mLayoutContent, true);
        UiUtils.setVisibleOrGone(mIvKeyboard, false);
        UiUtils.setVisibleOrGone(mIvVoice, true);

        if (UiUtils.isVisible(mLayoutMore)) {
            if (mFaceView.getVisibility() != View.GONE) {
                mFaceView.setVisibility(View.GONE);
            }
            setPanModeIfNeeded();
            if (mEdtContent.hasFocus()) {
                mEdtContent.clearFocus();
                hideKeyboard();
                mLayoutContent.setBackground(grayBackground);
            } else {
                mEdtContent.requestFocus();
                UiUtils.showSoftInput(activity);
                mLayoutContent.setBackground(greenBackground);
            }
            // Kept true so that hiding the keyboard in the branch above leaves the more panel on
            // screen.
            panelOpened = true;
        } else {
            panelOpened = true;
            UiUtils.setVisibleOrGone(mFaceView, false);
            UiUtils.setVisibleOrGone(mLayoutMore, true);
            mEdtContent.clearFocus();
            hideKeyboard();
            mLayoutContent.setBackground(grayBackground);

            if (panelListener != null) {
                panelListener.onPanelToggled(panelOpened);
            }
        }
    }

    /**
     * The field is cleared even with no listener or blank text; clearing fires the text watcher,
     * which hides the send button.
     */
    @OnClick(R.id.send)
    void onSendClick() {
        if (inputListener != null) {
            String text = TextViews.getTrimmedText((TextView) mEdtContent);
            if (!TextUtils.isEmpty(text)) {
                inputListener.onSendText(text);
            }
        }
        mEdtContent.getText().clear();
    }

    /**
     * Only acts when an InputListener is set; the 300 ms delay closes the panels after the request
     * callback has returned.
     */
    @OnClick(R.id.image_choose)
    void onImageChooseClick() {
        if (inputListener != null) {
            inputListener.onImageRequested();
            mIvImageChoose.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidePanels();
                }
            }, 300);
        }
    }

    @OnClick(R.id.camera)
    void onCameraClick() {
        if (inputListener != null) {
            inputListener.onCameraRequested();
            mIvCamera.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidePanels();
                }
            }, 300);
        }
    }

    /**
     * The recorder view decides whether the touch is consumed; mTvSpeak is passed as the view that
     * started the recording.
     */
    @OnTouch(R.id.speak_tv)
    boolean onSpeakPress(View v, MotionEvent event) {
        return recorderView.handleRecordTouch(mTvSpeak, event, recordListener);
    }

    public void hideKeyboard() {
        UiUtils.hideSoftInput(mEdtContent);
    }

    public void hidePanels() {
        UiUtils.setVisibleOrGone(mFaceView, false);
        UiUtils.setVisibleOrGone(mLayoutMore, false);
        UiUtils.setVisibleOrGone(mIvFaceNormal, true);
        UiUtils.setVisibleOrGone(mIvFaceChecked, false);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public void onFaceSelected(String face) {
        // Inserts the emoticon span at the cursor start rather than replacing a selected range.
        mEdtContent.getText().insert(mEdtContent.getSelectionStart(),
                EmoticonSpanner.toEmoticonSpannable(activity, face));
    }

    /**
     * Deletes from the end of the text, not at the cursor. getSpans(length, length) returns spans
     * that touch the end, so a trailing emoticon goes as a whole: with "hi" plus a span over 2..6,
     * the range 2..6 is deleted. Without a span, one character is removed. Empty text is left
     * unchanged.
     */
    @Override
    public void onDeleteSelected() {
        Editable edt = mEdtContent.getText();
        int length = edt.length();
        if (length != 0) {
            CharacterStyle[] characterStyles = edt.getSpans(length, length, CharacterStyle.class);
            if (characterStyles != null && characterStyles.length > 0) {
                CharacterStyle characterStyle = characterStyles[0];
                edt.delete(edt.getSpanStart(characterStyle), edt.getSpanEnd(characterStyle));
            } else {
                edt.delete(length - 1, length);
            }
        }
    }

    public void setRecordListener(ChatVoiceRecorderView.VoiceRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Called when the keyboard shows with a measured height. At most one panel stays visible. If
     * neither is visible, mFaceView becomes INVISIBLE so the panel area keeps its space behind the
     * panned keyboard.
     */
    @Override
    public void onKeyboardHeightChanged(int height) {
        setPanMode();
        if (mFaceView.getVisibility() != View.GONE) {
            UiUtils.setVisibleOrGone(mLayoutMore, false);
        } else if (mLayoutMore.getVisibility() != View.GONE) {
            UiUtils.setVisibleOrGone(mFaceView, false);
        } else {
            mFaceView.setVisibility(View.INVISIBLE);
        }
        // Panels are resized and the preference written only when the height actually changes.
        if (keyboardHeight != height) {
            keyboardHeight = height;

            int panelHeight;
            if (multiWindow && keyboardHeight > 0) {
                panelHeight = keyboardHeight / 2;
            } else {
                panelHeight = keyboardHeight;
            }

            ViewGroup.LayoutParams layoutParams = mFaceView.getLayoutParams();
            layoutParams.height = panelHeight;
            mFaceView.setLayoutParams(layoutParams);

            layoutParams = mLayoutMore.getLayoutParams();
            layoutParams.height = panelHeight;
            mLayoutMore.setLayoutParams(layoutParams);

            AppPrefs.getPrefs().setKeyboardHeight(keyboardHeight);
        }

        // The keyboard is up, so no panel is being kept open, and the height is now known, which
        // enables pan mode.
        keyboardVisible = true;
        panelOpened = false;
        heightUnknown = false;
        mLayoutContent.setBackground(greenBackground);
    }

    @Override
    public void onKeyboardHidden() {
        // Resize mode lets the window reclaim the keyboard's space once the keyboard is gone.
        setResizeMode();

        // 避免悬浮面板出现时软键盘隐藏造成面板隐藏的bug
        if (panelOpened) {
            // The flag is consumed once, so only the hide triggered by opening a panel is skipped.
            panelOpened = false;
        } else {
            UiUtils.setVisibleOrGone(mFaceView, false);
            UiUtils.setVisibleOrGone(mLayoutMore, false);
        }

        keyboardVisible = false;

        // The background follows focus: a focused field stays green even without the keyboard, as
        // while a panel is open.
        if (mEdtContent.isFocused()) {
            mLayoutContent.setBackground(greenBackground);
        } else {
            mLayoutContent.setBackground(grayBackground);
        }
    }

    public void setResizeMode() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setPanMode() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Until a keyboard height has been measured, the panels cannot match the keyboard, so the
     * window stays in resize mode.
     */
    private void setPanModeIfNeeded() {
        if (!heightUnknown) {
            setPanMode();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // switch to pan mode when the edit text gains focus while the more panel is shown
        if (hasFocus && UiUtils.isVisible(mLayoutMore)) {
            setPanModeIfNeeded();
            // Clearing the flag means the next keyboard hide closes the more panel.
            panelOpened = false;
        }
    }

    /**
     * Only affects heights computed later in onKeyboardHeightChanged when the height changes;
     * current panel sizes are not recomputed.
     */
    public void setMultiWindow(boolean multiWindow) {
        this.multiWindow = multiWindow;
    }

    /**
     * A panel that is INVISIBLE, as set in onKeyboardHeightChanged, does not count as showing.
     */
    public boolean isPanelShowing() {
        return UiUtils.isVisible(mFaceView) || UiUtils.isVisible(mLayoutMore);
    }

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }
}
