/*
 * Extends the base send binder: super.bind fills the inherited fields first, then the content
 * TextView is found by id, and unbind lets the base clear its fields before nulling mTvContent.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class TextSendViewHolder$$ViewBinder<T extends TextSendViewHolder> extends BaseSendViewHolder$$ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.content, "field 'mTvContent'");
		target.mTvContent = (TextView) finder.castView(view, R.id.content, "field 'mTvContent'");
	}

	@Override public void unbind(T target) {
		super.unbind(target);

		target.mTvContent = null;
	}
}
