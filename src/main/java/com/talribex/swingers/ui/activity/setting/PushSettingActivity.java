/*
 * Shows the chat notification settings and keeps two switches in step with ChatManager. onCreate
 * first checks whether the system allows this app's notifications and, if not, offers to open the
 * app settings. It then copies the sound and vibrate flags from ChatManager into the switches
 * before attaching listeners. Each later toggle goes through onCheckedChanged, which writes the
 * flag back and, for sound, shows or hides the detail row. The options menu gives a shortcut to
 * the system app settings.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.widget.scrollview.BorderScrollView;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.UiUtils;

public class PushSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.notice_new_message)      SwitchCompat mSwNoticeNewMessage;
    @Bind(R.id.show_new_message_detail) SwitchCompat mSwShowNewMessageDetail;
    @Bind(R.id.show_new_message_detail_layout) View  mShowNewMessageDetailLayout;
    @Bind(R.id.show_chat_detail_layout)         View mShowChatLayout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.push_setting);

        // Ask the user to turn notifications on when the system has them disabled
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            showEnableNotificationDialog();
        }

        // The switches must already be bound when super.onCreate returns. The sound flag drives
        // both the first switch and the detail row: false leaves the switch off and the row gone.
        boolean soundEnabled = ChatManager.getInstance().getSoundEnabled();
        mSwNoticeNewMessage.setChecked(soundEnabled);
        UiUtils.setVisibleOrGone(mShowNewMessageDetailLayout, soundEnabled);
        mSwShowNewMessageDetail.setChecked(ChatManager.getInstance().getVibrateEnabled());

        // Listeners are attached only after the initial setChecked calls, so loading the stored
        // values does not fire onCheckedChanged and write them straight back.
        mSwNoticeNewMessage.setOnCheckedChangeListener(this);
        mSwShowNewMessageDetail.setOnCheckedChangeListener(this);
    }


    private void showEnableNotificationDialog () {
        // Cancel closes this screen entirely. The settings button opens the app's system settings
        // page and leaves this screen open beneath it.
        DialogUtils.showTitledTwoButtonDialogCancelable(this, ResourceUtils.getString(R.string.tip), ResourceUtils.getString(R.string.please_turn_on_notification), ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.setting), new ClickHandler() {
            @Override public void onViewClicked(int which) {
                finish();
            }
        }, new ClickHandler() {
            @Override public void onViewClicked(int which) {
                Navigator.openAppSettings(getSelf());
            }
        }, false);
    }

    @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_push_setting, container, false);
    }

    @Override protected ViewPresenter createPresenter() {
        return null;
    }

    /**
     * Tells the switches apart by identity. The first sets the sound flag and hides the detail row
     * when off; mSwShowNewMessageDetail sets the vibrate flag.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mSwNoticeNewMessage) {
            // The border is toggled only when the chat layout is a BorderScrollView; any other
            // view type is left as it is.
            if (mShowChatLayout instanceof BorderScrollView) {
                ((BorderScrollView) mShowChatLayout).setBorderVisible(isChecked);
            }

            ChatManager.getInstance().setSoundEnabled(isChecked);
            UiUtils.setVisibleOrGone(mShowNewMessageDetailLayout, isChecked);
        } else if (buttonView == mSwShowNewMessageDetail) {
            ChatManager.getInstance().setVibrateEnabled(isChecked);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Returns whatever MenuUtil.setupConfirmMenu returns. The single item, titled
        // R.string.system, shows a hint toast, opens the app's system settings and returns true to
        // mark the click handled.
        return MenuUtil.setupConfirmMenu(this, menu, new MenuDetail(R.string.system, new MenuItem.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                showToast(R.string.please_turn_on_notification);
                Navigator.openAppSettings(getSelf());
                return true;
            }
        }));
    }
}
