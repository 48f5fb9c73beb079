package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

/**
 * Base of the plain (non-fragment) dialogs: R.style.BaseDialog unless a theme is given, ButterKnife
 * binding of the layout set by setContentView (AddressPicker, List and Loading dialogs use their
 * views right after it), and a width given as a share of the screen width.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity) {
        this(activity, R.style.BaseDialog);
    }

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        setOwnerActivity(activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * Binds the @Bind fields and @OnClick methods; call after setContentView.
     */
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    public void setWidthRatio(double ratio) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * ratio);
        window.setAttributes(params);
    }
}
