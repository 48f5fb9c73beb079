/*
 * Reads the int "chat_num" extra from the start intent, defaulting to 0, and sends it to the API
 * in one blocking call on the service's worker thread; any exception is printed and dropped.
 */
package com.talribex.swingers.service;

import android.app.IntentService;
import android.content.Intent;

import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.util.Navigator;

public class ChatService extends IntentService {

    public ChatService() {
        super("chat_num_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        int chatNum = Navigator.getIntExtra(intent, "chat_num", 0);
        try {
            // execute() blocks, which is acceptable here because IntentService runs onHandleIntent
            // off the main thread.
            ApiClient.getService().reportChatNumUseCall(chatNum).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
