/*
 * Receives JPush results for tag and alias operations and copies successful ones into AppPrefs. A
 * result is stored only when the message is non-null, its error code is 0, and the returned tags
 * or alias are non-null. Failures leave the earlier stored values unchanged. Tag check results are
 * only passed to the superclass.
 */
package com.talribex.swingers.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.talribex.swingers.provider.prefs.AppPrefs;

import java.util.Set;

public class PushSettingResultReceiver extends JPushMessageReceiver {
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(final Context context, final JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        // Error code 0 marks success; any other code keeps the stored set unchanged.
        if (jPushMessage != null && jPushMessage.getErrorCode() == 0) {
            Set<String> tags = jPushMessage.getTags();
            if (tags != null) {
                AppPrefs.getPrefs().setJpushTags(tags);
            }
        }
    }

    @Override
    public void onAliasOperatorResult(final Context context, final JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // Same rule as the tag result: only a successful, non-null alias replaces the stored one.
        if (jPushMessage != null && jPushMessage.getErrorCode() == 0) {
            String alias = jPushMessage.getAlias();
            if (alias != null) {
                AppPrefs.getPrefs().setJpushAlias(alias);
            }
        }
    }
}
