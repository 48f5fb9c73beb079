/*
 * Shows the user's invite info and invite link, which MyInvitePresenter loads and delivers to
 * showInvites. showInvites stores the invite and apply-seller URLs and fills the two text views.
 * The copy button puts the invite URL on the clipboard and offers a share dialog. The menu item
 * opens the apply-seller URL as a web page. Both actions read the URLs at tap time, and analytics
 * events are logged on entry, on copy and on menu use.
 */
package com.talribex.swingers.ui.activity.setting;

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
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.presenter.MyInvitePresenter;
import com.talribex.swingers.view.MyInviteView;
import com.talribex.swingers.model.response.MyInviteResponse;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

public class MyInviteActivity extends LoadingActivity implements MyInviteView{
	
	@Bind(R.id.info)
	TextView mTvInfo;
	
	@Bind(R.id.invite_url)
	TextView mTvUrl;
		
	/**
	 * Both URLs stay null until showInvites runs.
	 */
	private String mInviteUrl;
	private String mApplySellerUrl;

	private MyInvitePresenter mPresenter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setTitle("邀请好友");
		AnalyticsHelper.onEvent(this, "user_invite_in");
    }

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// With attachToRoot true, the layout is added to parent and parent is returned.
		return inflater.inflate(R.layout.activity_invite_code, parent, true);
	}

	@Override
	protected ViewPresenter createPresenter() {
		mPresenter = new MyInvitePresenter();
		return mPresenter;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuUtil.setupConfirmMenu(this, menu, "邀请记录", new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Before showInvites has run, the tap does nothing but still reports itself
				// handled.
				if(mApplySellerUrl!= null) { 
					Navigator.openWebPage(getSelf(), mApplySellerUrl);
					AnalyticsHelper.onEvent(getSelf(), "user_invite_mydata");
				}
				return true;
			}
		});
		// Returning true lets the menu be shown.
		return true;
	}

	@OnClick(R.id.copy)
	void onCopyClick(){
		// Copies whatever mInviteUrl holds at tap time. Only showInvites sets it.
		DensityUtil.copyToClipboard(getSelf(), "", (CharSequence) mInviteUrl);
		// The cancel button has no listener; the share button passes mInviteUrl to
		// DensityUtil.shareText, read when that button is tapped.
		DialogUtils.showTitledTwoButtonDialogCancelable(this, null, "复制成功，赶紧发到你的好友，微博，朋友圈，QQ群吧", ResourceUtils.getString(R.string.cancel), "分享", null, 
				new View.OnClickListener() {
					
					@Override
					public void onClick(View which) {
						DensityUtil.shareText(MyInviteActivity.this, mInviteUrl);
					}
				}, false);
		AnalyticsHelper.onEvent(this, "user_invite_copyurl");
	}
	
	@Override
	public void showInvites(MyInviteResponse myInviteResponse) {
		mInviteUrl = myInviteResponse.getMy_invite_url();
		mApplySellerUrl = myInviteResponse.getApply_seller_url();
		TextViews.setText(mTvInfo, myInviteResponse.getInfo());
		// The URL view shows the same response value that was saved in mInviteUrl above.
		TextViews.setText(mTvUrl, myInviteResponse.getMy_invite_url());
	}
	
}
