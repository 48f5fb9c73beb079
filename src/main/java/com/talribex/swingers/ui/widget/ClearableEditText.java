/*
 * An EditText that shows a clear icon in the right compound-drawable slot while it is focused and
 * not empty, and empties the text when that icon is tapped. It installs itself as its own touch,
 * focus and text-change listener. The overridden setters store outside listeners instead, and it
 * calls them after its own handling, so both kinds keep working.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 可删除内容的EditText
 */
public class ClearableEditText extends LineEditText implements View.OnFocusChangeListener, View.OnTouchListener,
                                                               EditTextWatcher.TextChangeListener {

    private Drawable clearIcon;
    private EditTextWatcher.TextChangeListener textWatcherListener;
    private View.OnFocusChangeListener externalFocusListener;//外部接口
    private View.OnTouchListener externalTouchListener;
    private OnClearListener onClearListener;
    /**
     * Starts true so that the first setClearIconVisible(false) in initPaint really changes state
     * and removes the icon.
     */
    private boolean clearIconVisible = true;

    public ClearableEditText(Context context) {
        super(context);
        initPaint();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right drawable. One given in the layout is reused as the icon; otherwise
        // a platform default is loaded.
        clearIcon = drawables[2];
        if (clearIcon == null) {
            int clearId = getDefaultClearIconId();
            clearIcon = getResources().getDrawable(clearId);
        }
        // Bounds are set by hand because setCompoundDrawables draws each drawable with the bounds
        // it already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // super is called directly, because this class's own setters now only store external
        // listeners.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new EditTextWatcher(this, this));
    }

    private int getDefaultClearIconId() {
        // getIdentifier returns 0 when no such public platform drawable exists, and a built-in
        // drawable is used instead.
        int clearId = getResources().getIdentifier("ic_clear", "drawable", "android");
        if (clearId == 0) {
            clearId = android.R.drawable.presence_offline;
        }
        return clearId;
    }

    /**
     * 设置是否显示删除图标
     */
    protected void setClearIconVisible(boolean visible) {
        // Only a real change rewrites the drawables, and the left, top and bottom ones are kept as
        // they are.
        if (visible != clearIconVisible) {
            clearIconVisible = visible;

            Drawable clearIconRef = visible ? clearIcon : null;
            Drawable[] drawables = getCompoundDrawables();
            drawables[2] = clearIconRef;
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * 获取焦点时，如需，显示删除图标
     *
     * @param v 输入框本身
     * @param hasFocus 是否有焦点
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            boolean visible = !TextUtils.isEmpty(getText());
            setClearIconVisible(visible);
        } else {
            setClearIconVisible(false);
        }

        if (externalFocusListener != null) {
            externalFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            // Hit test on the right edge. With width 400, right padding 10 and a 40 px icon, any x
            // above 350 counts as a tap on the icon.
            boolean currentClicked = event.getX() >
                                     getWidth() -
                                     getPaddingRight() -
                                     clearIcon.getIntrinsicWidth();

            if (currentClicked) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (onClearListener != null) {
                        onClearListener.onClear();
                    }
                }
                // Every event in the icon area is consumed, ACTION_DOWN included, so the matching
                // ACTION_UP arrives and clears the text. The outside listener never sees these
                // events.
                return true;
            }
        }
        // Outside the icon, or while it is hidden, the event goes to the outside listener. False
        // is returned when there is none.
        return externalTouchListener != null && externalTouchListener.onTouch(v, event);
    }

    @Override
    public void onTextChanged(EditText view, String text) {
        // Text set while unfocused, for example from code, does not show the icon.
        if (isFocused()) {
            boolean visible = !TextUtils.isEmpty(text);
            setClearIconVisible(visible);
        }
        if (textWatcherListener != null) {
            textWatcherListener.onTextChanged(view, text);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textWatcherListener != null) {
            textWatcherListener.afterTextChanged(s);
        }
    }

    public void setTextWatcherListener(EditTextWatcher.TextChangeListener textWatcherListener) {
        this.textWatcherListener = textWatcherListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        externalTouchListener = l;
    }

    /**
     * 接管OnFocusChangeListener，在clear Icon的可见变化代码之后调用它们
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        externalFocusListener = l;
    }

    public void setOnTextClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }


    public interface OnClearListener {

        void onClear();
    }

}
