/*
 * Shows one privilege entry as a title line and a detail line, copying two text fields of the
 * entry into the bound views.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Privilege;
import com.talribex.swingers.util.TextViews;

public class PrivilegeViewHolder extends ButterKnifeViewHolder {

    @Bind(R.id.title) TextView tvTitle;
    @Bind(R.id.detail) TextView tvDetail;

    public PrivilegeViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * privilege must be non-null. Both texts are overwritten on every bind.
     */
    public void bindPrivilege(Privilege privilege) {
        TextViews.setText(tvTitle, privilege.title);
        TextViews.setText(tvDetail, privilege.details);
    }
}
