/*
 * Lists the timeline posts shown by MyTimelinePresenter page by page and lets the user view or
 * delete them. showTimelines gets each page and either replaces or extends the shared timelines
 * list that the adapter reads. The adapter is created on the first delivery and only notified
 * after that. Tapping a row opens its first large picture. Long-pressing shows a one-item popup,
 * then a confirm dialog, and only then asks the presenter to delete. The presenter answers with
 * showDeleted, which drops the matching entry, or with showDeleteError.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.MyTimelinePresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.MyTimelineView;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.MyTimeline;
import com.talribex.swingers.model.entity.Timeline;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.adapter.MyTimelineAdapter;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.base.LoadMoreListViewActivity;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class MyTimelineListActivity extends LoadMoreListViewActivity implements MyTimelineView {

    /**
     * The adapter is built over this same list instance, so it must be changed in place with
     * clear, addAll and remove. Assigning a new list would leave the adapter showing the old one.
     */
    private List<MyTimeline> timelines = new ArrayList<>();
    private MyTimelineAdapter timelineAdapter;
    private MyTimelinePresenter timelinePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我发的圈");
    }

    @Override
    protected ViewPresenter createPresenter() {
        timelinePresenter = new MyTimelinePresenter();
        return timelinePresenter;
    }

    @Override
    public void showTimelines(List<MyTimeline> list, int pageIndex) {
        // The first page clears the list so that a refresh does not duplicate rows. Later pages
        // append, so pages 1 and 2 of ten rows each give twenty rows.
        if (timelinePresenter.isFirstPage(pageIndex)) {
            timelines.clear();
        }
        timelines.addAll(list);

        // timelineAdapter stays null until the first page arrives, so that page creates and
        // attaches it.
        if (timelineAdapter == null) {
            timelineAdapter = new MyTimelineAdapter(this, timelines);
            setAdapter(timelineAdapter);
        } else {
            timelineAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDeleted(HttpResponse response, String timelineId) {
        MyTimeline deleteTimeline = null;
        // A linear search by timeline_id that stops at the first match, so only one entry is
        // removed even if ids repeat. If nothing matches, there is no toast or removal, but the
        // empty check and the analytics event still run.
        for (MyTimeline timeline : timelines) {
            if (timeline.timeline_id.equals(timelineId)) {
                deleteTimeline = timeline;
                break;
            }
        }
        if (deleteTimeline != null) {
            showToast(R.string.deleted);
            timelines.remove(deleteTimeline);
            timelineAdapter.notifyDataSetChanged();
        }
        // Removing the last entry brings the count to 0, and the empty text then replaces the
        // list.
        if (timelineAdapter.getCount() == 0) {
            showEmpty(getEmptyText());
        }
        AnalyticsHelper.onEvent(this, "timeline_delete");
    }

    @Override
    public void showDeleteError(HttpResponse response) {
        showResponseOrDefault(response, R.string.delete_failed);
    }

    @Override
    public String getEmptyText() {
        return "还没发圈";
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // An item that is null or has no large pictures is ignored beyond the base class handling.
        // Otherwise only the first URL opens, removed on finish and with no timer.
        Timeline timeline = timelineAdapter.getItem(position);
        if (timeline != null && timeline.large_picture_urls != null && timeline.large_picture_urls.size() > 0) {
            String url = timeline.large_picture_urls.get(0);

            ImageBrowseParam param = new ImageBrowseParam();
            param.uri = ImageLoader.parseUri(url);
            param.isRemoveWhenFinish = true;
            param.hasTimer = false;

            Navigator.openImageBrowser(this, param);
        }
    }

    @Override
    protected boolean onListItemLongClick(ListView l, View v, int position, long id) {
        // The item is final so the popup listener can capture it. That listener's position
        // parameter is ignored because the popup holds one item.
        final Timeline deleteTimeline = timelineAdapter.getItem(position);

        if (deleteTimeline != null) {
            List<String> items = new ArrayList<>();
            items.add("删除此条");

            DialogUtils.OnItemSelectListener listener = new DialogUtils.OnItemSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    confirmDelete(deleteTimeline);
                }
            };
            DialogUtils.showPopupList(this, v, items, listener);
        }
        // Returns true even when the item is null, so the long press is always consumed.
        return true;
    }

    private void confirmDelete(final Timeline timeline) {
        String title = ResourceUtils.getString(R.string.tip);
        String message = "删除后不可恢复";
        String cancel = ResourceUtils.getString(R.string.delete);

        // The delete request goes out only when this dialog handler fires. The row itself is
        // removed later, in showDeleted, once the presenter reports back.
        ClickHandler cancelHandler = new ClickHandler() {
            @Override
            public void onViewClicked(int id) {
                timelinePresenter.deleteTimeline(timeline.timeline_id);
            }
        };

        DialogUtils.showCancelOkDialog(this, title, message, cancel, cancelHandler);
    }
}
