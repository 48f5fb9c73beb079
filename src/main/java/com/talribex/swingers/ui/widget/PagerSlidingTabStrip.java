/*
 * Builds a row of tabs and tracks which one is current. setViewPager adds one equal-width tab per
 * page of the adapter and registers the strip for page changes. onPageSelected recolours the tabs
 * and stores the current index. onDraw then reads that index to draw a bar under that tab. Tabs
 * are built only in setViewPager, so a later change in the adapter's page count shows only after
 * calling it again.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager's adapter. Tapping a tab shows its page; the
 * current page's tab is coloured and underlined.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * ARGB colours with full alpha: the selected tab's text and indicator use the first, other
     * tabs the second.
     */
    private static final int COLOR_SELECTED = 0xFFFF4081;

    private static final int COLOR_NORMAL = 0xFF666666;

    private final Paint indicatorPaint = new Paint();

    private ViewPager pager;

    private int current;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; without this line the indicator bar would never
        // be drawn.
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        // Clearing first keeps repeated calls from stacking a second set of tabs.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter gets zero tabs.
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            // This is a final copy of the loop index so each click listener captures its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the row evenly: three tabs in a 900 px row are 300
            // px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // This colours the tab of the page already showing, since no page-change event comes for
        // it.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // This triggers onDraw so the indicator moves under the new tab.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null when current is out of range, for example with no tabs, and then
        // no bar is drawn.
        View tab = getChildAt(current);
        if (tab != null) {
            // The bar is 3 dp tall along the bottom edge, so at density 2 it is 6 px high.
            float height = getResources().getDisplayMetrics().density * 3;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
