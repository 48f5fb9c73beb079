/*
 * Shows one entry of a photo list as a placeholder icon rather than the photo itself. Destroyed
 * entries get a destroyed-image icon; others get a locked-image icon with the entry's info text.
 * Taps are reported by adapter position.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.PhotoDetail;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDetailViewHolder extends BaseListViewHolder {
    @Bind(R.id.photo) SimpleDraweeView mImage;
    @Bind(R.id.photo_info) TextView tvInfo;
    public PhotoDetailViewHolder(View itemView) {
        super(itemView);
        // A tap goes to the list's host (UserPhotoDetailActivity) with this row's position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stateListener is inherited and may be unset, in which case taps are ignored. The
                // position is read at tap time so it reflects list changes since binding. It can
                // be RecyclerView.NO_POSITION (-1) while the row is being removed.
                if (stateListener != null) {
                    stateListener.onPhotoItemClick(getAdapterPosition());
                }
            }
        });
    }

    PhotoDetail photoDetail;
    public void bindPhotoDetail(PhotoDetail photoDetail) {
        this.photoDetail = photoDetail;
        // The info view is hidden for destroyed entries, and shown and refreshed for the rest, so
        // a reused row never leaves its old text visible.
        if(photoDetail.destroyed) {
            ImageLoader.displayResourceImage(mImage, R.drawable.ic_im_image_destory);
            UiUtils.setInvisible(tvInfo, true);
        } else {
            ImageLoader.displayResourceImage(mImage, R.drawable.ic_im_image_lockpic);
            UiUtils.setInvisible(tvInfo, false);
            TextViews.setText(tvInfo, photoDetail.info);
        }
    }
}
