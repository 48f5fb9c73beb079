/*
 * Base for the app's dialog fragments: a subclass builds the content in createView, which is then
 * bound with ButterKnife and unbound in onDestroyView. Each dialog gets R.style.BaseDialog and no
 * title bar. onStart makes it cancel on an outside touch and then passes the window to
 * configureWindow for subclass sizing. showDialog adds the fragment through a BaseActivity's
 * support fragment manager, and onDismiss passes dismissal on to dismissListener when one is set.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.base.BaseActivity;

public abstract class BaseDialog2 extends DialogFragment {

    private DialogInterface.OnDismissListener dismissListener;
    protected Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.BaseDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // This must run before the dialog gets its content, which DialogFragment sets after
        // onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = createView(inflater, container, savedInstanceState);
        // Bound fields exist only from here until ButterKnife.unbind in onDestroyView(), which nulls them.
        ButterKnife.bind(this, view);
        return view;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for subclasses; it stays null until the host activity has been created.
        activity = getActivity();
    }

    @Override
    public void onStart() {
        // Subclasses that call super.onStart() first can then override the outside-touch setting, as
        // VoiceConditionDialog does.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            if (dialog.getWindow() != null) {
                configureWindow(dialog.getWindow());
            }
        }
    }

    /**
     * Empty hook, called from onStart only when both the dialog and its window exist; overrides
     * change layout params such as the width.
     */
    public void configureWindow(Window window) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void showDialog(BaseActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // The tag is the simple class name, so every instance of one dialog class is added under
        // the same tag.
        String tag = getClass().getSimpleName();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // Unlike commit(), this does not throw once the activity has saved its state, though the
        // add can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }


}
