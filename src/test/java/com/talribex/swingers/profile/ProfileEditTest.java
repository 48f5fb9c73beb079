/*
 * Walks a new user through the profile editor: the Me tab header leads to the edit screen, each
 * field is set through its picker or text dialog, and a new avatar goes through the gallery
 * chooser and the crop screen. pick and type share one pattern: tap the field, fill the dialog,
 * confirm. The saved profile is then fetched from the server and the uploaded avatar is read back
 * over HTTP. Storage permissions are granted before each test, since the avatar flow reads and
 * writes image files.
 */
package com.talribex.swingers.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.photo.chooser.ImageChooserActivity;
import com.talribex.swingers.ui.activity.user.UserInfoEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing my profile with the field pickers and a new avatar. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest {

    @Before
    public void setUp() {
        Me.startWithStorageGranted();
    }

    private static void pick(Activity screen, int field, int value) throws Exception {
        screen.findViewById(field).performClick();
        ((NumberPicker) Me.dialog().findViewById(R.id.dialog_number_picker)).setValue(value);
        Me.confirm();
    }

    private static void type(Activity screen, int field, String text) throws Exception {
        screen.findViewById(field).performClick();
        ((EditText) Me.dialog().findViewById(R.id.dialog_text)).setText(text);
        Me.confirm();
    }

    @Test
    public void newUserFillsProfileWithAvatar() throws Exception {
        // No nickname is given, so the profile starts without one and the header tap brings up a
        // dialog before the editor.
        Me.signUp(null);
        HomeActivity home = Me.meTab();
        home.findViewById(R.id.user_header_layout).performClick();
        Me.confirm();
        Activity edit = AppHost.followNext();
        assertEquals(UserInfoEditActivity.class, edit.getClass());
        assertTrue(AppHost.await(() -> edit.findViewById(R.id.user_avatar).isShown()));

        // Gender 1 with orientation 1 is saved as type 4, as the server check below shows.
        pick(edit, R.id.user_gender, 1);
        pick(edit, R.id.user_sex_orientation, 1);
        type(edit, R.id.user_nickname_tv, "Ann");
        pick(edit, R.id.user_age_tv, 1990);
        pick(edit, R.id.user_height, 165);
        pick(edit, R.id.user_weight, 55);
        // Confirming these dialogs unchanged accepts each field's preset choice.
        for (int field : new int[]{R.id.user_location, R.id.user_hometown, R.id.user_work, R.id.user_education, R.id.user_smoke}) {
            edit.findViewById(field).performClick();
            Me.confirm();
        }
        type(edit, R.id.user_language_tv, "English");
        type(edit, R.id.user_qq, "12345");

        // Avatar: the gallery chooser hands back a path, the crop screen writes 640x640.
        edit.findViewById(R.id.user_avatar).performClick();
        ListView items = Me.dialog().findViewById(R.id.dialog_list);
        // The first item of the avatar dialog starts the image chooser for a result.
        items.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult chooser = Me.startedForResult(edit);
        assertEquals(ImageChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // The chooser answers with a file path in "extra_path"; the file is a real 80x60 red JPEG
        // in the cache directory.
        Me.answer(edit, chooser, new Intent().putExtra("extra_path", Me.image("gallery.jpg").getPath()));
        ShadowActivity.IntentForResult crop = Me.startedForResult(edit);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result carries no data, so the cropped picture exists only as the file written
        // at the crop request's output path, here 640x640 and blue.
        Me.image(out.getPath(), 640, 640, Color.BLUE);
        Me.answer(edit, crop, new Intent());

        AppHost.tapMenuItem(edit, R.id.menu_confirm);
        assertTrue(AppHost.await(edit::isFinishing));

        // Fetched from the server rather than the session, so the checks prove the edits were
        // saved and not just shown.
        User saved = ApiClient.getService().fetchUserInfo().execute().body().getUser();
        assertEquals("Ann", saved.nickname);
        assertEquals(4, saved.type);
        assertEquals("1990", saved.m_born);
        assertEquals("165", saved.m_tall);
        assertEquals("English", saved.language);
        assertEquals("12345", saved.qq);
        // The avatar URL points at the test server, and reading one byte from it proves the upload
        // holds content.
        assertTrue(saved.avatar, saved.avatar.startsWith(AppHost.serverUrl()));
        try (InputStream in = new URL(saved.avatar).openStream()) {
            assertTrue(in.read() >= 0);
        }
        // Home hears the broadcast, reloads the session and the Me tab shows the new name.
        assertTrue(AppHost.await(() -> "Ann".equals(((TextView) home.findViewById(R.id.nickname_tv)).getText().toString())));
    }
}
