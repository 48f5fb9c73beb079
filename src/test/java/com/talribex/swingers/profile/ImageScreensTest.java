/*
 * A Robolectric test, with native graphics, of the gallery chooser path from profile editing. It
 * writes real image files into the app's external files folder and registers them through Media as
 * MediaStore rows. It then walks Me tab, profile, Edit and avatar to ImageChooserActivity, opens
 * the Camera folder in ImageListActivity and picks an image. Results are passed back by hand from
 * list to chooser to the edit screen, and the picked path must reach the crop intent.
 */
package com.talribex.swingers.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.photo.chooser.ImageChooserActivity;
import com.talribex.swingers.ui.activity.photo.chooser.ImageGroup;
import com.talribex.swingers.ui.activity.photo.chooser.ImageListActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.talribex.swingers.ui.activity.user.UserInfoEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery chooser and the image viewer. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScreensTest {

    @Before
    public void setUp() {
        Me.startWithStorageGranted();
    }

    /**
     * Writes a 60 by 40 yellow image into a folder under the app's external files directory and
     * returns its path.
     */
    private static String picture(String folder, String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
        return Me.image(new File(dir, name).getPath(), 60, 40, Color.YELLOW).getPath();
    }

    @Test
    public void chooserListsFoldersAndReturnsThePickedPath() throws Exception {
        // The device: a card mounted, its MediaStore holding four pictures in three folders.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String first = picture("Camera", "a.jpg"), second = picture("Camera", "b.png");
        // Each row is a path, a MIME type and an id.
        Media.install(new Object[]{first, "image/jpeg", 1L}, new Object[]{second, "image/png", 2L},
                new Object[]{picture("Screenshots", "s.jpg"), "image/jpeg", 3L},
                new Object[]{picture("Gifs", "g.gif"), "image/gif", 4L});
        // Me tab → my profile → Edit → avatar → the gallery.
        Me.signUp("Ann");
        Activity profile = AppHost.open(Me.meTab(), R.id.user_header_layout);
        assertEquals(UserActivity.class, profile.getClass());
        AppHost.tapMenuItem(profile, R.id.menu_confirm);
        Activity edit = AppHost.follow(Me.startedForResult(profile).intent);
        assertEquals(UserInfoEditActivity.class, edit.getClass());
        AppHost.awaitStartedActivities(100);
        edit.findViewById(R.id.user_avatar).performClick();
        ((android.widget.ListView) Me.dialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult toChooser = Me.startedForResult(edit);
        AppHost.awaitStartedActivities(100);

        Activity chooser = AppHost.follow(toChooser.intent);
        assertEquals(ImageChooserActivity.class, chooser.getClass());
        GridView folders = chooser.findViewById(R.id.grid_view);
        assertTrue(AppHost.await(() -> folders.getAdapter() != null));
        // Of the three folders, two are listed as groups.
        assertEquals(2, folders.getAdapter().getCount());
        // Folder order isn't assumed; the index of the Camera group is picked whichever way round
        // they come.
        int camera = "Camera".equals(((ImageGroup) folders.getAdapter().getItem(0)).getDirName()) ? 0 : 1;
        folders.performItemClick(null, camera, camera);
        ShadowActivity.IntentForResult toList = Me.startedForResult(chooser);
        AppHost.awaitStartedActivities(100);
        Activity list = AppHost.follow(toList.intent);
        assertEquals(ImageListActivity.class, list.getClass());
        GridView images = list.findViewById(R.id.images_gv);
        // Camera holds a.jpg and b.png, so two images; the second position is tapped.
        assertEquals(2, images.getAdapter().getCount());
        images.performItemClick(null, 1, 1);
        // Picking an image finishes the list at once with the path as its result.
        assertTrue(list.isFinishing());
        String picked = shadowOf(list).getResultIntent().getStringExtra("extra_path");

        // Robolectric does not deliver the result to the opener by itself, so the list's code and
        // intent are handed to the chooser by hand, and the chooser's then to the edit screen.
        shadowOf(chooser).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(chooser.isFinishing());
        assertEquals(picked, shadowOf(chooser).getResultIntent().getStringExtra("extra_path"));
        shadowOf(edit).receiveResult(toChooser.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The picked file goes on to the crop step.
        ShadowActivity.IntentForResult crop = Me.startedForResult(edit);
        // The crop intent's data must point at the very file that was picked.
        assertEquals(picked, crop.intent.getData().getPath());
    }
}
