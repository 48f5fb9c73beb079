package com.talribex.swingers.ui.callback;

import android.view.View;

/**
 * A click listener that hands on only the clicked view's id. Dialogs may call onClick(null) after
 * they are gone; the id is then View.NO_ID.
 */
public abstract class ClickHandler implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClicked(v != null ? v.getId() : View.NO_ID);
    }

    public abstract void onViewClicked(int viewId);
}
