/*
 * Adapts a list of image file paths to a grid, with one SimpleDraweeView per cell showing the file
 * resized to 200 by 200 through ImageLoader.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talribex.swingers.R;
import com.talribex.swingers.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ImageFileAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor stores the caller's list itself, so that list backs the grid.
	 */
	private ArrayList<String> paths;

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	public ImageFileAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	/**
	 * Returns null instead of throwing for an index outside the list.
	 */
	public String getPath(int i) {
		if (i < 0 || i >= paths.size()) {
			return null;
		}
		return paths.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		ViewHolder holder;
		// The inflated layout's root is itself the drawee view, so the holder stores it by a
		// direct cast, and recycled cells get it back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.griditem_image_chooser_detail, null);
			holder.image = (SimpleDraweeView) view;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String imgPath = getPath(position);

		ImageLoader.displayResizedFile(holder.image, imgPath,200,200);

		return view;
	}

	private static class ViewHolder {
		public SimpleDraweeView image;
	}
}
