package com.talribex.swingers.ui.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.mvp.presenter.BasePresenter;
import com.talribex.swingers.presenter.MyInvitePresenter;
import com.talribex.swingers.view.MyInviteView;
import com.talribex.swingers.model.response.MyInviteResponse;
import com.talribex.swingers.ui.listener.OnDialogClickListener;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.util.ResUtil;
import com.talribex.swingers.util.TextViewUtil;
import com.talribex.swingers.util.SystemUtil;
import com.talribex.swingers.util.DialogUtil;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.UrlUtil;
import com.talribex.swingers.util.stats.EventTracker;

/**
 * Shows the user's invite link, with copy and share actions and a menu entry for invite records.
 */
public class MyInviteActivity extends LoadingActivity implements MyInviteView{
	
	@Bind(R.id.info)
	TextView mTvInfo;
	
	@Bind(R.id.invite_url)
	TextView mTvUrl;
		
	/**
	 * Both URLs stay null until onInviteInfoLoaded runs.
	 */
	private String mInviteUrl;
	private String mApplySellerUrl;

	private MyInvitePresenter mPresenter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setTitle("邀请好友");
		EventTracker.trackEvent(this, "user_invite_in");
    }

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_invite_code, parent, true);
	}

	@Override
	protected BasePresenter createPresenter() {
		mPresenter = new MyInvitePresenter();
		return mPresenter;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuUtil.addTextMenu(this, menu, "邀请记录", new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Before the invite info has loaded, the menu tap does nothing and is not tracked.
				if(mApplySellerUrl!= null) { 
					UrlUtil.openUrl(getActivity(), mApplySellerUrl);
					EventTracker.trackEvent(getActivity(), "user_invite_mydata");
				}
				return true;
			}
		});
		// Returning true makes the menu show.
		return true;
	}

	@OnClick(R.id.copy)
	void onCopyClick(){
		// Copies whatever mInviteUrl holds at tap time. Only onInviteInfoLoaded sets it.
		SystemUtil.copyToClipboard((Context) getActivity(), "", (CharSequence) mInviteUrl);
		DialogUtil.showConfirm(this, null, "复制成功，赶紧发到你的好友，微博，朋友圈，QQ群吧", ResUtil.getString(R.string.cancel), "分享", null, 
				new OnDialogClickListener() {
					
					@Override
					public void onClick(int which) {
						// Sharing happens only from this listener. The other listener passed to
						// the dialog is null.
						SystemUtil.shareText(MyInviteActivity.this, mInviteUrl);
					}
				}, false);
		EventTracker.trackEvent(this, "user_invite_copyurl");
	}
	
	@Override
	public void onInviteInfoLoaded(MyInviteResponse myInviteResponse) {
		// The URL is kept for copy and share and is also shown in mTvUrl.
		mInviteUrl = myInviteResponse.getMy_invite_url();
		mApplySellerUrl = myInviteResponse.getApply_seller_url();
		TextViewUtil.setText(mTvInfo, myInviteResponse.getInfo());
		TextViewUtil.setText(mTvUrl, myInviteResponse.getMy_invite_url());
	}
	
}
