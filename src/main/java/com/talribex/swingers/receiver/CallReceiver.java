/*
 * Forwards an incoming voice call broadcast to the screen in the foreground. The from and type
 * extras are read only when the app user is logged in and the Hyphenate chat client has logged in
 * before. For type voice, the caller id from the from extra goes to ActivityStack's top activity
 * if it implements StringListener and is not finishing. Every other case is dropped.
 */
package com.talribex.swingers.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talribex.swingers.ui.callback.StringListener;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.UserValidator;
import com.hyphenate.chat.EMClient;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UserValidator.isLoggedIn() && EMClient.getInstance().isLoggedInBefore()) {
            String from = intent.getStringExtra("from");
            String type = intent.getStringExtra("type");

            if ("voice".equals(type)) {
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                // There is no queue, so a top activity that is finishing or lacks StringListener
                // means the call event is lost.
                if (topActivity instanceof StringListener && !topActivity.isFinishing()) {
                    ((StringListener) topActivity).onValue(from);
                }
            }
        }
    }
}
