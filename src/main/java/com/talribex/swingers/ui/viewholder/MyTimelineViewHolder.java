/*
 * Fills one row of the user's own timeline: an optional thumbnail taken from the first small
 * picture, the post text, a counts line and the creation time. Each call resets the content and
 * visibility of all four views, so a reused row shows nothing from its previous item.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.MyTimeline;
import com.talribex.swingers.util.DateUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

public class MyTimelineViewHolder extends ButterKnifeItemViewHolder {

    @Bind(R.id.my_timeline_content) TextView mTvContent;
    @Bind(R.id.my_timeline_comment) TextView mTvComment;
    @Bind(R.id.my_timeline_time) TextView mTvTime;
    @Bind(R.id.my_timeline_small_image) SimpleDraweeView mSdvImage;

    public MyTimelineViewHolder(View itemView) {
        super(itemView);
    }

    public void bindTimeline(MyTimeline item) {
        // Only the first URL is shown. A null or empty list hides the image view.
        if (item.min_picture_urls != null && item.min_picture_urls.size() > 0) {
            UiUtils.setVisibleOrGone(mSdvImage, true);
            ImageLoader.displayImage(mSdvImage, item.min_picture_urls.get(0));
        } else {
            UiUtils.setVisibleOrGone(mSdvImage, false);
        }

        TextViews.setText(mTvContent, item.content);

        // Counts of zero or less are left out. For example, read_count 3 with comment_count 0
        // gives "解锁 3", and both zero clear the text.
        if (item.read_count > 0 && item.comment_count > 0) {
            TextViews.setText(mTvComment, String.format("解锁 %s  私密评论 %s", item.read_count, item.comment_count));
        } else if (item.read_count > 0) {
            TextViews.setText(mTvComment, String.format("解锁 %s", item.read_count));
        } else if (item.comment_count > 0) {
            TextViews.setText(mTvComment, String.format("私密评论 %s", item.comment_count));
        } else {
            TextViews.setText(mTvComment, "");
        }
        // ctime is treated as seconds since the epoch. Multiplying by 1000L in long arithmetic
        // gives the milliseconds that Date expects, without int overflow.
        TextViews.setText(mTvTime, DateUtils.formatDateTime(new Date(item.ctime * 1000L)));
    }
}
