/*
 * Takes a serialized user from the "user" extra and, when one is present, sends one blocking API
 * request that carries its uid twice: once URL-encoded as UTF-8 and once raw. A failure is printed
 * and otherwise ignored, so the caller gets no result back.
 */
package com.talribex.swingers.service;

import android.app.IntentService;
import android.content.Intent;

import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.StrangeUser;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.UrlUtils;

public class ReportStrangerService extends IntentService {

    public ReportStrangerService() {
        super("reportStrangerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        StrangeUser strangeUser = (StrangeUser)Navigator.getSerializableExtra(intent, "user");
        if (null != strangeUser) {
            try {
                String uid = UrlUtils.encodeUtf8(strangeUser.uid);
                ApiClient.getService().jumpToQq(uid, strangeUser.uid).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
