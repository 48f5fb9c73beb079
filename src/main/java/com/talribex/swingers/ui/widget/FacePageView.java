/*
 * Shows the emoticon table as swipeable pages of 21 faces, arranged seven columns by three rows,
 * above a row of page dots, and reports taps to a listener. A static block splits the table once
 * into ordered per-page maps that every instance shares. The pager adapter is created on the first
 * draw and builds one grid per page from those maps. Each grid adapter sizes its cells from the
 * pager's measured size. Page changes move the focused dot, and a tap calls onFaceSelected with
 * the face code, or onDeleteSelected for the delete entry.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.chat.a.Emoticon;
import com.talribex.swingers.ui.activity.chat.a.EmoticonTable;
import com.talribex.swingers.util.DensityUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class FacePageView extends LinearLayout {

    /**
     * Page index to an ordered map of face code to drawable id. It is filled once per class load
     * and read by every instance. An empty table gives no pages and a dot count of zero.
     */
    private static final SparseArray<Map<String, Integer>> facePages = new SparseArray<Map<String, Integer>>();

    static {
        Emoticon[] emoticons = EmoticonTable.getItems();
        Map<String, Integer> facesOfCurrentPage = null;

        // For example, 45 emoticons give pages 0, 1 and 2 holding 21, 21 and 3 faces. The map for
        // page i / 21 is created when i hits a multiple of 21, so it always exists before the
        // first put.
        for (int i = 0; i < emoticons.length; i++) {
            // start a new page every 21 faces
            if (i % 21 == 0) {
                int pageIndex = i / 21;
                facesOfCurrentPage = new LinkedHashMap<String, Integer>();
                facePages.put(pageIndex, facesOfCurrentPage);
            }
            // LinkedHashMap keeps table order, which the grid relies on for cell order. A code
            // repeated within one page keeps one entry at its first position, with the later id.
            facesOfCurrentPage.put(emoticons[i].getCode(), emoticons[i].getResId());
        }
    }

    private ViewPager viewPager;
    private HorizontalDotView dotView;
    private FacePagerAdapter pagerAdapter;
    private OnFaceSelectListener faceSelectListener;

    public FacePageView(Context context) {
        this(context, null);
    }

    public FacePageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        viewPager = new ViewPager(context);
        viewPager.setFadingEdgeLength(0);
        viewPager.setHorizontalFadingEdgeEnabled(false);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The fixed 135dp height is split into three rows by FaceGridAdapter, so changing it
        // changes the cell height.
        LayoutParams pagerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 135));
        viewPager.setLayoutParams(pagerLayoutParams);
        addView(viewPager);

        int margin = DensityUtil.dpToPx(context, 10);
        int dotRadius = DensityUtil.dpToPx(context, 2);

        dotView = new HorizontalDotView(context);
        LayoutParams dotViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        dotViewParams.topMargin = margin;
        dotViewParams.bottomMargin = margin;
        dotView.setLayoutParams(dotViewParams);

        dotView.setFocusedColor(0xB28899A6);
        dotView.setUnFocusedColor(0x4C8899A6);
        dotView.setDotGap(margin);
        dotView.setDotRadius(dotRadius);
        // One dot per page, taken from the static page map, so it matches the pager's getCount.
        dotView.setDotCount(facePages.size());
        dotView.setFocusedPos(0);

        addView(dotView);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot row in step with the pager; no other callback is needed.
                dotView.setFocusedPos(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // create the adapter once, after layout, since the grid cells depend on the pager's size
        if (pagerAdapter == null) {
            pagerAdapter = new FacePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        }
    }

    public void setOnFaceSelectListener(OnFaceSelectListener listener) {
        this.faceSelectListener = listener;
    }

    /**
     * Builds one GridView per page on demand and keeps it in a slot so that destroyItem can remove
     * exactly the view it added.
     */
    private class FacePagerAdapter extends PagerAdapter {

        private View[] views;

        FacePagerAdapter() {
            // One slot per page; a slot is null until that page is instantiated and again after it
            // is destroyed.
            views = new View[FacePageView.facePages.size()];
        }

        @Override
        public int getCount() {
            return FacePageView.facePages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager calls this for pages that leave its offscreen window; clearing the slot
            // lets that grid be collected.
            container.removeView(views[position]);
            views[position] = null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = FacePageView.this.getContext();

            GridView gridView = new GridView(context);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each page gets its own adapter. The adapter reads viewPager's current width and
            // height, so this must run after the pager has been laid out.
            FaceGridAdapter gridAdapter = new FaceGridAdapter(facePages.get(position));

            gridView.setAdapter(gridAdapter);
            // Seven columns times the three rows that FaceGridAdapter assumes for cell height hold
            // exactly the 21 faces of a page.
            gridView.setNumColumns(7);
            gridView.setVerticalSpacing(0);
            gridView.setHorizontalSpacing(0);
            gridView.setSelector(R.drawable.empty_drawable);

            container.addView(gridView);
            views[position] = gridView;

            return gridView;
        }
    }

    /**
     * Serves one page's faces to a GridView. Codes and drawable ids are copied into parallel
     * arrays in map order so that a cell position indexes both.
     */
    private class FaceGridAdapter extends BaseAdapter {

        private Map<String, Integer> faces;

        private String[] names;
        private Integer[] icons;

        private int iconSize;

        private int paddingRight;
        private int paddingLeft;
        private int paddingBottom;
        private int paddingTop;

        private int cellWidth;
        private int cellHeight;

        FaceGridAdapter(Map<String, Integer> faces) {
            this.faces = faces;
            
            names = new String[faces.size()];
            icons = new Integer[faces.size()];
            
            int i = 0;
            for (Map.Entry<String, Integer> entry : faces.entrySet()) {
                names[i] = entry.getKey();
                icons[i] = entry.getValue();
                i++;
            }
            
            // 27dp as face icon size
            iconSize = DensityUtil.dpToPx(FacePageView.this.getContext(), 27);

            // Cell size is the pager size divided into a 7 by 3 grid. For example, 1080 by 405 px
            // gives cells of 154 by 135.
            int pagerWidth = viewPager.getWidth();
            int pagerHeight = viewPager.getHeight();
            cellWidth = pagerWidth / 7;
            cellHeight = pagerHeight / 3;

            // Equal padding on both sides centres the icon in the cell. With a 154 px cell and an
            // 81 px icon, (154 - 81) * 0.5 = 36.5, truncated to 36.
            paddingRight = (int) ((cellWidth - iconSize) * 0.5);
            paddingLeft = paddingRight;
            paddingBottom = (int) ((cellHeight - iconSize) * 0.5);
            paddingTop = paddingBottom;
        }
        
        @Override
        public int getCount() {
            return faces.size();
        }

        @Override
        public Integer getItem(int position) {
            return getFaceAt(position);
        }

        public Integer getFaceAt(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = FacePageView.this.getContext();
            final ImageView imageView;
            // A recycled cell already has its size, padding, scale type and background, so only
            // the image and the click listener are set for the new position.
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
                imageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundResource(R.drawable.bg_expression_bg);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(icons[position]);
            // The listener is replaced on every bind, so a recycled cell reports its current
            // position and not the one it was created for.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (faceSelectListener != null) {
                        String faceName = names[position];
                        // Any code starting with this prefix is treated as the backspace cell and
                        // triggers onDeleteSelected; every other code goes to onFaceSelected.
                        if (faceName.startsWith("em_delete_delete_expression")) {
                            faceSelectListener.onDeleteSelected();
                        } else {
                            faceSelectListener.onFaceSelected(faceName);
                        }
                    }
                }
            });

            return imageView;
        }
    }

    /**
     * Receives taps from the face grid; it is only called when a listener has been set.
     */
    public interface OnFaceSelectListener {
        void onFaceSelected(String name);

        void onDeleteSelected();
    }
}
