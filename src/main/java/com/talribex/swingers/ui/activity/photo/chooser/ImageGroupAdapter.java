/*
 * Adapts the scanned folder groups to a grid in which each cell shows the folder's first image at
 * 300 by 300, its name and its image count. Cells are recycled through a ViewHolder stored in the
 * view tag. getGroup checks bounds for getView and for the chooser's click handler.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageGroupAdapter extends BaseAdapter
{
    private List<ImageGroup> groups;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public ImageGroupAdapter(Context context, List<ImageGroup> groups)
    {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return groups.size();
    }

    public ImageGroup getGroup(int i)
    {
        // Out-of-range positions give null, and getView and its callers treat null as no group.
        if (i<0 || i>=groups.size())
        {
            return null;
        }
        return groups.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        if (view == null)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.griditem_image_chooser, null);
            holder.image = (SimpleDraweeView) view.findViewById(R.id.group_item_image_iv);
            holder.title = (TextView) view.findViewById(R.id.group_item_title_tv);
            holder.count = (TextView) view.findViewById(R.id.group_item_count_tv);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        ImageGroup group = getGroup(position);
        // A null group leaves a recycled cell showing whatever it displayed before.
        if (group != null)
        {
            String imgPath = group.getFirstImagePath();
            holder.title.setText(group.getDirName());
            // The count is formatted into the image_count string resource as text; for example, a
            // folder of 12 images passes "12".
            holder.count.setText(context.getString(R.string.image_count, String.valueOf(group.getImageCount())));
            // The view is tagged with the path it is meant to show.
            holder.image.setTag(imgPath);
            ImageLoader.displayResizedFile(holder.image, imgPath, 300, 300);
        }
        return view;
    }

    private static class ViewHolder
    {
        public SimpleDraweeView image;
        public TextView title;
        public TextView count;
    }
}
