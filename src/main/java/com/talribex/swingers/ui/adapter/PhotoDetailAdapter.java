/*
 * RecyclerView adapter that creates a PhotoDetailViewHolder from the photo-detail layout for every
 * view type. It binds each non-null PhotoDetail item into that holder.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.PhotoDetail;
import com.talribex.swingers.ui.viewholder.BaseListViewHolder;
import com.talribex.swingers.ui.viewholder.PhotoDetailViewHolder;
import com.talribex.swingers.util.ResourceUtils;

import java.util.List;

public class PhotoDetailAdapter extends BaseRecyclerAdapter {

    public PhotoDetailAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public BaseListViewHolder createListViewHolder(ViewGroup parent, int viewType) {
        View view = ResourceUtils.inflateWithParent(R.layout.listitem_photo_detail, parent, false);
        PhotoDetailViewHolder holder = new PhotoDetailViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(BaseListViewHolder holder, int position) {
        // super hands the state listener to the holder before the data is bound.
        super.bindViewHolder(holder, position);
        PhotoDetail photoDetail = (PhotoDetail) getItem(position);
        // A null item, or a holder of another type, is left without data.
        if (null != photoDetail && holder instanceof PhotoDetailViewHolder) {
            ((PhotoDetailViewHolder) holder).bindPhotoDetail(photoDetail);
        }
    }
}
