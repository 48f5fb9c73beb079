package com.talribex.swingers.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.helper.UserTypeFlags;
import com.talribex.swingers.model.entity.StrangeUser;
import com.talribex.swingers.service.ReportStrangerService;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.AppLifecycleHelper;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.cache.StringSetCache;

import java.util.HashSet;

/**
 * Renders one stranger row: gender, age and nickname; location and job; QQ contact; and a chat
 * status label. bindStranger stores the stranger and looks up contactedQqs to choose between the
 * chatted and not-yet-chatted label. onChatClick opens a QQ chat, logs an event, and starts
 * ReportStrangerService with the stranger. On a first click it also flips the label and adds the
 * QQ to contactedQqs, so later binds show the chatted state.
 */
public class StrangerItemViewHolder extends ButterKnifeViewHolder {

    @Bind(R.id.stranger_base) TextView tvBase;
    @Bind(R.id.stranger_location) TextView tvLocation;
    @Bind(R.id.stranger_contract) TextView tvContract;
    @Bind(R.id.chat_status) TextView tvStatus;

    /**
     * Resolved once per holder: primary marks a chatted stranger, gray one not yet chatted.
     */
    int grayColor = ResourceUtils.getColor(R.color.gray);
    int primaryColor = ResourceUtils.getColor(R.color.colorPrimary);

    /**
     * QQ numbers already opened from this list, taken from StringSetCache for the top activity at
     * construction.
     */
    HashSet<String> contactedQqs;

    StrangeUser strangeUser;
    /**
     * Updated only when the bound stranger has a QQ. onChatClick returns early without a QQ, so it
     * never reads a value left from an earlier bind.
     */
    boolean alreadyChatted;

    public StrangerItemViewHolder(View itemView) {
        super(itemView);

        contactedQqs = StringSetCache.getCache(ActivityStack.getInstance().getTopActivity());
    }

    @OnClick(R.id.chat_status)
    public void onChatClick() {
        // Nothing happens before a bind, or for a stranger with no QQ.
        if (strangeUser == null || TextUtils.isEmpty(strangeUser.qq))
            return;

        Activity activity = ActivityStack.getInstance().getTopActivity();

        AppLifecycleHelper.openQqChat(activity, strangeUser.qq);
        AnalyticsHelper.onEvent(activity, "invite_jumpqq");

        // Sent on every click, including repeat clicks on an already chatted stranger.
        Intent intent = new Intent(activity, ReportStrangerService.class);
        intent.putExtra("user", strangeUser);
        activity.startService(intent);


        // Only a first chat flips the label and records the QQ. Later clicks still open the chat
        // and report again.
        if (!alreadyChatted) {
            TextViews.setText(tvStatus, "已聊 >");
            tvStatus.setTextColor(primaryColor);
            if (contactedQqs != null) {
                contactedQqs.add(strangeUser.qq);
            }
        }
    }

    public void bindStranger(StrangeUser stranger) {
        strangeUser = stranger;

        String genderStr = "";
        // Order decides ties: bit one wins over bit four, which wins over bit two. If none is set,
        // genderStr stays empty and tvBase starts with a space.
        if (UserTypeFlags.hasBitOne(stranger.type)) {
            genderStr = "FQ";
        } else if (UserTypeFlags.hasBitFour(stranger.type)) {
            genderStr = "女";
        } else if (UserTypeFlags.hasBitTwo(stranger.type)) {
            genderStr = "男";
        }

        // Joins province, city, area and job with spaces, skipping empty ones. Example: province
        // "A", empty city and area, job "B" gives "A B".
        StringBuilder location = new StringBuilder();

        if (!TextUtils.isEmpty(stranger.province)) {
            location.append(stranger.province).append(" ");
        }

        if (!TextUtils.isEmpty(stranger.city)) {
            location.append(stranger.city).append(" ");
        }

        if (!TextUtils.isEmpty(stranger.area)) {
            location.append(stranger.area).append(" ");
        }

        if (!TextUtils.isEmpty(stranger.job)) {
            location.append(stranger.job);
        }


        String contactStr = "";
        if (!TextUtils.isEmpty(stranger.qq)) {
            contactStr = String.format("QQ:%s (点击复制)", stranger.qq);
            alreadyChatted = contactedQqs.contains(stranger.qq);
            if (alreadyChatted) {
                TextViews.setText(tvStatus, "已聊 >");
                tvStatus.setTextColor(primaryColor);
            } else {
                TextViews.setText(tvStatus, "QQ聊天 >");
                tvStatus.setTextColor(grayColor);
            }
        } else {
            // Without a QQ, the label is blanked but its color stays from the previous bind.
            TextViews.setText(tvStatus, "");
        }

        // Example: genderStr "女", age 25 and nickname "Amy" give "女 25岁 Amy". A null nickname
        // prints as null through String.format.
        TextViews.setText(tvBase, String.format("%s %s %s", genderStr, stranger.age + "岁", stranger.nickname));
        TextViews.setText(tvLocation, location.toString());
        TextViews.setText(tvContract, contactStr);
    }
}
