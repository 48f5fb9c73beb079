/*
 * Shows the device's images grouped by folder and returns the path of the one the user picks. On
 * creation it checks the storage permissions and requests them with request code 11 if they are
 * missing. Once they are held, loadImages starts an ImageScanTask whose callback fills the grid
 * with an ImageGroupAdapter. Tapping a group opens ImageListActivity with request code 37, and a
 * successful result from it is forwarded to this activity's caller under extra_path before
 * finishing. scanTask is shared between loading and onDestroy, which cancels a pending scan.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.StorageUtils;
import com.talribex.swingers.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageChooserActivity extends BaseActivity implements AdapterView.OnItemClickListener,PermissionUtils.PermissionCallbacks {

    private GridView gridView;
    private ImageGroupAdapter adapter;
    private ImageScanTask scanTask;
    private boolean includeGif;

    private final String[] permissions = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gif extra, false by default, decides whether the scan also queries GIF images.
        includeGif = Navigator.getBooleanExtra(getIntent(), "gif", false);
        setTitle(R.string.choose_picture);
        initViews();
        // Loading starts only once both storage permissions are held; otherwise it starts later
        // from onPermissionsGranted or onActivityResult.
        if(PermissionUtils.hasPermissions(this,permissions)){
            loadImages();
        }else {
            PermissionUtils.requestPermissions(this, ResourceUtils.getString(R.string.pstr_external_storage),11,permissions);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle extras) {
        return inflater.inflate(R.layout.activity_image_chooser, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // A scan still running is cancelled so its result is never delivered to this activity.
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.grid_view);
    }

    private void loadImages() {

        if (!StorageUtils.isExternalStorageReady())
        {
            ToastUtils.show(this, "没有sd卡");
            return;
        }

        // A scan that is already running is not restarted, so a second call from either permission
        // path does not start a parallel scan.
        if (scanTask!=null && scanTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            return;
        }
        // The callback hides this loading message on both success and failure.
        showLoadingMessage(R.string.loading);
        scanTask = new ImageScanTask(this, new ResultCallback() {

            @Override
            public void onResult(boolean success, String msg, Object data) {
                // The callback runs on the main thread after the scan, and data is the task's
                // group list; any failure or unexpected type shows a toast instead.
                if (success && data!=null && data instanceof ArrayList<?>)
                {
                    showGroups((ArrayList<ImageGroup>)data);
                }
                else
                {
                    ToastUtils.show(ImageChooserActivity.this, "加载失败");
                }
                hideLoading();

            }
        }, includeGif);
        AsyncTaskCompat.executeTask(scanTask, new Void[0]);
    }

    private void showGroups(ArrayList<ImageGroup> data) {

        // An empty list shows a toast but still installs an adapter, which leaves the grid empty.
        if (data==null || data.size()==0)
        {
            showToast("没有图片");
        }

        adapter = new ImageGroupAdapter(this, data);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long arg3) {

        // getGroup returns null for positions outside the list, so such a click does nothing.
        ImageGroup group = adapter.getGroup(position);
        if (group!=null)
        {
            ArrayList<String> images = group.getImages();

            Intent it = new Intent(this, ImageListActivity.class);
            it.putExtra(ImageListActivity.EXTRA_TITLE, group.getDirName());
            it.putStringArrayListExtra(ImageListActivity.EXTRA_IMAGES, images);
            // Request code 37 routes the picked path back to this activity in onActivityResult.
            startActivityForResult(it, 37);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked image is passed straight through to the caller. Only RESULT_OK results
            // are handled, so backing out of the list leaves this screen open.
            if(requestCode == 37){
                Intent it = new Intent();
                it.putExtra("extra_path", data.getStringExtra("extra_path"));
                setResult(RESULT_OK, it);
                finish();
            }else if(requestCode==11&& PermissionUtils.hasPermissions(this,permissions)){
                loadImages();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer to PermissionUtils, with this activity as its
        // PermissionCallbacks listener.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Loads only when every requested permission is now held, since a grant may cover just one
        // of the two.
        if (requestCode == 11 && PermissionUtils.hasPermissions(this, permissions)) {
            loadImages();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial shows the rationale again.
        PermissionUtils.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils.getString(R.string.pstr_external_storage), R.string.confirm, R.string.cancel, null, perms);
    }
}
