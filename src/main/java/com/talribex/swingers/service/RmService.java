/*
 * Reads a user from the start intent and, when one is present, makes one blocking API call that
 * removes that user's uid as a visitor; errors are only printed.
 */
package com.talribex.swingers.service;

import android.app.IntentService;
import android.content.Intent;

import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.util.Navigator;

public class RmService extends IntentService {

    public RmService() {
        super("rmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BaseUser baseUser = Navigator.getUserExtra(intent);
        if (null != baseUser) {
            try {
                // The blocking execute() is allowed because IntentService runs this on its own
                // worker thread.
                ApiClient.getService().removeVisitor(baseUser.uid).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
