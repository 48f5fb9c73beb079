/*
 * Shows a timeline post preview inside a chat row, with a source label, the post text and its
 * first thumbnail. bind stores the post and sets visibility and the enabled state. The click
 * listener installed in the constructor reads that stored post, so a tap opens the detail screen
 * only after bind has received a non-null post.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Timeline;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatTimelineViewHolder extends ButterKnifeViewHolder {

    @Bind(R.id.timeline_content)
    TextView tvContent;

    @Bind(R.id.timeline_mini_image)
    SimpleDraweeView sdvImage;

    @Bind(R.id.source)
    TextView tvSource;

    /**
     * Holds the last post passed to bind. It is null before the first bind or after bind received
     * null, and the row's click listener reads it.
     */
    Timeline timeline;

    View rootView;

    public ChatTimelineViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeline != null) {
                    Navigator.openTimelineDetail(ActivityStack.getInstance().getTopActivity(), timeline);
                }
            }
        });
    }

    public void bind(String source ,Timeline timeline) {
        TextViews.setText(tvSource, source);
        this.timeline = timeline;
        // A null post hides the text and image and disables the row, but the source label above is
        // still set.
        if (timeline == null) {
            UiUtils.setVisibleOrGone(tvContent, false);
            UiUtils.setVisibleOrGone(sdvImage, false);
            UiUtils.setViewEnabled(rootView, false);
        } else {
            UiUtils.setVisibleOrGone(tvContent, true);
            // The image shows only when there is at least one thumbnail URL. For example, an empty
            // list hides it, and the load below is skipped.
            UiUtils.setVisibleOrGone(sdvImage, timeline.min_picture_urls != null && timeline.min_picture_urls.size() > 0);
            UiUtils.setViewEnabled(rootView, true);
            TextViews.setText(tvContent, timeline.content);
            if (timeline.min_picture_urls != null && timeline.min_picture_urls.size() > 0) {
                String miniUrl = timeline.min_picture_urls.get(0);
                ImageLoader.displayImage(sdvImage, miniUrl);
            }
        }
    }

    public void show() {
        UiUtils.setVisibleOrGone(rootView, true);
    }

}
