/*
 * Robolectric tests of the app user's own posts, checked both through the screens and directly
 * against the API. fromHomeTab opens a screen from a Home tab row. rows and contents read the
 * list's adapter items, and laidOut forces a list to build the row views that clicks need. Delete
 * is tried from the owner's list screen and, by another user, straight through the API. The greets
 * test links the inbox, the chat and the post a greet refers to. Content is prefixed with a
 * per-run tag so only this run's posts match.
 */
package com.talribex.swingers.timeline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.MyTimeline;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.model.response.MyTimelineResponse;
import com.talribex.swingers.people.Other;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.chat.SingleChatActivity;
import com.talribex.swingers.ui.activity.photo.ZoomableImageActivity;
import com.talribex.swingers.ui.activity.timeline.MyTimelineListActivity;
import com.talribex.swingers.ui.activity.timeline.TimelineGreetListActivity;
import com.talribex.swingers.ui.activity.timeline.UserTimelineActivity;
import com.talribex.swingers.ui.widget.NormalLoadMoreListView;
import com.talribex.swingers.util.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My posts (paged, picture, delete) and the greets inbox; delete only own posts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TimelineMineTest {
    /**
     * Same scheme as in the browse tests: up to six digits of nanoTime after "m".
     */
    private final String tag = "m" + System.nanoTime() % 1000000;

    @Before
    public void setUp() {
        AppHost.startApp();
    }

    /** Home, a tab tapped, then a row of it: the screen that row opens. */
    private static Activity fromHomeTab(int tab, int row) throws Exception {
        // Opens the screen by tab then row, as a person would. The row must be shown before it is
        // tapped.
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        home.findViewById(tab).performClick();
        assertTrue(AppHost.await(() -> home.findViewById(row) != null && home.findViewById(row).isShown()));
        // Drains earlier screen starts, then idles the main looper so pending UI work runs before
        // the tap.
        AppHost.awaitStartedActivities(300);
        ShadowLooper.idleMainLooper();
        home.findViewById(row).performClick();
        List<Intent> started = AppHost.awaitStartedActivities(3000);
        // The last started intent is the one this tap opened; an empty list throws here.
        return AppHost.follow(started.get(started.size() - 1));
    }

    /**
     * Keeps only adapter items of the given class, skipping other kinds of rows; a null adapter
     * gives an empty list.
     */
    private static <T> List<T> rows(ListView list, Class<T> type) {
        List<T> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (type.isInstance(a.getItem(i))) out.add(type.cast(a.getItem(i)));
        }
        return out;
    }

    private static List<String> contents(ListView list) {
        List<String> out = new ArrayList<>();
        for (MyTimeline t : rows(list, MyTimeline.class)) out.add(t.content);
        return out;
    }

    /**
     * A list under Robolectric has no child views until measured and laid out. The 720×1280 size
     * and setSelection bring the row at position into view; the child index is the position minus
     * the first visible position.
     */
    private static View laidOut(ListView list, int position) {
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void myPostsPagedWithPictureAndDelete() throws Exception {
        Posts.me(tag, 4, true);
        List<String> mine = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            Posts.post(null, tag + " " + i, 7, false);
            // Inserting at 0 keeps mine newest first; after the loop it runs from "tag 21" down to
            // "tag 0".
            mine.add(0, tag + " " + i);
        }
        MyTimelineListActivity screen = (MyTimelineListActivity) fromHomeTab(R.id.main_tab_mine, R.id.my_timeline);
        ListView list = screen.getListView();
        assertTrue(AppHost.await(() -> contents(list).size() == 20));
        // The first page holds 20 rows, "tag 21" down to "tag 2", in that order.
        assertEquals(mine.subList(0, 20), contents(list));
        // Scrolling to the end loads the rest; at the server's 401 the paging ends with every row kept.
        for (int i = 0; i < 3; i++) {
            // Laying out the last row and sending an idle scroll state is what makes the list load
            // its next page. Three rounds load the last two posts and then reach the end. The
            // await result is ignored, so later rounds only check that no rows are lost.
            laidOut(list, list.getAdapter().getCount() - 1);
            ((NormalLoadMoreListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            AppHost.await(() -> contents(list).size() == 22);
        }
        assertEquals(mine, contents(list));

        // A tap opens the picture.
        View row = laidOut(list, 0);
        // The row must be laid out so the click has a real view to pass.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent picture = AppHost.awaitStartedActivity(1000);
        assertEquals(ZoomableImageActivity.class.getName(), picture.getComponent().getClassName());

        // A long press deletes, after the confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, laidOut(list, 0), 0, 0);
        Posts.pick(Posts.popup(), "删除此条");
        // Deletion happens only after the confirmation dialog's delete button is tapped.
        Other.tapInDialog(screen.getString(R.string.delete));
        assertTrue(AppHost.await(() -> !contents(list).contains(mine.get(0))));
        // Read as the app's own user; the newest post left is mine.get(1), "tag 20".
        MyTimelineResponse left = ApiClient.getService().fetchMySendTimelines("").execute().body();
        assertEquals(mine.get(1), left.getList().get(0).content);
    }

    @Test
    public void onlyTheOwnerDeletesAPost() throws Exception {
        Other owner = Other.register(tag + "o", "type", 1);
        Posts.post(owner, tag + " kept", 7, false);
        // The post id comes from the owner's own list, so the delete below targets a real post.
        String id = owner.as(() -> ApiClient.getService().fetchMySendTimelines("").execute().body()).getList().get(0).timeline_id;
        Posts.me(tag, 2, true);
        // The app's user, though verified, is refused deleting another user's post.
        assertFalse(ApiClient.getService().deleteTimelineDetail(id).toBlocking().first().isOk());
        // The owner's newest post is still there afterwards, so the refusal changed nothing.
        assertEquals(tag + " kept", owner.as(() -> ApiClient.getService().fetchMySendTimelines("").execute().body()).getList().get(0).content);
    }

    @Test
    public void greetsInboxOpensTheChatAndItsPost() throws Exception {
        String me = Posts.me(tag, 4, true);
        Posts.post(null, tag + " mine", 7, false);
        String id = ApiClient.getService().fetchMySendTimelines("").execute().body().getList().get(0).timeline_id;
        Other fan = Other.register(tag + "f", "type", 2);
        // The greet carries the post id and the app user's uid, which link it to that post and
        // recipient.
        fan.as(() -> ApiClient.getService().greetUser(tag + " hi", 0, id, me).toBlocking().first());

        // The greets row is reached from the conversation tab.
        TimelineGreetListActivity inbox = (TimelineGreetListActivity) fromHomeTab(R.id.main_tab_conversation, R.id.empty_greet_layout);
        ListView list = inbox.getListView();
        // Exactly one greet, since the app's user is new in this test.
        assertTrue(AppHost.await(() -> rows(list, TimelineGreet.class).size() == 1));
        assertEquals(tag + " hi", rows(list, TimelineGreet.class).get(0).content);
        list.performItemClick(laidOut(list, 0), 0, 0);
        Intent chat = AppHost.awaitStartedActivity(1000);
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());

        // The chat shows the post the greet was about; tapping it opens that user's posts (Navigator.openTimelineDetail).
        Activity chatScreen = AppHost.follow(chat);
        // The chat's mini post view must show the post the greet referred to before it is tapped.
        assertTrue(AppHost.await(() -> Posts.showsText(chatScreen.findViewById(R.id.timeline_mini_layout), tag + " mine")));
        AppHost.awaitStartedActivities(300);
        chatScreen.findViewById(R.id.timeline_mini_layout).performClick();
        Activity posts = AppHost.follow(AppHost.awaitStartedActivity(1000));
        assertEquals(UserTimelineActivity.class, posts.getClass());
        assertTrue(AppHost.await(() -> Posts.showsText(posts.findViewById(R.id.timeline_content), tag + " mine")));
    }
}
