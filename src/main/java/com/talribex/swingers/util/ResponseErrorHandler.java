/*
 * Turns server responses with codes 406 to 410 into dialogs on the top activity and tells the
 * caller whether the response was consumed. The server's message is shown when present, otherwise
 * a fixed default text for each code.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.text.TextUtils;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

public class ResponseErrorHandler {

    public static boolean handleErrorResponse(HttpResponse response) {
        // A null response counts as unhandled and returns false, like any code outside 406 to 410.
        if (response == null) return false;

        final int code = response.getCode();
        final String msg = response.getMsg();

        // Each of these codes is also logged as a grow_guide analytics event, with the code as its
        // label, before any dialog.
        if (code >= 406 && code <= 410) {
            AnalyticsHelper.onEvent(SwingersApplication.getInstance(), "grow_guide", String.valueOf(code));
        }

        // Codes 406 to 408 share the award dialog, 409 opens the verify prompt and 410 the update
        // dialog. Each returns true even when no dialog appears.
        switch (code) {
            // 魅力等级不够
            case 406:
                showMessageOrDefault(msg, "魅力等级不够");
                return true;
            // 体力不够
            case 407:
                showMessageOrDefault(msg, "体力不够");
                return true;
            // 人品不够
            case 408:
                showMessageOrDefault(msg, "人品不够");
                return true;
            // 未认证
            case 409:
                showUnauthorized(msg);
                return true;
            // 不是VIP
            case 410:
                showNotVipMessage(msg);
                return true;
            default:
                return false;
        }
    }

    private static void showMessageOrDefault(String msg, String defaultMsg) {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        // No dialog is shown if the top activity is absent or finishing, so no window is opened on
        // an activity that is going away. For example, code 406 with an empty msg shows the
        // default text.
        if (topActivity != null && !topActivity.isFinishing()) {
            if (TextUtils.isEmpty(msg)) {
                DialogUtils.showAwardDialog(topActivity, defaultMsg);
            } else {
                DialogUtils.showAwardDialog(topActivity, msg);
            }

        }
    }

    private static void showUnauthorized(String msg) {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null && !topActivity.isFinishing()) {
            if (TextUtils.isEmpty(msg)) {
                DialogUtils.showVerifyPrompt(topActivity, "没有认证");
            } else {
                DialogUtils.showVerifyPrompt(topActivity, msg);
            }
        }
    }

    private static void showNotVipMessage(String msg) {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null && !topActivity.isFinishing()) {
            if (TextUtils.isEmpty(msg)) {
                DialogUtils.showUpdateDialog(topActivity, "还不是VIP");
            } else {
                DialogUtils.showUpdateDialog(topActivity, msg);
            }
        }
    }
}
