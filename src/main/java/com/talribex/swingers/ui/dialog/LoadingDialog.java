/*
 * A small message dialog, 150 dp wide in the RoundCornerDialog style, whose text is changed
 * through setMessage. The one-argument constructor turns off both the back key and outside
 * touches, so the user cannot cancel it and the caller has to dismiss it.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.util.DensityUtil;

public class LoadingDialog extends BaseDialog {

    @Bind(R.id.dialog_loading_text) TextView mTvText;

    public LoadingDialog(Activity context) {
        this(context, false,false);
    }

    public LoadingDialog(Activity context, boolean closeByBack, boolean touchOutsideClose) {
        super(context,R.style.RoundCornerDialog);

        setContentView(R.layout.dialog_loading);
        setCancelable(closeByBack);

        setCanceledOnTouchOutside(touchOutsideClose);
        // dialog的位置
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        // dp2px turns the fixed 150 dp into pixels for this screen.
        layoutParams.width = DensityUtil.dp2px((Context) context,150);
        getWindow().setAttributes(layoutParams);
    }

    public void setMessage(String msg){
        // A null mTvText makes the call do nothing.
        if(mTvText != null){
            mTvText.setText(msg);
        }
    }

}
