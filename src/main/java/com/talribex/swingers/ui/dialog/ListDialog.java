/*
 * A cancelable list dialog whose width is 80% of the shorter screen side. Callers pass strings to
 * setItems, which wraps them in a ListAdapter2 and installs it on mListView, and register a row
 * click listener through setOnItemClickListener; both calls do nothing while mListView is null.
 * ListAdapter2 inflates one row layout per item and caches the row's TextView in a ViewHolder kept
 * as the row's tag.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.util.ScreenUtil;

import java.util.Arrays;
import java.util.List;

public class ListDialog extends BaseDialog {
    @Bind(R.id.dialog_list) ListView mListView;

    /**
     * Kept as the Context for each ListAdapter2, which inflates its rows with it.
     */
    private Activity activity;

    public ListDialog(Activity context) {
        super(context);
        activity = context;
        setContentView(R.layout.dialog_listview);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        int[] allSize = ScreenUtil.getScreenSize(context);
        // Taking the smaller of the two sizes gives the same width in either orientation; e.g.
        // 1080 by 1920 gives 1080, so the width becomes 864 px.
        int defaultSize = Math.min(allSize[0],allSize[1]);
        layoutParams.width = (int) (defaultSize * 0.8f);
        getWindow().setAttributes(layoutParams);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    // The dialog shows no title, so any title is ignored.
    @Override
    public void setTitle(CharSequence title) {
    }

    public void setItems(String[] items){
        // Arrays.asList gives a fixed-size list backed by the array, so the adapter sees later
        // writes to that array when it redraws.
        setItems(Arrays.asList(items));
    }

    public void setItems(List<String> items){
        if(mListView != null){
            ListAdapter2 adapter = new ListAdapter2(activity,items);
            mListView.setAdapter(adapter);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if(mListView!=null) {
            mListView.setOnItemClickListener(listener);
        }
    }

    public static class ListAdapter2 extends BaseAdapter {
        private Context context;
        private List<String> items;

        public ListAdapter2(Context context,List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dialog, null);
            }

            ViewHolder holder;

            // Whether a holder exists is decided by the tag check rather than by convertView being
            // null, so a reused view without a ViewHolder tag still gets one.
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.listitem_dialog_item);
                convertView.setTag(holder);
            }

            String s = items.get(i);
            holder.label.setText(s);
            return convertView;
        }
    }

    static class ViewHolder {
        TextView label;
    }
}
