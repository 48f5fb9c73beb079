/*
 * Robolectric tests, with native graphics, of the album reached from the Me tab. `user` signs up
 * "Ann", optionally marks her verified on the server, uploads placeholder photos and reloads the
 * session. `album` then opens the screen and closes the photo rule notice. `addButton` finds
 * whichever add control is showing, and each test checks its label and what tapping it starts. The
 * label's count falls as photos are added: an empty verified album shows 5 left, one upload shows
 * 4, and 5 uploads show 0.
 */
package com.talribex.swingers.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.Photo;
import com.talribex.swingers.ui.activity.photo.chooser.ImageChooserActivity;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.ui.dialog.PhotoUploadDialogFragment;
import com.talribex.swingers.util.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My album from the Me tab (verified users only, up to the maximum). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    @Before
    public void setUp() {
        // Starts the app with storage access granted, which the chooser and upload steps need.
        Me.startWithStorageGranted();
    }

    /** Signs up with a nickname; verified (by test code) when asked, with photos already in the album. */
    static String user(boolean verified, int photos) throws Exception {
        String uid = Me.signUp("Ann");
        // Flags 0, 1 mark the user verified; reloadSession below makes the app see this and the
        // seeded photos.
        if (verified) AppHost.grantOnServer(uid, 0, 1);
        // The nanoTime suffix makes each key unique, so repeated uploads are separate photos.
        for (int i = 0; i < photos; i++) addOnServer("k" + i + System.nanoTime());
        AppHost.reloadSession();
        return uid;
    }

    static void addOnServer(String key) {
        // Blocks until the server answers, so photos exist before the album is opened.
        ApiClient.getService().uploadPhoto(UrlUtils.encodeUtf8(key), key).toBlocking().first();
    }

    static Photo[] onServer() throws Exception {
        // A synchronous call, so checks can poll the server's count directly inside await.
        return ApiClient.getService().fetchMyPhotos().execute().body().getPhotos();
    }

    /** Me tab → the album row; the photo rule notice closed; the list loaded. */
    static PhotoManageActivity album() throws Exception {
        Activity album = AppHost.open(Me.meTab(), R.id.verify_photo);
        assertEquals(PhotoManageActivity.class, album.getClass());
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The notice is closed only when it is showing; otherwise the album is used as is.
        if (notice != null && notice.isShowing()) notice.findViewById(R.id.dialog_alert_left).performClick();
        // Waits until a visible add control exists, which also means the list has loaded.
        assertTrue(AppHost.await(() -> addButton(album) != null));
        return (PhotoManageActivity) album;
    }

    /** The add button a person sees: the list's footer, or the empty view's option. */
    static TextView addButton(Activity album) {
        // An empty album shows its empty view's option, which is used first.
        View empty = album.findViewById(R.id.empty_option);
        if (empty != null && empty.isShown()) return (TextView) empty;
        View add = album.findViewById(R.id.add);
        if (add == null || !add.isShown()) {
            // Scrolled to the end, where the list's footer is.
            ListView list = ((PhotoManageActivity) album).getListView();
            // When the footer is not shown, selecting the last row scrolls it into place and null
            // is returned, so the caller's await tries again.
            if (list.getAdapter() != null) list.setSelection(list.getAdapter().getCount() - 1);
            return null;
        }
        return (TextView) add;
    }

    @Test
    public void addPhotoThenDeleteByLongPress() throws Exception {
        user(true, 0);
        PhotoManageActivity album = album();
        assertEquals("+上传照片(剩余5张)", addButton(album).getText().toString());
        addButton(album).performClick();
        ShadowActivity.IntentForResult chooser = Me.startedForResult(album);
        assertEquals(ImageChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // Answers the chooser as if a file had been picked, giving its path under "extra_path".
        Me.answer(album, chooser, new Intent().putExtra("extra_path", Me.image("album.jpg").getPath()));
        final Fragment[] preview = new Fragment[1];
        // The upload preview is a fragment found by its class's simple name, and is usable only
        // once its view exists.
        assertTrue(AppHost.await(() -> (preview[0] = ((FragmentActivity) album).getSupportFragmentManager()
                .findFragmentByTag(PhotoUploadDialogFragment.class.getSimpleName())) != null && preview[0].getView() != null));
        preview[0].getView().findViewById(R.id.title_menu).performClick();
        assertTrue(AppHost.await(() -> onServer().length == 1));
        ListView list = album.getListView();
        // With one photo on the server the adapter is expected to count 2 and the label to show 4
        // left.
        assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && "+上传照片(剩余4张)".equals(addButton(album).getText().toString())));
        assertTrue(onServer()[0].url.startsWith(AppHost.serverUrl() + "files/"));

        // Measuring and laying out at 480 by 800 creates the row views, so getChildAt(0) is not
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The long-press listener is called directly on the first row, and Me.confirm accepts the
        // delete prompt.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Me.confirm();
        assertTrue(AppHost.await(() -> onServer().length == 0));
    }

    @Test
    public void onlyVerifiedUsersAddAndOnlyUpToTheMaximum() throws Exception {
        // Not verified: the empty album offers verification instead of the chooser.
        user(false, 0);
        PhotoManageActivity album = album();
        assertEquals("认证后可上传照片", addButton(album).getText().toString());
        addButton(album).performClick();
        assertEquals(UserVerifyInfoActivity.class.getName(), AppHost.awaitStartedActivity(5000).getComponent().getClassName());

        // Verified with a full album (5 without VIP, below the app's 6): the VIP offer, no chooser.
        user(true, 5);
        album = album();
        assertEquals("+上传照片(剩余0张)", addButton(album).getText().toString());
        addButton(album).performClick();
        assertTrue(Me.texts(Me.dialog()).contains("升级VIP后可上传更多"));
        // An empty list of started activities shows the chooser never opened.
        assertTrue("the chooser opened", AppHost.awaitStartedActivities(300).isEmpty());
    }
}
