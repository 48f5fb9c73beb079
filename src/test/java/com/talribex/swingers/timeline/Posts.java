package com.talribex.swingers.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.Banner;
import com.talribex.swingers.model.response.TimelineDetailResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.people.Other;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.ImageUploader;
import com.talribex.swingers.util.UrlUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the timeline tests share: users that post through the app's endpoints, and finding what a person taps. */
final class Posts {
    private Posts() {
    }

    /** Signs the app's user up (nickname, type, location granted); verified through test code only. */
    static String me(String nick, int type, boolean verified) throws Exception {
        String uid = AppHost.signUpAt(nick, 30, 100, "type", type);
        if (verified) {
            AppHost.grantOnServer(uid, 0, 1);
            AppHost.reloadSession();
        }
        return uid;
    }

    /** A picture file on the device, as the camera or the album leaves it. */
    static String picture(String name) throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Files.copy(new File("src/main/res/drawable/camera_crop_width.png").toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return out.getAbsolutePath();
    }

    /** A user posts with a picture, as the app does on their phone (token, upload, send); who null: the app's own user. */
    static void post(Other who, String content, int allow, boolean anonymous) throws Exception {
        AppHost.grantOnServer(who == null ? com.talribex.swingers.util.SessionManager.getInstance().getCurrentUser().uid : who.uid, 0, 1);
        TokenResponse token = as(who, () -> ApiClient.getService().fetchPhotoUploadToken(UrlUtils.encodeUtf8("5"), 5).toBlocking().first());
        final String[] key = new String[1];
        String path = picture("p" + System.nanoTime());
        as(who, () -> {
            ImageUploader.uploadScaled(path, token.getUploadToken(), 1068f, 1068f, 80, new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(String k) {
                    key[0] = k;
                }

                @Override
                public void onFailure() {
                    key[0] = "";
                }
            });
            return null;
        });
        assertTrue(AppHost.await(() -> key[0] != null) && !key[0].isEmpty());
        assertTrue(as(who, () -> ApiClient.getService().sendTimeline(allow, content, key[0], anonymous ? 1 : 0, 0, 0)
                .toBlocking().first()).isOk());
    }

    static <T> T as(Other who, java.util.concurrent.Callable<T> call) throws Exception {
        return who == null ? call.call() : who.as(call);
    }

    /** The newest post a user sees in a circle, through the app's API. */
    static TimelineDetailResponse firstOfCircle(Other who, int circle) throws Exception {
        return who.as(() -> ApiClient.getService().fetchTimelineDetails(UrlUtils.encodeUtf8(String.valueOf(circle)), null, circle)
                .toBlocking().first());
    }

    /** Home → Discover → the circle banner of that timeline type: the screen it opens. */
    static Activity openCircle(int timelineType) throws Exception {
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        final ListView[] list = new ListView[1];
        final int[] at = {-1};
        assertTrue("no circle banner", AppHost.await(() -> {
            for (View v : AppHost.allViews(home.getWindow().getDecorView())) {
                if (!(v instanceof ListView) || ((ListView) v).getAdapter() == null) continue;
                ListAdapter a = ((ListView) v).getAdapter();
                for (int i = 0; i < a.getCount(); i++) {
                    if (a.getItem(i) instanceof Banner && ((Banner) a.getItem(i)).type == 3
                            && ((Banner) a.getItem(i)).timeline_type == timelineType) {
                        list[0] = (ListView) v;
                        at[0] = i;
                        return true;
                    }
                }
            }
            return false;
        }));
        AppHost.awaitStartedActivities(300);
        list[0].performItemClick(list[0].getChildAt(0), at[0], 0);
        Intent next = AppHost.awaitStartedActivity(5000);
        assertNotNull("the banner opened nothing", next);
        return AppHost.follow(next);
    }

    /** Whether a view under root shows text containing this. */
    static boolean showsText(View root, String text) {
        for (View v : AppHost.allViews(root)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        }
        return false;
    }

    /** Taps the view showing exactly this text under root. */
    static void tapText(View root, String text) {
        for (View v : AppHost.allViews(root)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no '" + text + "'");
    }

    /** Taps the row showing this text in a list under root (list dialogs, popup lists). */
    static void pick(View root, String text) {
        for (View v : AppHost.allViews(root)) {
            if (v instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        list.performItemClick(list.getChildCount() > i ? list.getChildAt(i) : v, i, i);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no row '" + text + "'");
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** The content of the latest popup window (long-press menus). */
    static View popup() {
        android.widget.PopupWindow w = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", w);
        return w.getContentView();
    }

    /** Opens the emoticon panel of a screen and taps its first face; returns the text it put in. */
    static String pickFirstFace(Activity screen, android.widget.EditText input) {
        String before = input.getText().toString();
        screen.findViewById(R.id.face).performClick();
        android.widget.GridView grid = null;
        for (int round = 0; round < 3 && grid == null; round++) {
            View decor = screen.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888)));
            ShadowLooper.idleMainLooper();
            for (View v : AppHost.allViews(screen.findViewById(R.id.face_view))) {
                if (v instanceof android.widget.GridView && ((android.widget.GridView) v).getChildCount() > 0) grid = (android.widget.GridView) v;
            }
        }
        assertNotNull("the emoticon panel shows no faces", grid);
        grid.getChildAt(0).performClick();
        return input.getText().toString().substring(before.length());
    }
}
