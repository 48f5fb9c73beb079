/*
 * Minimal activity that inflates the award list header layout into its content frame and has no
 * presenter; its nested holder only declares one bound text field.
 */
package com.talribex.swingers.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.viewholder.ButterKnifeItemViewHolder;

public class TestActivity extends BaseActivity {

	class TestViewHolder extends ButterKnifeItemViewHolder {
		@Bind(R.id.text)
		TextView tvText;

		protected TestViewHolder() {
			// Passes null to the ButterKnifeItemViewHolder constructor, so no item view is
			// supplied when the holder is created.
			super(null);
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup contentFrame, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_header_award, contentFrame, false);
	}

	@Override
	protected ViewPresenter createPresenter() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
