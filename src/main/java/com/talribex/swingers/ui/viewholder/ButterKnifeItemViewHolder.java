/*
 * Abstract base whose constructor binds a subclass's annotated view fields from the given view.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

public abstract class ButterKnifeItemViewHolder {

    public ButterKnifeItemViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

}
