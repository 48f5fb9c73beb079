// Stand-in for JPush's JPushMessageReceiver (JPush SDK, not served by any registry). The JPush
// stand-in reports alias and tag results as the broadcast ACTION_RECEIVE_MESSAGE (category = app
// package) to the manifest's subclass; onReceive turns it into the matching callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds a JPushMessage from a RECEIVE_MESSAGE broadcast's extras and passes it to the alias or
 * tag callback that its operation extra names.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_TAGS = "tags";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String[] tagArray = intent.getStringArrayExtra(EXTRA_TAGS);
        Set<String> tags = tagArray == null ? null : new LinkedHashSet<String>(Arrays.asList(tagArray));
        JPushMessage message = new JPushMessage(intent.getIntExtra(EXTRA_SEQUENCE, 0),
                intent.getIntExtra(EXTRA_ERROR_CODE, 0), intent.getStringExtra(EXTRA_ALIAS), tags);
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        if (OPERATION_ALIAS.equals(operation)) {
            onAliasOperatorResult(context, message);
        } else if (OPERATION_TAGS.equals(operation)) {
            onTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /**
     * This stub never calls this callback, whereas JPush calls it with the result of a tag-bind
     * check.
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
