/*
 * Attaches the chat input bar's views to the fields of a ChatInputBarViewHolder and wires their
 * click and touch handlers. bind looks up each id under source, casts the view to the field's
 * type, stores it on target, and for interactive views installs a listener that forwards to the
 * matching holder method. unbind clears the same fields again. Binding has to happen before the
 * holder's constructor reads mFaceView, mEdtContent and mLayoutMore, or those reads hit null
 * fields.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.FacePageView;

/**
 * T is bounded by ChatInputBarViewHolder, so this binder also accepts subclasses of the holder,
 * whose inherited fields it fills.
 */
public class ChatInputBarViewHolder$$ViewBinder<T extends ChatInputBarViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each view that needs both a field assignment and a listener;
        // views that only fill a field are assigned directly.
        View view;
        // findRequiredView fails rather than returning null when the id is absent under source;
        // the description string names the field and method so a missing layout id shows up in the
        // failure message.
        view = (View) finder.findRequiredView(source, R.id.voice, "field 'mIvVoice' and method 'onVoiceClick'");
        target.mIvVoice = (ImageView) finder.castView(view, R.id.voice, "field 'mIvVoice'");
        // The debouncing listener drops repeated clicks that arrive before the previous one has
        // been handled, so a fast double tap calls onVoiceClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onVoiceClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.keyboard, "field 'mIvKeyboard' and method 'onKeyboardClick'");
        target.mIvKeyboard = (ImageView) finder.castView(view, R.id.keyboard, "field 'mIvKeyboard'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onKeyboardClick();
            }
        });
        // These three containers are typed as plain View in the holder, so no castView step is
        // needed.
        target.mLayoutSpeak = (View) finder.findRequiredView(source, R.id.speak_layout, "field 'mLayoutSpeak'");
        target.mLayoutContent = (View) finder.findRequiredView(source, R.id.content_layout, "field 'mLayoutContent'");
        target.mLayoutMore = (View) finder.findRequiredView(source, R.id.more_layout, "field 'mLayoutMore'");
        // Tapping the edit text also goes through a click listener, which lets the holder react
        // when the emoji panel is open.
        view = (View) finder.findRequiredView(source, R.id.content, "field 'mEdtContent' and method 'onContentClick'");
        target.mEdtContent = (EditText) finder.castView(view, R.id.content, "field 'mEdtContent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onContentClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.face_normal, "field 'mIvFaceNormal' and method 'onFaceNormalClick'");
        target.mIvFaceNormal = (ImageView) finder.castView(view, R.id.face_normal, "field 'mIvFaceNormal'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onFaceNormalClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.face_checked, "field 'mIvFaceChecked' and method 'onFaceCheckedClick'");
        target.mIvFaceChecked = (ImageView) finder.castView(view, R.id.face_checked, "field 'mIvFaceChecked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onFaceCheckedClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.more, "field 'mIvMore' and method 'onMoreClick'");
        target.mIvMore = (ImageView) finder.castView(view, R.id.more, "field 'mIvMore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onMoreClick();
            }
        });
        // A single tap on send reaches onSendClick once because of the debouncing, so the same
        // text is not sent twice by a double tap.
        view = (View) finder.findRequiredView(source, R.id.send, "field 'mTvSend' and method 'onSendClick'");
        target.mTvSend = (TextView) finder.castView(view, R.id.send, "field 'mTvSend'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onSendClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.image_choose, "field 'mIvImageChoose' and method 'onImageChooseClick'");
        target.mIvImageChoose = (ImageView) finder.castView(view, R.id.image_choose, "field 'mIvImageChoose'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onImageChooseClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.camera, "field 'mIvCamera' and method 'onCameraClick'");
        target.mIvCamera = (ImageView) finder.castView(view, R.id.camera, "field 'mIvCamera'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onCameraClick();
            }
        });
        // The face panel gets no listener here; the holder registers itself on it with
        // setOnFaceSelectListener in its constructor.
        target.mFaceView = (FacePageView) finder.castView((View) finder.findRequiredView(source, R.id.face_view, "field 'mFaceView'"), R.id.face_view, "field 'mFaceView'");
        view = (View) finder.findRequiredView(source, R.id.speak_tv, "field 'mTvSpeak' and method 'onSpeakPress'");
        target.mTvSpeak = (TextView) finder.castView(view, R.id.speak_tv, "field 'mTvSpeak'");
        // The speak button takes a touch listener instead of a click listener, because recording
        // follows the press, move and release sequence; it is not debounced.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(
                    View v, MotionEvent event) {
                // The boolean from onSpeakPress is returned unchanged, so the holder decides
                // whether each touch event is consumed.
                return target.onSpeakPress(v, event);
            }
        });
    }

    /**
     * Nulls all 14 fields that bind set, so the holder no longer keeps references to the views;
     * the listeners set in bind are left on the views.
     */
    @Override
    public void unbind(T target) {
        target.mIvVoice = null;
        target.mIvKeyboard = null;
        target.mLayoutSpeak = null;
        target.mLayoutContent = null;
        target.mLayoutMore = null;
        target.mEdtContent = null;
        target.mIvFaceNormal = null;
        target.mIvFaceChecked = null;
        target.mIvMore = null;
        target.mTvSend = null;
        target.mIvImageChoose = null;
        target.mIvCamera = null;
        target.mFaceView = null;
        target.mTvSpeak = null;
    }
}
