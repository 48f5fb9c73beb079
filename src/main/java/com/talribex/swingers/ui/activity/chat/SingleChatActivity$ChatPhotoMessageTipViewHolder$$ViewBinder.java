/*
 * Binds the photo-request tip's views into a ChatPhotoMessageTipViewHolder: bind finds the text
 * label and the know and browse buttons by id in the source and casts each onto the target, and
 * unbind nulls those same three fields.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class SingleChatActivity$ChatPhotoMessageTipViewHolder$$ViewBinder<T extends SingleChatActivity.ChatPhotoMessageTipViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup is required, so a layout lacking one of these ids fails during bind instead
		// of leaving a null field.
		view = finder.findRequiredView(source, R.id.text, "field 'tvText'");
		target.tvText = (TextView) finder.castView(view, R.id.text, "field 'tvText'");
		view = finder.findRequiredView(source, R.id.know, "field 'btnKnow'");
		target.btnKnow = (Button) finder.castView(view, R.id.know, "field 'btnKnow'");
		view = finder.findRequiredView(source, R.id.browse, "field 'btnBrowse'");
		target.btnBrowse = (Button) finder.castView(view, R.id.browse, "field 'btnBrowse'");
	}

	@Override public void unbind(T target) {
		target.tvText = null;
		target.btnKnow = null;
		target.btnBrowse = null;
	}
}
