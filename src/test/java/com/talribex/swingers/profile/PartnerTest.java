/*
 * Exercises the partner row of the Me tab through both ways of filling it: binding an existing
 * account by email and password, or entering a partner's details alone. Each step is checked
 * against the server's copy of the user, then against the row's name and tip text on the home
 * screen. pick drives the number picker dialogs that the partner screens open for relation, gender
 * and similar fields. Removal is confirmed through a dialog and must clear the partner on the
 * server, for both sides when an account was bound.
 */
package com.talribex.swingers.profile;

import android.app.Activity;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Partner;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.user.BindPartnerAccountActivity;
import com.talribex.swingers.ui.activity.user.BindPartnerInfoActivity;
import com.talribex.swingers.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a partner's account, changing the relation, unbinding; the partner's info alone. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PartnerTest {

    @Before
    public void setUp() {
        AppHost.startApp();
    }

    /**
     * Tapping the field opens a number picker dialog; setting the value then confirming applies
     * it, as a user scrolling and pressing OK would.
     */
    private static void pick(Activity screen, int field, int value) throws Exception {
        screen.findViewById(field).performClick();
        ((NumberPicker) Me.dialog().findViewById(R.id.dialog_number_picker)).setValue(value);
        Me.confirm();
    }

    /**
     * Joins the row's name and tip with "|", so a single string comparison checks both texts.
     */
    private static String partnerRow(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.partner).findViewById(R.id.item_setting_name)).getText() + "|"
                + ((TextView) home.findViewById(R.id.partner).findViewById(R.id.item_setting_tip)).getText();
    }

    @Test
    public void bindAccountChangeRelationUnbind() throws Exception {
        String email = AppHost.newEmail("bob");
        String[] bob = Me.other(email, "Bob");
        Me.signUp("Ann", "type", 4);
        HomeActivity home = Me.meTab();
        Activity bind = AppHost.open(home, R.id.partner);
        assertEquals(BindPartnerAccountActivity.class, bind.getClass());
        ((EditText) bind.findViewById(R.id.partner_account)).setText(email);
        ((EditText) bind.findViewById(R.id.partner_password)).setText("secret12");
        // The picker value is one less than the stored relation: value 1 here is saved as relation
        // 2, and value 2 below as relation 3.
        pick(bind, R.id.partner_relation, 1);
        bind.findViewById(R.id.bind_partner_info).performClick();
        assertTrue(AppHost.await(bind::isFinishing));
        Partner partner = AppHost.userOnServer().partner;
        assertEquals(bob[0], partner.uid);
        // Account type 1 marks a bound account, against 0 for details entered without an account.
        assertEquals(1, partner.account_type);
        assertEquals(2, partner.relation);
        assertTrue(AppHost.await(() -> partnerRow(home).startsWith("Bob|")));

        // With a partner bound, the same row opens a screen for changing the relation, which shows
        // the current relation's label.
        Activity modify = AppHost.open(home, R.id.partner);
        assertEquals("情侣", ((TextView) modify.findViewById(R.id.partner_modify_relation)).getText().toString());
        pick(modify, R.id.partner_modify_relation, 2);
        AppHost.tapMenuItem(modify, R.id.menu_confirm);
        assertTrue(AppHost.await(modify::isFinishing));
        assertEquals(3, AppHost.userOnServer().partner.relation);

        Activity remove = AppHost.open(home, R.id.partner);
        remove.findViewById(R.id.remove_partner).performClick();
        Me.confirm();
        assertTrue(AppHost.await(remove::isFinishing));
        assertNull(AppHost.userOnServer().partner);
        // Reads Bob's user with his token, checking that unbinding cleared the link on his side
        // too.
        assertNull(Me.as(bob, AppHost::userOnServer).partner);
        assertTrue(partnerRow(home), AppHost.await(() -> partnerRow(home).equals("绑定伴侣|点击绑定")));
    }

    @Test
    public void partnerInfoSavedThenRemoved() throws Exception {
        Me.signUp("Ann", "type", 4);
        HomeActivity home = Me.meTab();
        Activity bind = AppHost.open(home, R.id.partner);
        bind.findViewById(R.id.write_partner_info).performClick();
        // The details screen is started for a result, so its answer must be handed back to the
        // bind screen by hand, as is done further down.
        ShadowActivity.IntentForResult request = Me.startedForResult(bind);
        AppHost.awaitStartedActivities(100);
        Activity info = AppHost.follow(request.intent);
        assertEquals(BindPartnerInfoActivity.class, info.getClass());
        // Relation picker value 0 is saved as relation 1, the same offset of one as in the binding
        // test.
        pick(info, R.id.partner_relation, 0);
        pick(info, R.id.partner_gender, 0);
        pick(info, R.id.partner_sex_ori, 1);
        pick(info, R.id.partner_age, 1985);
        // Confirming each picker as it opens keeps its preset value; only language needs typed
        // text.
        for (int field : new int[]{R.id.partner_height, R.id.partner_weight, R.id.partner_hometown, R.id.partner_work,
                R.id.partner_education, R.id.partner_smoke}) {
            info.findViewById(field).performClick();
            Me.confirm();
        }
        info.findViewById(R.id.partner_language).performClick();
        ((EditText) Me.dialog().findViewById(R.id.dialog_text)).setText("English");
        Me.confirm();
        AppHost.tapMenuItem(info, R.id.menu_confirm);
        assertTrue(AppHost.await(info::isFinishing));
        // Delivers the details screen's own result code and intent to the bind screen, which then
        // finishes as well.
        shadowOf(bind).receiveResult(request.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertTrue(bind.isFinishing());
        Partner partner = AppHost.userOnServer().partner;
        assertEquals(0, partner.account_type);
        assertEquals(1, partner.relation);
        assertEquals(2, partner.type);
        // The birth year picked as 1985 is stored as the string "1985".
        assertEquals("1985", partner.m_born);
        assertTrue(AppHost.await(() -> partnerRow(home).equals("绑定伴侣|点击修改")));

        // Once details are saved the row opens the details screen directly, where removal is
        // offered.
        Activity edit = AppHost.open(home, R.id.partner);
        assertEquals(BindPartnerInfoActivity.class, edit.getClass());
        edit.findViewById(R.id.remove_partner).performClick();
        Me.confirm();
        assertTrue(AppHost.await(edit::isFinishing));
        assertNotNull("removing the partner keeps me logged in", SessionManager.getInstance().getCurrentUser());
        assertNull(AppHost.userOnServer().partner);
    }
}
