/*
 * Receives an image shared from another app and lets a logged-in user pick a chat contact to send
 * it to. onCreate resolves the shared stream to a file path and, if that works, asks the presenter
 * for chat users; onChatUsersLoaded fills the list, and a tap opens ShareImageDialog with the
 * chosen user and the path.
 */
package com.talribex.swingers.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.presenter.ChatConversationPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.OnlineUsersView;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.ui.adapter.ShareUserAdapter;
import com.talribex.swingers.ui.base.NormalListViewActivity;
import com.talribex.swingers.ui.dialog.ShareImageDialog;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.UserValidator;

import java.util.List;

public class ShareImageActivity extends NormalListViewActivity implements OnlineUsersView {

	private ShareUserAdapter adapter;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logged-out users get the login screen in a new task with the activities above it
		// cleared, and this screen finishes.
		if (UserValidator.isLoggedIn()) {
			setTitle("选择");
			Intent intent = getIntent();
			String action = intent.getAction();
			String type = intent.getType();
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if (type.startsWith("image/")) {
					imagePath = getSharedImagePath(intent);
					if (imagePath != null) {
						presenter.loadChatUsers();
					}
				}
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	private ChatConversationPresenter presenter;

	@Override
	protected ViewPresenter createPresenter() {
		presenter = new ChatConversationPresenter();
		return presenter;
	}

	/**
	 * Returns null when EXTRA_STREAM is missing or UriUtils cannot turn the Uri into a path.
	 */
	private String getSharedImagePath(Intent intent) {
		Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		String imagePath = null;
		if (uri != null) {
			imagePath = UriUtils.getFilePath(this, uri);
		}
		return imagePath;
	}

	@Override
	public void onChatUsersLoaded(List<User> userList) {
		if (userList != null && userList.size() > 0) {
			adapter = new ShareUserAdapter(this, userList);
			setAdapter(adapter);
		} else {
			showToast("暂无会话");
		}
	}

	@Override
	protected void onItemClick(ListView l, View view, int position, long id) {
		super.onItemClick(l, view, position, id);
		// Taps do nothing until both the user list and an image path are present.
		if (adapter != null && imagePath != null) {
			ShareImageDialog.newInstance(adapter.getItem(position), imagePath).showDialog(this);
		}
	}

}
