/*
 * Shows a full-screen dialog with the image for a charm level; a tap anywhere closes it. The level
 * is passed in the arguments bundle by newInstance, read in onCreate and mapped to a drawable once
 * the view exists.
 */
package com.talribex.swingers.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class CharmLevelDialog extends BaseDialog2 {

    @Bind(R.id.sdv_level)
    SimpleDraweeView mSdvLevel;

    private int level;

    /**
     * The level is put in the arguments bundle instead of a constructor parameter, so onCreate
     * reads it from there when the dialog is built.
     */
    public static CharmLevelDialog newInstance(int level) {
        CharmLevelDialog dialog = new CharmLevelDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level = getArguments().getInt("level");
        setStyle(0, R.style.CharmLevelDialog);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_charm_level, container, false);
        // The root view fills the window, so a tap anywhere on the dialog dismisses it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void configureWindow(Window window) {
        super.configureWindow(window);
        WindowManager.LayoutParams params = window.getAttributes();
        // Both dimensions are set to MATCH_PARENT after the base configuration, so the dialog and
        // its tap-to-close area cover the whole screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int level_resId = R.drawable.ic_lv_9;
        switch (level) {
            case 0:
                level_resId = R.drawable.ic_lv_0;
                break;
            case 1:
                level_resId = R.drawable.ic_lv_1;
                break;
            case 2:
                level_resId = R.drawable.ic_lv_2;
                break;
            case 3:
                level_resId = R.drawable.ic_lv_3;
                break;
            case 4:
                level_resId = R.drawable.ic_lv_4;
                break;
            case 5:
                level_resId = R.drawable.ic_lv_5;
                break;
            case 6:
                level_resId = R.drawable.ic_lv_6;
                break;
            case 7:
                level_resId = R.drawable.ic_lv_7;
                break;
            case 8:
                level_resId = R.drawable.ic_lv_8;
                break;
            default:
                break;
        }
        ImageLoader.displayResourceImage(mSdvLevel, level_resId);
    }
}
