/*
 * Screen with no view of its own that comes before publishing a timeline post. It checks login and
 * verification, asks whether to shoot a photo or pick one, requests storage permissions when they
 * are missing, and hands the chosen image path to TimelinePublicActivity. createView returns null,
 * the frame comes from activity_frame_null, and there is no presenter. checkSavedState flags a
 * duplicate launch, and onCreate then finishes at once. The screen also closes when the pick
 * dialog is cancelled, when the verify prompt is dismissed, and after any activity result.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.UserValidator;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.photo.PhotoHelper;

import java.util.ArrayList;
import java.util.List;

public class PreparePublicTimelineActivity extends BaseActivity implements PermissionUtils.PermissionCallbacks {

    /**
     * Both read and write must be granted. openAlbum and openCamera share this array and request
     * code 12, so the denial handler treats both the same way.
     */
    private final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set true by checkSavedState when another instance of this activity is in ActivityStack.
     * onCreate then finishes without showing anything.
     */
    private boolean alreadyOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (alreadyOpen) {
            finish();
            return;
        }

        // A logged-out user is sent to LoginActivity with CLEAR_TOP and NEW_TASK, and this screen
        // closes.
        if (!UserValidator.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (savedInstanceState == null) {
            boolean isUserVerified = SessionManager.getInstance().getCurrentUser().isVerify();

            if (isUserVerified) {
                showPickDialog();
            } else {
                String message = ResourceUtils.getString(R.string.verify_to_post_timeline);
                // An unverified user gets the verify prompt, and dismissing it in any way closes
                // this screen.
                DialogUtils.showVerifyPrompt(getSelf(), message)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
            }
        } else {
            finish();
        }
    }

    @Override
    protected void checkSavedState(Bundle savedInstanceState) {
        super.checkSavedState(savedInstanceState);

        // Another instance already on the stack makes this one close right away
        if ("com.talribex.swingers.action_timeline".equals(getIntent().getAction())) {
            // The identity check skips this instance so it is not counted as its own duplicate.
            // The first other instance found is enough.
            for (Activity activity : ActivityStack.getInstance().getActivities()) {
                if (activity instanceof PreparePublicTimelineActivity && activity != this) {
                    alreadyOpen = true;
                    break;
                }
            }
        }
    }

    @Override
    protected ViewGroup createContentFrame(LayoutInflater inflater, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.activity_frame_null, null);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    private void showPickDialog() {
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("从相册选择");

        DialogUtils.showListDialog((Activity) getSelf(), null, items, new DialogUtils.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Positions follow the order the items were added: 0 leads to openCamera and 1 to
                // openAlbum. Picking an item does not finish here, because the screen waits for
                // onActivityResult.
                switch (position) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openAlbum();
                        break;
                    default:
                        break;
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    public void openAlbum() {
        if (PermissionUtils.hasPermissions(getSelf(), storagePermissions)) {
            PhotoHelper.startImageChooser(this, false);
        } else {
            String content = ResourceUtils.getString(R.string.pstr_external_storage);
            PermissionUtils.requestPermissions(this, content, 12, storagePermissions);
        }
    }

    public void openCamera() {
        if (PermissionUtils.hasPermissions(getSelf(), storagePermissions)) {
            // The camera writes to this path, and onActivityResult recomputes it for request code
            // 36. Both calls must therefore give the same location.
            String path = PhotoHelper.getChatImagePath(getSelf());
            PhotoHelper.takePhoto(this, path, 36);
        } else {
            String content = ResourceUtils.getString(R.string.pstr_external_storage);
            PermissionUtils.requestPermissions(this, content, 12, storagePermissions);
        }
    }

    @Override
    protected ViewPresenter createPresenter() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callbacks object for the grant and denial handlers below.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 12 is handled, which is the code both openAlbum and openCamera use.
        if (requestCode == 12) {
            PermissionUtils.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils.getString(R.string.pstr_external_storage), R.string.confirm, R.string.cancel, null, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK skips the switch but still reaches finish, so a cancelled
        // capture or pick closes this screen too.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 36: {
                    String path = PhotoHelper.getChatImagePath(getSelf());
                    // The cached image for the path is evicted because a new photo reuses the same
                    // file path and could otherwise show the stale picture.
                    ImageLoader.evictImage(path);
                    TimelinePublicActivity.start(getSelf(), path);
                    break;
                }
                case 37:
                    if (data != null) {
                        // For code 37 the path comes from the "extra_path" extra, with no further
                        // conversion.
                        String fromUrl = data.getStringExtra("extra_path");
                        TimelinePublicActivity.start(getSelf(), fromUrl);
                    }
                    break;
                case 34:
                    if (data != null) {
                        Uri uri = data.getData();
                        // Code 34 takes the Uri's raw path, while code 33 below resolves the Uri
                        // through UriUtils.getPathFromUri.
                        String path = uri.getPath();
                        TimelinePublicActivity.start(getSelf(), path);
                    }
                    break;
                case 33:
                    if (data != null) {
                        Uri uri = data.getData();
                        String path = UriUtils.getPathFromUri(getSelf(), uri);
                        TimelinePublicActivity.start(getSelf(), path);
                    }
                    break;
                default:
                    break;
            }
        }
        finish();
    }
}
