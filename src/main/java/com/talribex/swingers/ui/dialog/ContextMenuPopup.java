/*
 * Modal list popup that sizes itself to its items and, when the anchor reports a long-click point,
 * opens at that point. setAdapter measures the items to set the content width, clamped between a
 * minimum dimension and popupWidth. setAnchorView reads that width to choose its horizontal
 * offset, so the adapter must be set before the anchor.
 */
package com.talribex.swingers.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.ListPopupWindow;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.LongClickPosition;
import com.talribex.swingers.util.DebugUtils;

public class ContextMenuPopup extends ListPopupWindow {

    private Context context;
    private int popupWidth;
    private int minWidth;
    private int screenWidth;

    private int contentWidth;

    public ContextMenuPopup(Context context) {
        super(context);
        this.context = context;
        Resources resources = context.getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        // The upper width limit is half the screen or the preference-dialog width, whichever is
        // larger, so a 1080-pixel screen gives at least 540.
        popupWidth = Math.max(screenWidth / 2, resources.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));
        minWidth = resources.getDimensionPixelSize(R.dimen.list_pop_min_width);
        setModal(true);
        setDropDownGravity(Gravity.START);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        contentWidth = measureContentWidth(adapter, null, context, popupWidth, minWidth);
        setContentWidth(contentWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setAnchorView(View anchor) {
        super.setAnchorView(anchor);
        if (anchor instanceof LongClickPosition) {
            float x = ((LongClickPosition) anchor).getLongClickX();
            float y = ((LongClickPosition) anchor).getLongClickY();
            DebugUtils.log("devtag", "longClickY: " + y);
            // A touch on the right half puts the popup's right edge at x: x 800 with width 300
            // gives 500. Otherwise the popup centres on x: x 300 gives 150.
            if (x > screenWidth / 2) {
                setHorizontalOffset(((int) x) - contentWidth);
            } else {
                setHorizontalOffset(((int) x) - contentWidth / 2);
            }
            // The popup opens below the anchor, so moving it up by height minus y puts its top at
            // the touch y; height 200 and y 50 give -150.
            setVerticalOffset(- (int) (anchor.getHeight() - y));
        } else {
            // With no touch point, the popup's top sits at the anchor's vertical middle.
            setVerticalOffset(-anchor.getHeight() / 2);
        }
    }

    /**
     * Measures each item with no constraint and returns the widest. It returns maxWidth as soon as
     * one item reaches it, and never less than minWidth. Items 200 and 300 wide with minWidth 280
     * give 300; an empty adapter gives minWidth.
     */
    protected static int measureContentWidth(ListAdapter adapter, ViewGroup parent, Context context, int maxWidth, int minWidth) {
        int contentWidth = 0;
        View itemView = null;
        ViewGroup measureParent = parent;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int type = 0;
        for (int position = 0; position < count; position++) {
            int positionType = adapter.getItemViewType(position);
            // A view goes back into getView only for the same view type; a new type starts again
            // from null.
            if (positionType != type) {
                type = positionType;
                itemView = null;
            }
            if (measureParent == null) {
                // With no parent passed in, one FrameLayout is made on first use and reused for
                // every item.
                measureParent = new FrameLayout(context);
            }
            itemView = adapter.getView(position, itemView, measureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth >= maxWidth) {
                return maxWidth;
            }

            if (itemWidth > contentWidth) {
                contentWidth = itemWidth;
            }
        }

        if (contentWidth < minWidth) {
            return minWidth;
        } else {
            return contentWidth;
        }
    }
}
