/*
 * Robolectric tests for the three ways SearchMainActivity finds people, each reached through
 * choose. Search by account runs only on submit and opens the profile. Search by condition takes
 * checkboxes and an address picker, then filters by type and place. Strangers to invite need a
 * server grant; without one they lead to the VIP pay screen. A contacted stranger is reported by
 * ReportStrangerService and then disappears from the server's list. Each test signs up a fresh
 * account, and other users are registered with the per-instance tag, so only this run's users
 * match.
 */
package com.talribex.swingers.people;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.StrangeUser;
import com.talribex.swingers.service.ReportStrangerService;
import com.talribex.swingers.ui.activity.act.SameCityUserListActivity;
import com.talribex.swingers.ui.activity.setting.InviteStrangerActivity;
import com.talribex.swingers.ui.activity.user.SearchMainActivity;
import com.talribex.swingers.ui.activity.user.SearchUserActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.talribex.swingers.ui.dialog.AddressPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Find users (SearchMainActivity) by account, by condition, and strangers to invite. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FindUsersTest {
    /**
     * A new prefix for each test instance, for example "t56789", put in front of every registered
     * nickname.
     */
    private final String tag = "t" + System.nanoTime() % 100000;

    /**
     * The uid that signUpAt returns, later passed to grantOnServer.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        AppHost.startApp();
        // Signs up an account with the device at (30, 100) before each test.
        me = AppHost.signUpAt("Me", 30, 100);
    }

    /** SearchMain, one of its three choices tapped, the screen it opens. */
    private Activity choose(int id) {
        // Opens SearchMain, clicks the given choice, and returns the activity it starts, waiting
        // up to 2000 ms.
        SearchMainActivity main = AppHost.launch(SearchMainActivity.class, null);
        main.findViewById(id).performClick();
        return AppHost.follow(AppHost.awaitStartedActivity(2000));
    }

    /**
     * Collects the adapter's non-null items. A list with no adapter gives an empty list.
     */
    private static List<Object> rows(ListView list) {
        List<Object> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) if (a.getItem(i) != null) out.add(a.getItem(i));
        return out;
    }

    private static List<String> nicknames(ListView list) {
        List<String> out = new ArrayList<>();
        // Rows are either BaseUser or StrangeUser. Any other row type would throw
        // ClassCastException here.
        for (Object o : rows(list)) out.add(o instanceof BaseUser ? ((BaseUser) o).nickname : ((StrangeUser) o).nickname);
        return out;
    }

    @Test
    public void byAccountTypedSearchOpensTheProfile() throws Exception {
        Other zed = Other.register(tag + "Zed");
        SearchUserActivity screen = (SearchUserActivity) choose(R.id.search_by_account);
        // Walks every view for the SearchView, and the last match wins. If none is found, search
        // stays null and setQuery throws.
        SearchView search = null;
        for (View v : AppHost.allViews(screen.getWindow().getDecorView())) if (v instanceof SearchView) search = (SearchView) v;
        // Typing alone does not search here; the search runs on submit.
        search.setQuery(tag + "ze", false);
        ListView list = screen.findViewById(R.id.listview);
        // Sleeps 1100 ms and idles the main looper for the same time, so any search delayed after
        // typing would already have run before the list is checked as empty.
        Thread.sleep(1100);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(rows(list).isEmpty());
        // Passing true submits the query, which is what starts the search.
        search.setQuery(tag + "ze", true);
        assertTrue(AppHost.await(() -> nicknames(list).contains(tag + "Zed")));
        // Clicks the first row at adapter position 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = AppHost.awaitStartedActivity(2000);
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(zed.uid, ((BaseUser) profile.getSerializableExtra("user")).uid);
    }

    @Test
    public void byConditionWithTheAddressPicker() throws Exception {
        // The arguments after the nickname are key/value pairs for the profile. The three users
        // differ only in type or place.
        Other.register(tag + "Hz", "type", 4, "m_born", "1994-05-01", "province", "浙江", "city", "杭州");
        Other.register(tag + "HzMan", "type", 2, "m_born", "1994-05-01", "province", "浙江", "city", "杭州");
        Other.register(tag + "Sh", "type", 4, "m_born", "1994-05-01", "province", "上海", "city", "上海");
        SameCityUserListActivity screen = (SameCityUserListActivity) choose(R.id.search_by_condition);
        // The condition dialog opens together with the list screen.
        Dialog condition = Other.latestDialog();
        // Only the single-woman box is left on. The type 2 user in the same city and the type 4
        // user in another province must both be left out.
        check(condition, R.id.match_type_couple_cb, false);
        check(condition, R.id.match_type_single_man_cb, false);
        check(condition, R.id.match_type_single_woman_cb, true);
        condition.findViewById(R.id.location_text).performClick();
        pick("浙江", "杭州");
        // The picker writes the province and city back to the dialog, separated by one space.
        assertEquals("浙江 杭州", ((android.widget.TextView) condition.findViewById(R.id.location_text)).getText().toString());
        condition.findViewById(R.id.dlg_md_confirm_tv).performClick();
        ListView list = screen.getListView();
        assertTrue(AppHost.await(() -> nicknames(list).contains(tag + "Hz")));
        assertFalse(nicknames(list).contains(tag + "HzMan"));
        assertFalse(nicknames(list).contains(tag + "Sh"));
    }

    @Test
    public void strangersInvitedThroughQq() throws Exception {
        // The contact field is "777" plus the tag without its first letter, for example "77756789"
        // for tag "t56789". The started intent's data must contain it.
        Other.register(tag + "Qq", "type", 1, "m_born", "1996-01-01", "province", "广东", "city", "广州", "qq", "777" + tag.substring(1));
        // Without this grant the stranger search leads to the pay screen instead, as
        // strangersAreForVipMembers shows.
        AppHost.grantOnServer(me, 1, 0);
        AppHost.reloadSession();
        InviteStrangerActivity screen = (InviteStrangerActivity) choose(R.id.search_by_third_platform);
        Dialog condition = Other.latestDialog();
        condition.findViewById(R.id.location_text).performClick();
        pick("广东", "广州");
        condition.findViewById(R.id.dlg_md_confirm_tv).performClick();
        ListView list = screen.getListView();
        assertTrue(AppHost.await(() -> nicknames(list).contains(tag + "Qq")));
        // Turns the index among the nicknames into an adapter position by adding the header rows.
        int row = nicknames(list).indexOf(tag + "Qq") + list.getHeaderViewsCount();
        // Selecting the row and laying the list out 4000 px tall makes the row a real child. Its
        // child index is the position minus the first visible position.
        list.setSelection(row);
        list.layout(0, 0, 480, 4000);
        View status = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.chat_status);
        status.performClick();
        Intent qq = AppHost.awaitStartedActivity(2000);
        assertTrue(String.valueOf(qq.getData()).contains("777" + tag.substring(1)));
        // The same tap queues ReportStrangerService. Robolectric only records started services, so
        // the test runs it by hand with buildIntentService.
        Intent report = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ReportStrangerService.class.getName(), report.getComponent().getClassName());
        Robolectric.buildIntentService(ReportStrangerService.class, report).create().startCommand(0, 1);
        // Reported as contacted: the server no longer offers this user.
        assertTrue(AppHost.await(() -> !strangers().contains(tag + "Qq")));
    }

    /**
     * Asks the server directly for up to 50 type 1 strangers aged 25 to 35 in the picked province,
     * and returns their nicknames. A null body or user list gives an empty list.
     */
    private static List<String> strangers() throws Exception {
        java.util.Map<String, Object> p = new java.util.HashMap<>();
        p.put("age_min", 25);
        p.put("age_max", 35);
        p.put("province", "广东");
        p.put("type", 1);
        p.put("size", 50);
        List<String> out = new ArrayList<>();
        com.talribex.swingers.model.response.StrangerResponse r =
                com.talribex.swingers.model.api.ApiClient.getService().fetchStrangers("", p).execute().body();
        if (r != null && r.getUsers() != null) for (StrangeUser u : r.getUsers()) out.add(u.nickname);
        return out;
    }

    @Test
    public void strangersAreForVipMembers() throws Exception {
        // No grant here, so confirming the dialog shows the upgrade prompt, and its update_level
        // button must open DiamondPayInfoActivity.
        choose(R.id.search_by_third_platform);
        Other.latestDialog().findViewById(R.id.dlg_md_confirm_tv).performClick();
        Other.tapInDialog(RuntimeEnvironment.getApplication().getString(R.string.update_level));
        assertEquals(com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity.class.getName(),
                AppHost.awaitStartedActivity(2000).getComponent().getClassName());
    }

    private static void check(Dialog dialog, int id, boolean on) {
        ((android.widget.CheckBox) dialog.findViewById(id)).setChecked(on);
    }

    /** Turns the picker's wheels to the province and the city, then confirms. */
    private static void pick(String province, String city) throws Exception {
        // The picker opens after the click, so the test waits for it to be the latest dialog
        // before casting.
        AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof AddressPickerDialog);
        AddressPickerDialog picker = (AddressPickerDialog) ShadowDialog.getLatestDialog();
        turn(picker, picker.findViewById(R.id.province_picker), province);
        turn(picker, picker.findViewById(R.id.city_picker), city);
        // Confirming the picker writes the choice back to the condition dialog's location text.
        picker.findViewById(R.id.dlg_md_confirm_tv).performClick();
        // A person's next tap comes later: ButterKnife takes taps again once the main looper ran.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Finds the value among the wheel's displayed values and selects its index. It then calls
     * onValueChange itself, because NumberPicker.setValue does not notify the listener. A value
     * not on the wheel fails the test with AssertionError.
     */
    private static void turn(AddressPickerDialog picker, NumberPicker wheel, String value) {
        String[] shown = wheel.getDisplayedValues();
        for (int i = 0; i < shown.length; i++) {
            if (value.equals(shown[i])) {
                int old = wheel.getValue();
                wheel.setValue(i);
                picker.onValueChange(wheel, old, i);
                // The wheels below follow once the wheel has rested (400 ms).
                org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                return;
            }
        }
        throw new AssertionError(value + " not on the wheel");
    }
}
