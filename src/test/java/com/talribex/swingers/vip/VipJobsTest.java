/*
 * Robolectric tests that walk the VIP purchase screens against the app started by AppHost, from
 * the Me tab's VIP row through the product list to the QR payment screen and the order list, then
 * check the server's VIP level directly. The static helpers build on each other: vipPage opens the
 * VIP page, products taps its buy button and waits for the list, and payment picks the first
 * product and first payment item and waits until the code is shown. dialogWith, find and has
 * locate a showing dialog by the exact text of any TextView inside it. Gallery is registered as
 * the MediaStore provider only in the QR test, to receive the saved code.
 */
package com.talribex.swingers.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.Product;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.WebViewActivity;
import com.talribex.swingers.ui.activity.chat.SingleChatActivity;
import com.talribex.swingers.ui.activity.setting.DiamondPayActivity;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.setting.PayActivity;
import com.talribex.swingers.ui.activity.setting.PayOrderActivity;
import com.talribex.swingers.ui.activity.user.UserInfoEditActivity;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.UpdateManager;
import com.talribex.swingers.util.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import static com.talribex.swingers.AppHost.open;
import static com.talribex.swingers.AppHost.startedByTap;
import static com.talribex.swingers.AppHost.reloadSession;
import static com.talribex.swingers.AppHost.tap;
import static com.talribex.swingers.AppHost.tapMenuItem;
import static com.talribex.swingers.settings.Person.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP page, products, the QR transfer and the orders; billing stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class VipJobsTest {

    @Before
    public void setUp() {
        AppHost.startApp();
        // Fresco decodes under the host only from Java buffers (no native memory chunks).
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication(),
                com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                        .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY).build());
        // The update flag lives in a singleton that the review-mode test sees turned on by Home;
        // clearing it here starts each test with the flag off.
        UpdateManager.getInstance().setUpdateAvailable(false);
    }

    // ---------------------------------------------------------------- what a person does

    /** Home → Me tab → VIP row. */
    static Activity vipPage() {
        Activity page = meRow(R.id.vip);
        assertEquals(DiamondPayInfoActivity.class, page.getClass());
        return page;
    }

    static Activity products() throws Exception {
        Activity page = vipPage();
        Activity products = open(page, R.id.buy_btn);
        assertEquals(DiamondPayActivity.class, products.getClass());
        final LinearLayout list = products.findViewById(R.id.pay_container);
        // Product rows are added after the screen opens, so products returns only once at least
        // one is there.
        await(() -> list.getChildCount() > 0);
        return products;
    }

    /**
     * Clicks the item at position in the newest dialog's list. In payment, item 0 starts
     * PayActivity with type 2; in the products test, item 1 starts it with type 1.
     */
    static void pickInDialog(int position) {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        shadowOf(items).performItemClick(position);
    }

    /** Products → the first product → WeChat; returns the QR payment screen with its code shown. */
    static Activity payment() throws Exception {
        Activity products = products();
        tap(((LinearLayout) products.findViewById(R.id.pay_container)).getChildAt(0));
        pickInDialog(0);
        Intent intent = AppHost.awaitStartedActivity(2000);
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", 0));
        final Activity pay = AppHost.follow(intent);
        // The host's window never becomes visible by itself: deliver what a device's window does.
        final com.facebook.drawee.view.SimpleDraweeView qr = pay.findViewById(R.id.pay_qr_code);
        // Waits for the QR view to get its controller before marking it visible, so the visibility
        // reaches an attached controller.
        await(() -> qr.getController() != null);
        qr.onVisibilityAggregated(true);
        // The payment controls show only once the code is displayed, and payment returns only
        // then.
        await(() -> pay.findViewById(R.id.pay_control).getVisibility() == android.view.View.VISIBLE);
        return pay;
    }

    static Dialog dialogWith(String text) throws Exception {
        // Polls until a showing dialog holds the text, then looks it up once more to return it.
        await(() -> find(text) != null);
        return find(text);
    }

    static Dialog find(String text) {
        // Dialogs are checked in the order ShadowDialog lists them, and the first showing match
        // wins; no match gives null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && has(d.getWindow().getDecorView(), text)) return d;
        }
        return null;
    }

    /**
     * Walks the view tree depth-first; a TextView matches only when its whole text equals text,
     * never on a substring.
     */
    static boolean has(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (has(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    static int vipLevelOnServer() {
        try {
            // A blocking call on the test thread with the app's current session; on an
            // unsuccessful HTTP status Retrofit's body() is null, and this line then throws a
            // NullPointerException.
            return ApiClient.getService().fetchUserInfo().execute().body().getUser().vip_lv;
        } catch (java.io.IOException e) {
            // An I/O failure fails the test as an assertion instead of surfacing as a checked
            // exception to callers.
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- one test per job

    @Test
    public void vipPageListsPrivilegesAndItsMenuOpensTheOrders() throws Exception {
        signUp("vip");
        final Activity page = vipPage();
        final LinearLayout privileges = page.findViewById(R.id.privilege_container);
        // Privilege rows arrive asynchronously; six or more is taken as the full list.
        await(() -> privileges.getChildCount() >= 6);
        assertTrue(AppHost.texts(page).contains("Unlimited chat"));
        assertEquals("购买VIP会员", ((Button) page.findViewById(R.id.buy_btn)).getText().toString());
        // On the VIP page this toolbar item opens the order list.
        assertTrue(tapMenuItem(page, R.id.menu_confirm));
        assertEquals(PayOrderActivity.class.getName(), AppHost.awaitStartedActivity(2000).getComponent().getClassName());
    }

    @Test
    public void productsOfferWeChatOrAlipayAndTheOfficialChat() throws Exception {
        signUp("products");
        Activity products = products();
        assertTrue(AppHost.texts(products).size() > 2);
        LinearLayout list = products.findViewById(R.id.pay_container);
        tap(list.getChildAt(0));
        // The second payment item; type 1 and the chosen product travel in the intent.
        pickInDialog(1);
        Intent alipay = AppHost.awaitStartedActivity(2000);
        assertEquals(PayActivity.class.getName(), alipay.getComponent().getClassName());
        assertEquals(1, alipay.getIntExtra("type", 0));
        assertNotNull(((Product) alipay.getSerializableExtra("product")).product_id);

        // On the products screen the same menu id opens a chat with the user whose uid is "1",
        // allowed up to ten seconds.
        assertTrue(tapMenuItem(products, R.id.menu_confirm));
        Intent chat = AppHost.awaitStartedActivity(10000);
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", ((BaseUser) chat.getSerializableExtra("user")).uid);
    }

    @Test
    public void qrPaymentSavesTheCodeShowsTheTutorialAndTheGuide() throws Exception {
        signUp("qr");
        final Activity pay = payment();
        assertTrue(((TextView) pay.findViewById(R.id.product_price)).getText().length() > 0);

        // Save to the gallery, then the tutorial page.
        Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
        // Gallery, registered just above under the MediaStore authority, receives the save this
        // menu starts.
        assertTrue(tapMenuItem(pay, R.id.menu_confirm));
        // The first item of the menu's dialog saves the code.
        pickInDialog(0);
        Dialog tutorial = dialogWith(pay.getString(R.string.i_want_tutorial));
        // One insert happened and the file has bytes, so the app wrote the image through openFile.
        assertEquals(1, Gallery.files.size());
        assertTrue(Gallery.files.get(0).length() > 0);
        tap(tutorial.findViewById(R.id.dialog_alert_right));
        Intent page = AppHost.awaitStartedActivity(2000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ServerUrls.getWechatTutorialUrl(), page.getStringExtra("url"));
        // The tutorial URL must lie on the server AppHost points the app at.
        assertTrue(page.getStringExtra("url").startsWith(AppHost.serverUrl()));

        // Back after the code was shown: the guide points at "I have transferred".
        tutorial.dismiss();
        // Back with the code shown keeps the screen open and shows the guide text instead.
        pay.onBackPressed();
        final String guide = pay.getString(R.string.guide_click_pay_button);
        await(() -> AppHost.texts(pay).contains(guide));
        assertFalse(pay.isFinishing());
    }

    /** The device's gallery (the host has none): each picture a file, its row in memory. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Shared by the provider and the test: index i holds the file behind the row with id i.
         */
        static final java.util.List<java.io.File> files = new java.util.ArrayList<>();

        @Override public boolean onCreate() {
            // Emptied when the provider is created, so a fresh registration starts with no rows.
            files.clear();
            return true;
        }

        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Only names the next file, for example gallery0.jpg on the first insert; the file
            // itself is created when the app opens it in mode "w", which includes create.
            files.add(new java.io.File(getContext().getFilesDir(), "gallery" + files.size() + ".jpg"));
            // The row id is the list index, so the first insert returns uri with /0 appended.
            return android.content.ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // An id outside the list throws IndexOutOfBoundsException, not FileNotFoundException.
            return android.os.ParcelFileDescriptor.open(files.get((int) android.content.ContentUris.parseId(uri)),
                    android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row whose DATA column holds the file's path, for code that reads back the saved
            // location.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{files.get((int) android.content.ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            // Reports one row updated without changing anything.
            return 1;
        }

        @Override public int delete(android.net.Uri uri, String selection, String[] args) {
            // Deletes nothing and reports zero rows.
            return 0;
        }

        @Override public String getType(android.net.Uri uri) {
            return "image/jpeg";
        }
    }

    @Test
    public void transferredOrderWaitsUnpaidInTheOrders() throws Exception {
        signUp("order");
        Activity pay = payment();
        // Submitting asks for the transfer confirmation, whose right button confirms it.
        tap(pay.findViewById(R.id.pay_submit));
        tap(dialogWith("我已转账").findViewById(R.id.dialog_alert_right));
        Dialog done = dialogWith("The order waits for the payment to be confirmed");
        tap(done.findViewById(R.id.dialog_alert_right));
        Intent next = AppHost.awaitStartedActivity(2000);
        assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
        // Confirming finishes the payment screen and opens the order list.
        assertTrue(pay.isFinishing());

        final Activity orders = AppHost.follow(next);
        final String waiting = orders.getString(R.string.waiting);
        await(() -> AppHost.texts(orders).contains(waiting));
        RecyclerView list = first(orders.getWindow().getDecorView(), RecyclerView.class);
        // The new user's only order, so exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        // Billing stays unpaid: the user is no VIP after "I have transferred".
        assertEquals(0, vipLevelOnServer());
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void buyingNeedsANicknameAndAVipExtends() throws Exception {
        // A user with no nickname.
        String uid = signUp(null);
        // Without a nickname the Me tab asks first; the VIP page also opens from the grow guide.
        Activity page = AppHost.launch(DiamondPayInfoActivity.class, new Intent());
        tap(page.findViewById(R.id.buy_btn));
        // Buying without a nickname starts nothing within 500 ms and shows a dialog instead.
        assertNull(AppHost.awaitStartedActivity(500));
        Dialog fill = ShadowDialog.getLatestDialog();
        assertTrue(fill.isShowing());
        // Its right button opens profile editing.
        tap(fill.findViewById(R.id.dialog_alert_right));
        assertEquals(UserInfoEditActivity.class.getName(), AppHost.awaitStartedActivity(2000).getComponent().getClassName());

        // A VIP (set by test code) is offered an extension.
        AppHost.grantOnServer(uid, 1, 0);
        // Reloaded so the app sees the VIP level set on the server.
        reloadSession();
        Activity again = AppHost.launch(DiamondPayInfoActivity.class, new Intent());
        assertEquals("延长VIP会员期限", ((Button) again.findViewById(R.id.buy_btn)).getText().toString());
    }

    @Test
    public void reviewModeHidesBuyingAndTheOrders() throws Exception {
        // The server's release is older than this build: Home finds the build in review.
        AppHost.serverWithRelease(String.valueOf(DensityUtil.getVersionCode(RuntimeEnvironment.getApplication()) - 1));
        signUp("review");
        AppHost.launch(HomeActivity.class, new Intent());
        // Home sets the shared update flag once it has compared the versions.
        await(() -> UpdateManager.getInstance().isUpdateAvailable());
        // Drains what Home started, so the next awaitStartedActivity sees only the buy tap.
        AppHost.awaitStartedActivities(1000);
        Activity page = AppHost.launch(DiamondPayInfoActivity.class, new Intent());
        Button buy = page.findViewById(R.id.buy_btn);
        assertTrue(buy.getText().toString().contains("123456789"));
        tap(buy);
        // The buy button now starts a view intent carrying the same number as its text.
        Intent qq = AppHost.awaitStartedActivity(1000);
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertTrue(qq.getDataString().contains("123456789"));
        // Lets the toolbar build its menu before the check that the order item is missing.
        ShadowLooper.idleMainLooper();
        assertNull(((android.support.v7.widget.Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_confirm));

        Activity products = AppHost.launch(DiamondPayActivity.class, new Intent());
        await(() -> ((LinearLayout) products.findViewById(R.id.pay_container)).getChildCount() > 0);
        assertTrue(UpdateManager.getInstance().isUpdateAvailable());
        // Products still load, but the payment tips are hidden and the title changes.
        assertEquals(android.view.View.GONE, products.findViewById(R.id.pay_tips).getVisibility());
        assertEquals(products.getString(R.string.vip_update), products.getTitle().toString());
    }

    @Test
    public void aVipGateAnswer410LeadsToTheVipPage() throws Exception {
        signUp("guide");
        // Sets the own user's type to 1 on the server, then reloads the session to match.
        Map<String, Object> type = new HashMap<>();
        type.put("type", 1);
        ApiClient.getService().saveUserInfo(type).toBlocking().first();
        reloadSession();
        // Another user posts a picture (verified by test code), as the app does on their phone.
        String device = ScreenUtil.getDeviceId(RuntimeEnvironment.getApplication()) + "-poster";
        String email = AppHost.newEmail("poster"), pwd = com.talribex.swingers.util.ShNative.encrypt("secret12");
        com.talribex.swingers.model.response.LoginResponse poster = ApiClient.getService()
                .registerAccount(UrlUtils.encodeUtf8(device + email + pwd), device, email, pwd).toBlocking().first();
        AppHost.grantOnServer(poster.getUser().uid, 0, 1);
        com.talribex.swingers.SwingersApplication app = com.talribex.swingers.SwingersApplication.getInstance();
        // Requests carry the app's current token, so switching it makes the next calls act as the
        // poster.
        String own = app.getToken();
        app.setToken(poster.getToken());
        try {
            // The anonymous HashMap subclass copies type, then replaces it with 2 and adds a
            // nickname.
            ApiClient.getService().saveUserInfo(new HashMap<String, Object>(type) {{ put("type", 2); put("nickname", "poster"); }}).toBlocking().first();
            assertTrue(ApiClient.getService().sendTimeline(7, "a picture", "poster.png", 0, 0, 0).toBlocking().first().isOk());
        } finally {
            // Restored in finally, so later calls act as the signed-up user even if sending
            // failed.
            app.setToken(own);
        }

        // The large picture needs a VIP: the server answers 410 and the app offers the VIP page.
        Intent circle = new Intent().putExtra("type", 2).putExtra("title", "circle");
        final Activity posts = AppHost.launch(com.talribex.swingers.ui.activity.timeline.TimelineDetailActivity.class, circle);
        // Waits for the post to load and show its unlock control.
        await(() -> posts.findViewById(R.id.timeline_unlock).isShown());
        tap(posts.findViewById(R.id.timeline_unlock));
        dialogWith("Become a VIP to open large pictures").findViewById(R.id.dialog_alert_right).performClick();
        assertEquals(DiamondPayInfoActivity.class.getName(), AppHost.awaitStartedActivity(2000).getComponent().getClassName());
        // Offering the VIP page changes nothing on the server.
        assertEquals(0, vipLevelOnServer());
    }
}
