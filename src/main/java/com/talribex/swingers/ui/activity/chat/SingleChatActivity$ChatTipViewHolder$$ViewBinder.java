/*
 * Binds the screenshot tip's text label and its next, know and no-tip buttons from the source into
 * a ChatTipViewHolder, casting each to its widget type, and unbind nulls all four fields so the
 * holder releases its views.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class SingleChatActivity$ChatTipViewHolder$$ViewBinder<T extends SingleChatActivity.ChatTipViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup is required, so a layout missing any of these ids fails during bind rather
		// than leaving the field null.
		view = finder.findRequiredView(source, R.id.text, "field 'tvText'");
		target.tvText = (TextView) finder.castView(view, R.id.text, "field 'tvText'");
		view = finder.findRequiredView(source, R.id.next, "field 'btnNext'");
		target.btnNext = (Button) finder.castView(view, R.id.next, "field 'btnNext'");
		view = finder.findRequiredView(source, R.id.know, "field 'btnKnow'");
		target.btnKnow = (Button) finder.castView(view, R.id.know, "field 'btnKnow'");
		view = finder.findRequiredView(source, R.id.no_tip, "field 'btnNoTip'");
		target.btnNoTip = (Button) finder.castView(view, R.id.no_tip, "field 'btnNoTip'");
	}

	@Override public void unbind(T target) {
		target.tvText = null;
		target.btnNext = null;
		target.btnKnow = null;
		target.btnNoTip = null;
	}
}
