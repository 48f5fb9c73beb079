/*
 * Robolectric tests that drive identity verification from the Me tab and check the result both on
 * screen and on the server. openVerify walks from the Me tab through the privileges screen to the
 * verification screen and waits until one of its three state panes is showing. The tests then act
 * as a person would: they answer the camera request with a real image file, pick a gender and
 * submit, or they change the server state directly. status() reads the server's verify_status,
 * which the tests expect to be 0 before a commit, 1 in review and 2 once verified.
 */
package com.talribex.swingers.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.ui.activity.user.UserVerifyActivity;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Verification from the Me tab: privileges, the photo with a gender, upload and commit. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyTest {

    /**
     * Runs before each test, so every test starts from the state Me.startWithStorageGranted sets
     * up; each test then signs up its own account.
     */
    @Before
    public void setUp() {
        Me.startWithStorageGranted();
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE panes both read as hidden.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }

    /** Me tab → Verify row → the privileges → Verify: the verification screen, loaded. */
    private static Activity openVerify() throws Exception {
        Activity info = AppHost.open(Me.meTab(), R.id.verify);
        assertEquals(UserVerifyInfoActivity.class, info.getClass());
        // The privileges screen fills this container after it has loaded, so waiting for at least
        // one child makes sure it has content before the Verify button is tapped.
        assertTrue(AppHost.await(() -> ((ViewGroup) info.findViewById(R.id.privilege_container)).getChildCount() > 0));
        Activity verify = AppHost.open(info, R.id.verify_btn);
        assertEquals(UserVerifyActivity.class, verify.getClass());
        // Which pane appears depends on the status the server returns, so this waits for any of
        // the three and leaves it to the caller to assert which one it expects.
        assertTrue(AppHost.await(() -> shown(verify, R.id.verify_start) || shown(verify, R.id.verify_review) || shown(verify, R.id.verify_success)));
        return verify;
    }

    @Test
    public void photoWithGenderGoesToReview() throws Exception {
        Me.signUp("Ann");
        Activity verify = openVerify();
        // A freshly signed-up account has not started verification, so the start pane must be the
        // one showing.
        assertTrue(shown(verify, R.id.verify_start));
        // The start pane comes with a dialog, and its left button closes it; the right button
        // opens the photo rules instead, as the next test shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_left).performClick();

        verify.findViewById(R.id.photo_container).performClick();
        // The photo row starts the camera for a result, and Me.startedForResult hands back that
        // recorded request with its intent.
        ShadowActivity.IntentForResult camera = Me.startedForResult(verify);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app expects its photo at the EXTRA_OUTPUT path, so an 800 × 1200 image is written
        // there before the result is delivered.
        Me.image(out.getPath(), 800, 1200, Color.GREEN);
        // The result carries no data intent, so the app has to read the photo from the output file
        // written above.
        Me.answer(verify, camera, null);
        // A second after the photo the gender picker opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((NumberPicker) Me.dialog().findViewById(R.id.dialog_number_picker)).setValue(1);
        Me.confirm();
        assertEquals("女", ((TextView) verify.findViewById(R.id.user_gender)).getText().toString());

        // Submitting with a photo and a gender uploads the photo and commits, after which the
        // review pane appears and the server reports status 1.
        verify.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.await(() -> shown(verify, R.id.verify_review)));
        assertEquals(1, status());
    }

    @Test
    public void statusesShownAsTheServerHoldsThem() throws Exception {
        // The uid is kept so the test can later mark this account as verified on the server.
        String uid = Me.signUp("Ann");
        // Not started: the start screen, the photo rules offered; no photo yet → nothing is sent.
        Activity verify = openVerify();
        assertTrue(shown(verify, R.id.verify_start));
        // The right button of the start dialog opens the rules page, passing the verify list URL
        // as the "url" extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_right).performClick();
        Intent rules = AppHost.awaitStartedActivity(5000);
        assertEquals(ServerUrls.getVerifyListUrl(), rules.getStringExtra("url"));
        // Nothing has been photographed yet, so submitting only shows a dialog asking for a photo
        // first, and the server status stays 0.
        verify.findViewById(R.id.submit_btn).performClick();
        assertTrue(Me.texts(Me.dialog()).contains("请先上传照片"));
        assertEquals(0, status());

        // Committed: in review, also when opened again.
        ApiClient.getService().commitVerification(UrlUtils.encodeUtf8("k4"), "k", 4).toBlocking().first();
        // A fresh openVerify reads the status again, so the review pane must also show on a later
        // visit.
        assertTrue(shown(openVerify(), R.id.verify_review));

        // Verified (granted by test code only): the success screen.
        AppHost.grantOnServer(uid, 0, 1);
        assertEquals(2, status());
        assertTrue(shown(openVerify(), R.id.verify_success));
    }

    private static int status() throws Exception {
        // execute() runs the request synchronously on the test thread, so the value comes from the
        // server rather than from any screen.
        return ApiClient.getService().fetchVerifyInfo().execute().body().getVerify().verify_status;
    }
}
