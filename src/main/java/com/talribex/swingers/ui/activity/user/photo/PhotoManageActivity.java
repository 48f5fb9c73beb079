/*
 * Shows the current user's uploaded photos in a list, with a footer button for adding more, and
 * drives upload and deletion through a PhotoPresenter. Adding opens an image chooser;
 * onActivityResult routes the result to startUpload, which stores the path in uploadPath and shows
 * a confirm dialog whose onUpload asks the presenter to upload. The PhotoView callbacks send the
 * file with an upload token, report success or failure, and reload the list after a successful
 * upload. A long press stores selectedPhoto so onDeleteSuccess can remove that entry locally.
 * maxPhotoNum and photos, both set by showPhotos, decide whether another photo may be added.
 */
package com.talribex.swingers.ui.activity.user.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.PhotoPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.MarkerView;
import com.talribex.swingers.view.PhotoView;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.Photo;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.adapter.BaseItemAdapter;
import com.talribex.swingers.ui.base.SwipeRefreshListViewActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.dialog.PhotoUploadDialogFragment;
import com.talribex.swingers.ui.viewholder.ButterKnifeItemViewHolder;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ImageUploader;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.photo.PhotoHelper;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoManageActivity extends SwipeRefreshListViewActivity
		implements PhotoView, MarkerView, PhotoUploadDialogFragment.OnUploadListener, PermissionUtils.PermissionCallbacks {
	private PhotoAdapter photoAdapter;
	/**
	 * Shared with PhotoAdapter: showPhotos refills this same list in place instead of replacing
	 * it, so the adapter built on it sees each change after notifyDataSetChanged.
	 */
	private List<Photo> photos = new ArrayList<Photo>();
	/**
	 * Limit delivered with each photo list; it stays zero until showPhotos first runs.
	 */
	private int maxPhotoNum;
	/**
	 * Path of the last chosen image. It is kept after the upload so a retry can reuse it, and so
	 * its cached copy can be evicted before the next pick and on destroy.
	 */
	private String uploadPath;
	/**
	 * Photo from the last long press; onDeleteSuccess matches list entries against its pid, and
	 * onDeleteFailed clears it.
	 */
	private Photo selectedPhoto;
	private PhotoPresenter photoPresenter;
	private Button addButton;
	private final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRefreshEnabled(false);
		setTitle(R.string.photo_manage);
		AnalyticsHelper.onEvent(this, "album_manage");
		// The rule tip reappears on each creation while the preference is set; only the "do not
		// show again" button clears it, and the other button opens the rule page.
		if (AppPrefs.getPrefs().isPhotoRule()) {
			DialogUtils.showTitledTwoButtonDialogCancelable(this, null,
					ResourceUtils.getString(R.string.photo_upload_rule_tip),
					ResourceUtils.getString(R.string.do_not_show_again),
					ResourceUtils.getString(R.string.read),
					new ClickHandler() {

						@Override public void onViewClicked(int which) {
							AppPrefs.getPrefs().setPhotoRule(false);
						}
					},
					new ClickHandler() {

						@Override public void onViewClicked(int which) {
							Navigator.openWebPage(getSelf(), ServerUrls.getFacePhotoRuleUrl());
						}
					},
					true);
		}
		// Storage permission is requested on creation when missing, and the outcome returns
		// through onRequestPermissionsResult below.
		if (!PermissionUtils.hasPermissions(this, storagePermissions)) {
			PermissionUtils.requestPermissions(this, ResourceUtils.getString(R.string.pstr_external_storage),
					11, storagePermissions);
		}
	}

	/**
	 * The presenter is also kept in a field so the activity can call its photo methods without a
	 * cast.
	 */
	@Override protected ViewPresenter createPresenter() {
		photoPresenter = new PhotoPresenter();
		return photoPresenter;
	}

	@Override protected void setupListView(ListView listView) {
		super.setupListView(listView);
		// The add button lives in a list footer, so it follows the last photo; updateAddButtonText
		// fills in its label later.
		View footerView = ResourceUtils.inflateWithParent(R.layout.list_footer_add_photo, listView, false);
		addButton = (Button) findView(footerView, R.id.add);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Unverified users get a verification prompt instead of the image chooser.
				if (SessionManager.getInstance().getCurrentUser().isVerify()) {
					onAddPhotoClicked();
				}
				else {
					DialogUtils.showVerifyPrompt(getSelf(), "认证后可上传照片");
				}
			}
		});
		listView.addFooterView(footerView);
	}

	/**
	 * addButton is null until setupListView has run, so earlier updates are skipped. Example:
	 * maxPhotoNum 6 with 4 photos gives leftCount 2 in the label.
	 */
	private void updateAddButtonText(int leftCount) {
		if (addButton != null) {
			TextViews.setText(addButton, String.format("+上传照片(剩余%s张)", leftCount));
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_photo, menu);
		return true;
	}

	@Override public boolean onOptionItemSelected(int itemId) {
		switch (itemId) {
			case R.id.menu_rule:
				Navigator.openWebPage(this, ServerUrls.getFacePhotoRuleUrl());
				break;
		}
		return true;
	}

	private void onAddPhotoClicked() {
		// Nothing happens until the presenter has loaded, because maxPhotoNum and photos are not
		// yet meaningful. At the limit, a limit below 6 shows the upgrade dialog and a limit of 6
		// or more shows a toast; for example, 3 photos with maxPhotoNum 3 shows the upgrade
		// dialog.
		if (photoPresenter.isLoaded()) {
			if (photos.size() >= maxPhotoNum) {
				if (maxPhotoNum < 6) {
					DialogUtils.showUpdateDialog(this, "升级VIP后可上传更多");
				}
				else {
					ToastUtils.show4(this, ResourceUtils.getFormattedString(R.string.max_photo_num, maxPhotoNum));
				}
			}
			else {
				// The previous upload's path is evicted so a later image at the same path is not
				// served from the cache.
				if (uploadPath != null) {
					ImageLoader.evictFileFromCache(uploadPath);
				}
				PhotoHelper.startImageChooser(this, false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data are ignored. Codes 33 and 34 carry a Uri that
		// is resolved to a file path, and 37 carries the path directly in the "extra_path" extra.
		// A Uri that resolves to no path shows a retry toast instead of uploading.
		if (RESULT_OK == resultCode && data != null) {
			switch (requestCode) {
				case 33:
				{
					Uri selectedImageUri = data.getData();
					if (UriUtils.getPath(this, selectedImageUri) == null) {
						ToastUtils.show3(this, R.string.select_picture_error_please_retry);
					}
					else {
						uploadPath = UriUtils.getPath(this, selectedImageUri);
						startUpload(uploadPath);
					}
				}
				break;
				case 34:
				{
					Uri selectedImageUri = data.getData();
					if (UriUtils.getPath(this, selectedImageUri) == null) {
						ToastUtils.show3(this, R.string.select_picture_error_please_retry);
					}
					else {
						uploadPath = UriUtils.getPath(this, selectedImageUri);
						startUpload(uploadPath);
					}
				}
				break;
				case 37:
					uploadPath = data.getStringExtra("extra_path");
					startUpload(uploadPath);
					break;
			}
		}
	}

	/**
	 * Nothing is sent here; the upload starts when the dialog calls onUpload, with this activity
	 * set as its listener.
	 */
	private void startUpload(String path) {
		uploadPath = path;
		PhotoUploadDialogFragment uploadDialogFragment = PhotoUploadDialogFragment.newInstance("上传", path);
		uploadDialogFragment.setListener(this);
		uploadDialogFragment.showDialog(this);
	}

	/**
	 * A null photo is ignored. The parameter is final so the confirm handler can send its pid to
	 * the presenter when the delete button is pressed.
	 */
	private void confirmDeletePhoto(final Photo photo) {
		if (photo != null) {
			DialogUtils.showCancelOkDialogCancelable(this,
					getString(R.string.tip),
					getString(R.string.remove_photo),
					getString(R.string.delete),
					new ClickHandler() {

						@Override public void onViewClicked(int which) {
							photoPresenter.deletePhoto(photo.pid);
						}
					},
					true);
		}
	}

	@Override protected void prepareEmptyStub(ViewStub emptyStub) {
		super.prepareEmptyStub(emptyStub);
		emptyStub.setLayoutResource(R.layout.activity_photo_manage_empty);
	}

	/**
	 * Verification is read once when the empty view is bound, and the click handler uses that
	 * captured value. A verified user sees the full maxPhotoNum as remaining because the list is
	 * empty, and an unverified user is sent to the verification screen.
	 */
	@Override protected void bindEmptyView(View emptyView) {
		super.bindEmptyView(emptyView);
		Button option = (Button) emptyView.findViewById(R.id.empty_option);
		final boolean isVerify = SessionManager.getInstance().getCurrentUser().isVerify();
		option.setText(isVerify ? String.format("+上传照片(剩余%s张)", maxPhotoNum) : "认证后可上传照片");
		option.setOnClickListener(new ClickHandler() {

			@Override public void onViewClicked(int which) {
				if (isVerify) {
					onAddPhotoClicked();
				}
				else {
					startActivityOf(UserVerifyInfoActivity.class);
				}
			}
		});
	}

	@Override public void showEmpty() {
		showEmpty(getString(R.string.empty_photo_tip));
	}

	/**
	 * This is also the retry action of showUploadError, so a retry repeats the whole presenter
	 * upload step.
	 */
	@Override public void onUpload(String imagePath) {
		AnalyticsHelper.onEvent(this, "album_upload");
		photoPresenter.uploadPhoto();
	}

	@Override public boolean isLongClickEnabled() {
		return true;
	}

	/**
	 * When the screen is destroyed, every listed photo's url and the last upload path are evicted
	 * from the image cache.
	 */
	@Override protected void onDestroy() {
		super.onDestroy();
		deleteLocalPhotoFiles();
		if (uploadPath != null) {
			ImageLoader.evictFileFromCache(uploadPath);
		}
	}

	private void deleteLocalPhotoFiles() {
		for (Photo photo : photos) {
			ImageLoader.evictImage(photo.url);
		}
	}

	/**
	 * A null array leaves the list empty. The adapter is created on the first call and only
	 * notified afterwards, because it wraps this.photos.
	 */
	@Override public void showPhotos(Photo[] photos, int maxPhotoNum) {
		this.maxPhotoNum = maxPhotoNum;
		this.photos.clear();
		if (photos != null) {
			Collections.addAll(this.photos, photos);
		}
		if (photoAdapter == null) {
			photoAdapter = new PhotoAdapter(this, this.photos);
			setAdapter(photoAdapter);
		}
		else {
			photoAdapter.notifyDataSetChanged();
		}
		updateAddButtonText(this.maxPhotoNum - this.photos.size());
	}

	@Override public void onTokenReceived(TokenResponse response) {
		// The file at uploadPath is sent with the received token. Its callbacks post their results
		// with runOnUiThread and drop them when the presenter's view is no longer attached.
		ImageUploader.uploadScaled(uploadPath, response.getUploadToken(), 1024.0F, 1024.0F, 60, new ImageUploader.UploadCallback() {

			@Override public void onSuccess(final String path) {
				if (photoPresenter.isViewAttached()) {
					runOnUiThread(new Runnable() {

						@Override public void run() {
							photoPresenter.updatePhoto(path);
						}
					});
				}
			}

			@Override public void onFailure() {
				if (photoPresenter.isViewAttached()) {
					runOnUiThread(new Runnable() {

						@Override public void run() {
							// The loading indicator is hidden before the retry dialog appears.
							hideLoading();
							showUploadError(ResourceUtils.getString(R.string.upload_failed));
						}
					});
				}
			}
		});
	}

	@Override public void onTokenFailed(TokenResponse response) {
		showUploadError(ResourceUtils.getString(R.string.upload_failed));
	}

	@Override public void onUploadSuccess(HttpResponse response) {
		ToastUtils.show3(this, R.string.upload_success);
		// After a successful upload, the presenter is asked to request the list again.
		photoPresenter.request();
	}

	@Override public void onUploadFailed(HttpResponse response) {
		// The server message is preferred; a null response or an empty message falls back to the
		// generic failure text.
		String msg = null;
		if (response != null) {
			msg = response.getMsg();
		}
		showUploadError(TextUtils.isEmpty(msg) ? ResourceUtils.getString(R.string.upload_failed) : msg);
	}

	/**
	 * The dialog cannot be cancelled, and its retry button calls onUpload again for the stored
	 * uploadPath.
	 */
	private void showUploadError(String msg) {
		DialogUtils.showCancelOkDialogCancelable(this,
				getString(R.string.tip),
				msg,
				getString(R.string.retry),
				new ClickHandler() {

					@Override public void onViewClicked(int which) {
						onUpload(uploadPath);
					}
				},
				false);
	}

	/**
	 * Removes the first entry whose pid equals selectedPhoto's pid, and removes nothing if none
	 * matches. An emptied list switches to the empty view, and the add label is recomputed either
	 * way: with maxPhotoNum 6, deleting one of 4 photos shows 3 remaining.
	 */
	@Override public void onDeleteSuccess(HttpResponse response) {
		ToastUtils.show3(this, R.string.deleted);
		if (selectedPhoto != null) {
			int targetIndex = -1;
			for (int i = 0; i < photos.size(); i++) {
				Photo photo = photos.get(i);
				if (selectedPhoto.pid.equals(photo.pid)) {
					targetIndex = i;
					break;
				}
			}
			if (targetIndex != -1) {
				photos.remove(targetIndex);
				photoAdapter.notifyDataSetChanged();
			}
			if (photos.size() == 0) {
				showEmpty(getString(R.string.empty_photo_tip));
			}
		}
		updateAddButtonText(maxPhotoNum - photos.size());
	}

	@Override public void onDeleteFailed(HttpResponse response) {
		ToastUtils.show3(this, R.string.delete_failed);
		selectedPhoto = null;
	}

	/**
	 * Positions past the adapter's items, such as the footer's, are ignored; a photo click opens
	 * the image browser on its url.
	 */
	@Override protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (position < photoAdapter.getCount()) {
			Photo photo = photoAdapter.getItem(position);
			ImageBrowseParam param = new ImageBrowseParam();
			param.uri = ImageLoader.parseUri(photo.url);
			param.isRemoveWhenFinish = false;
			param.hasTimer = false;
			Navigator.openImageBrowser(getSelf(), param);
		}
	}

	/**
	 * The press is always consumed, and footer positions are skipped as in the click handler.
	 */
	@Override protected boolean onListItemLongClick(ListView l, View v, int position, long id) {
		if (position < photoAdapter.getCount()) {
			selectedPhoto = photoAdapter.getItem(position);
			confirmDeletePhoto(selectedPhoto);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtils.handleRequestResult(requestCode, permissions, grantResults, this);
	}

	@Override public void onPermissionsGranted(int requestCode, List<String> perms) {}

	/**
	 * Denied permissions go to PermissionUtils together with the storage rationale text and the
	 * confirm and cancel labels.
	 */
	@Override public void onPermissionsDenied(int requestCode, List<String> perms) {
		PermissionUtils.checkDeniedPermissionsNeverAskAgain(this,
				ResourceUtils.getString(R.string.pstr_external_storage),
				R.string.confirm,
				R.string.cancel,
				null,
				perms);
	}

	/**
	 * Row holder whose three views are filled by its binder; the status colors are resolved once
	 * per holder.
	 */
	static class PhotoManageViewHolder extends ButterKnifeItemViewHolder {
		@Bind(R.id.photo) SimpleDraweeView sdvPhoto;
		@Bind(R.id.photo_time) TextView tvTime;
		@Bind(R.id.photo_status) TextView tvStatus;
		int colorRed = UiUtils.getColor(R.color.red);
		int colorVip = UiUtils.getColor(R.color.vip_color);
		int colorOrange = UiUtils.getColor(R.color.orange);

		Uri placeholderUri;
		Photo photo;

		PhotoManageViewHolder(View itemView) {
			super(itemView);
		}

		public void bindPhoto(Photo photo) {
			this.photo = photo;
			// A photo without a url shows a local drawable through a resource Uri, built once per
			// holder and then reused.
			if (photo.url == null) {
				if (placeholderUri == null) {
					placeholderUri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
							.path(String.valueOf(R.drawable.ic_match_normal))
							.build();
				}
				sdvPhoto.setImageURI(placeholderUri);
			}
			else {
				ImageLoader.displayImage(sdvPhoto, photo.url);
			}
			UiUtils.setTextOrHint(tvTime, photo.mtime);
			// Status 2 shows the photo's own info text in red, while 0 and 1 show fixed review and
			// pass strings. Any other status keeps the text and color from the holder's previous
			// bind.
			if (photo.status == 2) {
				UiUtils.setTextOrHint(tvStatus, photo.info);
				tvStatus.setTextColor(colorRed);
			}
			else if (photo.status == 0) {
				UiUtils.setTextOrHint(tvStatus, UiUtils.getString(R.string.status_review));
				tvStatus.setTextColor(colorVip);
			}
			else if (photo.status == 1) {
				UiUtils.setTextOrHint(tvStatus, UiUtils.getString(R.string.status_pass));
				tvStatus.setTextColor(colorOrange);
			}
		}
	}

	private class PhotoAdapter extends BaseItemAdapter<Photo> {

		PhotoAdapter(Context ctx, List<Photo> items) {
			super(ctx, items);
		}

		/**
		 * Reuses a holder stored in the view's tag; otherwise a new holder is built on the view.
		 */
		@Override public void bindView(View view, Photo o, int position) {
			PhotoManageViewHolder holder;
			if (view.getTag() instanceof PhotoManageViewHolder) {
				holder = (PhotoManageViewHolder) view.getTag();
			}
			else {
				holder = new PhotoManageViewHolder(view);
			}
			holder.bindPhoto(o);
		}

		@Override public int getLayoutId() {
			return R.layout.listitem_photo_manage;
		}
	}
}
