/*
 * Robolectric tests for publishing and editing an act through the app's screens. The nearby list
 * is opened from Discover, its confirm menu item starts ActPublishActivity, and the pickers,
 * switch and check box are set. Camera and crop results are fed back with real JPEG files, then
 * Publish is tapped. The act is then read back from the server through ApiClient and its fields
 * are compared with what was chosen. The static helpers are shared with ActRulesTest, and they
 * expect setUp's state to be in place: a started app, re-enabled clicks and granted storage
 * permissions.
 */
package com.talribex.swingers.acts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.ui.activity.act.ActPublishActivity;
import com.talribex.swingers.ui.activity.act.NearbyActActivity;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.util.photo.PhotoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish an act from the list's menu (title, place, hours, audience, photo); edit it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActPublishTest {
    /**
     * A random place for each test, so acts from other tests rarely land at the same spot.
     */
    private double lat, lng;
    private String tag;

    @Before
    public void setUp() throws Exception {
        AppHost.startApp();
        // Re-enables ButterKnife's static debounce flag, which an earlier test's click may have
        // left off.
        Acts.resetClicks();
        // Storage is granted up front because the photo step writes and reads files at
        // PhotoHelper's paths.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Math.random is in [0,1), so lat falls in [20,60) and lng in [80,120); a draw of 0.5
        // gives lat 40 and lng 100.
        lat = 20 + Math.random() * 40;
        lng = 80 + Math.random() * 40;
        // The nanoTime modulo keeps at most five digits, so nanoTime 123456789 gives "u56789"; it
        // prefixes every nickname and title.
        tag = "u" + System.nanoTime() % 100000;
    }

    /** Home → Discover → acts → the menu's publish. */
    static ActPublishActivity openPublish() throws Exception {
        return publishFromMenu(openList());
    }

    static NearbyActActivity openList() throws Exception {
        NearbyActActivity list = (NearbyActActivity) AppHost.follow(Acts.openFromDiscover());
        // The list must show at least one row, so callers publish some other user's act nearby
        // before opening it.
        assertTrue(Acts.await(() -> list.getListView().getAdapter() != null && list.getListView().getAdapter().getCount() > 0));
        return list;
    }

    static ActPublishActivity publishFromMenu(NearbyActActivity list) throws Exception {
        // Without an act of the user's own, the confirm item starts the publish screen;
        // NearbyActsTest shows it opens the user's act instead once one exists.
        Acts.tapMenu(list, R.id.menu_confirm);
        Intent next = AppHost.awaitStartedActivity(3000);
        assertEquals(ActPublishActivity.class.getName(), next.getComponent().getClassName());
        // follow turns the started intent into a live activity for the test to drive.
        return (ActPublishActivity) AppHost.follow(next);
    }

    /** Opens a picker by its field, turns its wheels to the values and confirms. */
    static void pick(Activity screen, int field, int... values) throws Exception {
        screen.findViewById(field).performClick();
        // The looper must run before the dialog is fetched, or the click's dialog is not yet
        // shown.
        ShadowLooper.idleMainLooper();
        Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // One value uses the single number wheel; two use the start and end wheels, so pick(...,
        // 25, 40) sets 25 and then 40. More than two values run past this array.
        int[] wheels = values.length == 1 ? new int[]{R.id.dialog_number_picker} : new int[]{R.id.age_start_picker, R.id.age_end_picker};
        for (int i = 0; i < values.length; i++) ((NumberPicker) d.findViewById(wheels[i])).setValue(values[i]);
        // Only the confirm tap hands the wheel values back to the screen's field.
        d.findViewById(R.id.dlg_md_confirm_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The camera and then the crop screen hand back a picture, as the system would. */
    static void takePhoto(ActPublishActivity pub) throws Exception {
        pub.findViewById(R.id.photo_container).performClick();
        // The photo tap starts the camera for a result; that started intent is taken here so the
        // result can be aimed at it.
        ShadowActivity.IntentForResult camera = shadowOf(pub).getNextStartedActivityForResult();
        // The file must exist at the camera path before RESULT_OK arrives, as a real camera would
        // have written it.
        jpeg(PhotoHelper.getPhotoCameraPath(pub));
        shadowOf(pub).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(pub).getNextStartedActivityForResult();
        // The camera result makes the app start the system crop action next; the test asserts this
        // before answering it.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        jpeg(PhotoHelper.getActCropPath(pub));
        // The crop answer carries an empty Intent rather than null, with the cropped file already
        // at the act crop path.
        shadowOf(pub).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
    }

    static void jpeg(String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        // getAbsoluteFile gives a relative path a parent, so mkdirs can create the folders before
        // the stream opens.
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Title, 5 hours, single women 25-40, the agreement, a photo: then Publish. */
    static void fillAndPublish(ActPublishActivity pub) throws Exception {
        // Row 1 of the act picker; the tests expect the act's title to equal R.array.act[1].
        pick(pub, R.id.act_content, 1);
        // Five hours, which the server later reports as valid_seconds 5 * 3600 = 18000.
        pick(pub, R.id.act_countdown, 5);
        // The switch is turned on before the age picker is used.
        pub.findViewById(R.id.single_female_switch).performClick();
        pick(pub, R.id.single_female_age, 25, 40);
        pub.findViewById(R.id.publish_act_cb).performClick();
        takePhoto(pub);
        // Every field and the photo are set before Publish is tapped; callers then wait for the
        // resulting dialog.
        pub.findViewById(R.id.publish).performClick();
    }

    /** My own act as the server holds it (the id from the nearby list, its fields from the details). */
    static Act myAct(double lat, double lng) throws Exception {
        android.support.v4.util.ArrayMap<String, Object> p = new android.support.v4.util.ArrayMap<>();
        // A distance of 0 and sex_type 0 are sent as they stand; lat and lng are the caller's
        // place.
        p.put("distance", 0);
        p.put("lat", lat);
        p.put("lng", lng);
        p.put("sex_type", 0);
        // execute() is a blocking Retrofit call on the test thread.
        NearbyActsResponse near = ApiClient.getService().fetchNearbyActivitiesCall("", p).execute().body();
        String id = near.getMy_act_id();
        // No act id means the user has no act, so null is returned; ActRulesTest relies on this to
        // prove nothing was published.
        if (id == null || id.isEmpty()) return null;
        // The details call takes the id twice, once URL-encoded as its first argument.
        return ApiClient.getService().fetchActivityDetails(UrlUtils.encodeUtf8(id), id).execute().body().getAct();
    }

    static Dialog awaitDialogSaying(String text) throws Exception {
        // A one-element array lets the polling lambda hand the dialog it found back out.
        Dialog[] d = new Dialog[1];
        assertTrue("no dialog says " + text, Acts.await(() -> {
            d[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // A dialog counts only if it is showing and some TextView in it contains the text; a
            // partial match is enough.
            return d[0] != null && d[0].isShowing() && Acts.all(d[0].getWindow().getDecorView()).stream()
                    .anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
        }));
        return d[0];
    }

    @Test
    public void verifiedUserPublishesFromTheMenu() throws Exception {
        String me = Acts.signUpAt(tag + "me", lat, lng);
        // A verified neighbour's act fills the list, which openList needs to be non-empty.
        Acts.register(tag + "x").verified().publish(tag + "other", lat + 0.01, lng);
        // The same grant that verified() uses for other users, here applied to the app's own user.
        AppHost.grantOnServer(me, 0, 1);
        // The session is reloaded so the app sees the new grant.
        Acts.reloadSession();
        NearbyActActivity list = openList();
        // Ten minutes later and elsewhere: the publish screen takes its own fix through AMap.
        com.talribex.swingers.SwingersApplication.getInstance().getLocation().locateTimeInMills -= 600000;
        // The GPS fix moves 0.3 degrees north; the lat assertion below proves the act used this
        // new fix and not the list's.
        Acts.moveTo(lat + 0.3, lng);
        ActPublishActivity pub = publishFromMenu(list);
        fillAndPublish(pub);
        // The right button of the success dialog finishes the publish screen.
        awaitDialogSaying(pub.getString(R.string.publish_success)).findViewById(R.id.dialog_alert_right).performClick();
        assertTrue(pub.isFinishing());

        // The act is looked up from the original place.
        Act act = myAct(lat, lng);
        assertNotNull(act);
        assertEquals(pub.getResources().getStringArray(R.array.act)[1], act.title);
        // A tolerance of 1e-6 absorbs rounding in the round trip through the server.
        assertEquals(lat + 0.3, act.lat, 1e-6);
        assertEquals(lng, act.lng, 1e-6);
        assertEquals(5 * 3600, act.valid_seconds);
        assertEquals(25, act.cond_f_age_min);
        assertEquals(40, act.cond_f_age_max);
        assertEquals(1, act.option_refuse_no_pay);
        // The cropped photo was uploaded, so the picture is a URL under the server's files path.
        assertTrue(act.picture, act.picture.startsWith(AppHost.serverUrl() + "files/"));
    }

    @Test
    public void sponsorEditsTheActFromItsDetail() throws Exception {
        Acts.signUpAt(tag + "me", lat, lng);
        // The act is published through the API with an uploaded picture key; its server URL is
        // kept for comparison after the edit.
        Acts.me().verified().publish(tag + "mine", lat, lng, "picture", Acts.upload(tag + ".jpg"));
        String picture = myAct(lat, lng).picture;
        com.talribex.swingers.ui.activity.act.ActDetailActivity detail = ActDetailTest.openFromList(tag + "mine");
        // Wait for the detail to show the edit control, since only the sponsor gets it.
        assertTrue(Acts.await(() -> detail.findViewById(R.id.modify_act) != null));
        detail.findViewById(R.id.modify_act).performClick();
        ActPublishActivity edit = (ActPublishActivity) AppHost.follow(AppHost.awaitStartedActivity(2000));
        // The edit screen opens with the current title already filled in.
        assertEquals(tag + "mine", ((TextView) edit.findViewById(R.id.act_content)).getText().toString());

        // No new photo is taken during the edit, which is why the picture is expected to stay.
        pick(edit, R.id.act_content, 2);
        edit.findViewById(R.id.single_female_switch).performClick();
        // The female age range is changed to 30 to 50 after the switch is tapped.
        pick(edit, R.id.single_female_age, 30, 50);
        edit.findViewById(R.id.publish_act_cb).performClick();
        edit.findViewById(R.id.publish).performClick();
        awaitDialogSaying(edit.getString(R.string.publish_success)).findViewById(R.id.dialog_alert_right).performClick();
        Act act = myAct(lat, lng);
        // The title now comes from row 2 of the same array.
        assertEquals(edit.getResources().getStringArray(R.array.act)[2], act.title);
        assertEquals(50, act.cond_f_age_max);
        assertEquals("the picture stays", picture, act.picture);
    }
}
