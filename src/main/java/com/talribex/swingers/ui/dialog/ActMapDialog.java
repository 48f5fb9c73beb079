/*
 * Lets the user open an activity's location in an installed map app or on a web map. newInstance
 * puts the Act into the fragment arguments and onCreate reads it back. onActivityCreated then
 * either dismisses when there is no act or calls openInMapApps. openInMapApps builds one Intent
 * per app, checks whether any installed activity resolves it, and stores it as the tag of the
 * matching button, hiding buttons whose Intent does not resolve. It needs the bound views, so it
 * runs after createView. Button clicks go through launchMap, which starts the tagged Intent.
 */
package com.talribex.swingers.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DateUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UiUtils;

/**
 * 查看地图
 */
public class ActMapDialog extends BaseDialog2 {

    /**
     * Null when the arguments carried no "act" key; onActivityCreated then dismisses the dialog.
     */
    private Act act;

    @Bind(R.id.amap)
    TextView mTvAmap;
    @Bind(R.id.baidu)
    TextView mTvBaidu;
    @Bind(R.id.tencent)
    TextView mTvTencent;
    @Bind(R.id.sogou)
    TextView mTvSogou;
    @Bind(R.id.google)
    TextView mTvGoogle;

    /**
     * Passing the Act through arguments rather than a field lets it survive the framework
     * recreating the fragment, which requires Act to be Serializable.
     */
    public static ActMapDialog newInstance(Act act) {

        ActMapDialog dialog = new ActMapDialog();
        Bundle args = new Bundle();
        args.putSerializable("act", act);
        dialog.setArguments(args);
        return dialog;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args.containsKey("act")) {
            this.act = (Act) args.getSerializable("act");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_act_map, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an act there is no location to show, so the dialog closes instead of showing
        // empty buttons.
        if(this.act == null) {
            dismiss();
        } else {
            openInMapApps(getActivity(), act);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * 为高德、百度、腾讯、搜狗、谷歌地图准备打开活动位置的 Intent，未安装的地图隐藏
     */
    public void openInMapApps(Context context, Act act) {
        try {
            //高德地图
            Intent gdIntent = new Intent(Intent.ACTION_VIEW);
            gdIntent.addCategory(Intent.CATEGORY_DEFAULT);
            gdIntent.setData(Uri.parse(String.format("androidamap://viewMap?sourceApplication=demoapp&poiname=活动：%s&lat=%s&lon=%s&dev=0", Uri.encode(act.title), act.lat, act.lng)));
            gdIntent.setPackage("com.autonavi.minimap");
            // resolveActivity returns null when no installed activity in the given package handles
            // the URI, and the button is then hidden.
            if (gdIntent.resolveActivity(context.getPackageManager()) == null) {
                UiUtils.setVisibleOrGone(mTvAmap, false);
            } else {
                // The tag is the hand-off to launchMap, which only starts tags that are Intents.
                mTvAmap.setTag(gdIntent);
                UiUtils.setVisibleOrGone(mTvAmap, true);
            }

            //百度地图
            Intent baiduIntent = new Intent();
            // end_time is in seconds and is scaled to milliseconds; the L suffix keeps the product
            // in long. For example, end_time 1000 gives 1,000,000 ms, and with the clock at
            // 400,000 ms the remainder is 600,000 ms, which is formatted as a countdown. A
            // remainder of zero or less keeps the ended text.
            long remainMillis = act.end_time * 1000L - System.currentTimeMillis();
            String content = "已结束";
            if(remainMillis > 0) {
                content = "有效倒计时：" + DateUtils.formatDuration(remainMillis);
            }
            baiduIntent.setData(Uri.parse(String.format("baidumap://map/marker?coord_type=gcj02&src=demoapp|demoapp&location=%s,%s&title=活动：%s&content=%s", act.lat, act.lng, Uri.encode(act.title), content)));
            if (baiduIntent.resolveActivity(context.getPackageManager()) == null) {
                UiUtils.setVisibleOrGone(mTvBaidu, false);
            } else {
                mTvBaidu.setTag(baiduIntent);
                UiUtils.setVisibleOrGone(mTvBaidu, true);
            }

            // One geo URI is shared by the next three intents, which differ only in target
            // package. Only the title is URI-encoded; lat and lng are inserted as they are.
            String uri = String.format("geo:0,0?q=%s,%s(活动：%s)", act.lat, act.lng, Uri.encode(act.title));
            Intent intentTx = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intentTx.setPackage("com.tencent.map");
            if (intentTx.resolveActivity(context.getPackageManager()) == null) {
                UiUtils.setVisibleOrGone(mTvTencent, false);
            } else {
                mTvTencent.setTag(intentTx);
                UiUtils.setVisibleOrGone(mTvTencent, true);
            }

            Intent sogou = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            sogou.setPackage("com.sogou.map.android.maps");
            if (sogou.resolveActivity(context.getPackageManager()) == null) {
                UiUtils.setVisibleOrGone(mTvSogou, false);
            } else {
                mTvSogou.setTag(sogou);
                UiUtils.setVisibleOrGone(mTvSogou, true);
            }

            Intent google = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            google.setPackage("com.google.android.apps.maps");
            if (google.resolveActivity(context.getPackageManager()) == null) {
                UiUtils.setVisibleOrGone(mTvGoogle, false);
            } else {
                mTvGoogle.setTag(google);
                UiUtils.setVisibleOrGone(mTvGoogle, true);
            }
        } catch (Exception e) {
            ToastUtils.show4(context, "无法打开，您的设备还没有安装地图应用");
            UiUtils.setVisibleOrGone(mTvAmap, false);
            UiUtils.setVisibleOrGone(mTvBaidu, false);
            UiUtils.setVisibleOrGone(mTvTencent, false);
            UiUtils.setVisibleOrGone(mTvSogou, false);
            UiUtils.setVisibleOrGone(mTvGoogle, false);
        }
    }

    /**
     * Does nothing unless openInMapApps tagged the view with an Intent. The dialog is dismissed
     * before launching, and a failure to start shows a toast instead of crashing.
     */
    private void launchMap(TextView v) {
        if(v.getTag() instanceof Intent) {
            dismiss();
            try {
                startActivity((Intent) v.getTag());
            } catch (Exception e) {
                ToastUtils.show4(getActivity(), "无法打开您选择的地图，请选择其他方式");
            }
        }
    }

    @OnClick(R.id.amap)
    void onAmapClick() {
        launchMap(mTvAmap);
    }

    @OnClick(R.id.baidu)
    void onBaiduClick() {
        launchMap(mTvBaidu);
    }

    @OnClick(R.id.tencent)
    void onTencentClick() {
        launchMap(mTvTencent);
    }

    @OnClick(R.id.sogou)
    void onSogouClick() {
        launchMap(mTvSogou);
    }

    @OnClick(R.id.google)
    void onGoogleClick() {
        launchMap(mTvGoogle);
    }

    /**
     * Uses dismissAllowingStateLoss so closing does not throw if state was already saved. Note
     * that the web URL puts lng before lat, the reverse of the app URIs.
     */
    @OnClick(R.id.web)
    void onWebClick() {
        dismissAllowingStateLoss();
        String url = String.format("http://uri.amap.com/marker?position=%s,%s&name=活动：%s", act.lng, act.lat, act.title);
        DensityUtil.openUrl(getActivity(), url);
    }
}
