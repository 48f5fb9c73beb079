/*
 * Opens the app's screens and reads intent extras back on the receiving side. The open methods
 * build explicit intents that carry extras under fixed keys such as "user", "url", "param",
 * "greet", "act" and "key_tab". The get methods read those same keys, so renaming a key means
 * changing both the sender and the reader. The extra readers accept a null intent or a null bundle
 * and then fall back to null or to the given default.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.Timeline;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.WebViewActivity;
import com.talribex.swingers.ui.activity.act.ActDetailActivity;
import com.talribex.swingers.ui.activity.act.ActPublishActivity;
import com.talribex.swingers.ui.activity.chat.SingleChatActivity;
import com.talribex.swingers.ui.activity.photo.ZoomableImageActivity;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.timeline.PreparePublicTimelineActivity;
import com.talribex.swingers.ui.activity.timeline.UserTimelineActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.ui.activity.user.photo.UserPhotoDetailActivity;
import com.talribex.swingers.ui.base.BaseFragment;

import java.io.Serializable;

public class Navigator {
    public static void openUserProfile(Context context, BaseUser user) {
        // A user without a uid is ignored silently, so no profile screen opens.
        if (user.uid == null) return;
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openImageBrowser(Context context, ImageBrowseParam param) {
        Intent intent = new Intent(context, ZoomableImageActivity.class);
        intent.putExtra("param", param);
        context.startActivity(intent);
        // Only an Activity can override its transition animation, so the custom animation is
        // skipped when the intent is started from a plain Context.
        if (context instanceof Activity) {
            ((Activity) context)
                    .overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
        }
    }

    public static void openUserPhotos(Context context, BaseUser user) {
        // The current user goes to the editable photo manager, and any other user goes to the
        // read-only detail screen. Which one is chosen depends on User.equals.
        if (SessionManager.getInstance().getCurrentUser().equals(user)) {
            context.startActivity(new Intent(context, PhotoManageActivity.class));
        } else {
            openUserPhotoDetail(context, user);
        }
    }

    public static void openUserPhotoDetail(Context context, BaseUser user) {
        Intent intent = new Intent(context, UserPhotoDetailActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    public static void openChat(Context context, BaseUser user) {
        openChatWithGreet(context, user, null);
    }

    public static void openChatWithGreet(Context context, BaseUser user, TimelineGreet greet) {
        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("user", user);
        // The "greet" extra is left out entirely when greet is null, so the receiver has to test
        // for the key rather than expect a null value.
        if (greet != null) intent.putExtra("greet", greet);
        context.startActivity(intent);
    }

    /**
     * Same extras as openChatWithGreet, but the caller's onActivityResult gets the result under
     * requestCode.
     */
    public static void openChatForResult(Activity activity, BaseUser user,
                                         TimelineGreet greet, int requestCode) {
        Intent intent = new Intent(activity, SingleChatActivity.class);
        intent.putExtra("user", user);
        if (greet != null) intent.putExtra("greet", greet);
        activity.startActivityForResult(intent, requestCode);
    }

    public static int getTypeExtra(Intent intent, int defaultType) {
        return getIntExtra(intent, "type", defaultType);
    }

    public static String getUrlExtra(Intent intent) {
        return getStringExtra(intent, "url");
    }

    public static BaseUser getUserExtra(Intent intent) {
        return (BaseUser) getSerializableExtra(intent, "user");
    }

    /**
     * The cast to T is unchecked. A stored value of another type therefore fails with
     * ClassCastException where the caller assigns the result, not inside this method.
     */
    public static <T extends Serializable> T getSerializableExtra(Intent intent, String key) {
        T value = null;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(key)) {
                value = (T) bundle.getSerializable(key);
            }
        }

        return value;
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // No containsKey test is needed here, because Bundle.getInt already returns
            // defaultValue when the key is absent.
            if (bundle != null) return bundle.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * Returns null when the intent, its extras or the key is missing.
     */
    public static String getStringExtra(Intent intent, String key) {
        String value = null;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(key)) value = bundle.getString(key);
        }
        return value;
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The key is checked first, so a missing key returns the caller's default rather than
            // Bundle's false.
            if (bundle != null && bundle.containsKey(key)) value = bundle.getBoolean(key);
        }
        return value;
    }

    public static boolean getBooleanExtraOrFalse(Intent intent, String key) {
        return getBooleanExtra(intent, key, false);
    }

    /**
     * This only finds fragments that were added with their class name as tag; otherwise it returns
     * null.
     */
    public static <T extends BaseFragment> T findFragment(FragmentActivity activity, Class<T> clazz) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
    }

    public static void openHome(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI naming this app points the system settings screen at this app's own
        // details page.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void openActDetail(Activity activity, Act act) {
        Intent intent = new Intent(activity, ActDetailActivity.class);
        // Only the act id goes under "act" here, while openActPublish puts a whole Act under the
        // same key, so each receiving screen must read the type its sender wrote.
        intent.putExtra("act", act.act_id);
        activity.startActivity(intent);
    }

    public static void openActPublish(Activity activity, Act act) {
        Intent intent = new Intent(activity, ActPublishActivity.class);
        // With a null act no extra is sent.
        if (act != null) intent.putExtra("act", act);
        activity.startActivity(intent);
    }

    public static void openTimelineDetail(Activity activity, Timeline timeline) {
        // A greeted timeline without its author is the current user's own post.
        UserTimelineActivity.start(activity,
                timeline.user != null ? timeline.user : SessionManager.getInstance().getCurrentUser());
    }

    public static void openDiamondPay(Activity activity) {
        activity.startActivity(new Intent(activity, DiamondPayInfoActivity.class));
    }

    public static void openUserVerify(Activity activity) {
        activity.startActivity(new Intent(activity, UserVerifyInfoActivity.class));
    }

    public static void openPreparePublicTimeline(Activity activity) {
        activity.startActivity(new Intent(activity, PreparePublicTimelineActivity.class));
    }

    public static void openHomeTab(Context context, int tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_tab", tab);
        context.startActivity(intent);
    }

    public static void finishTask(Activity activity) {
        // finishAndRemoveTask exists only from Lollipop onward. Older devices just finish the
        // activity, so its task can stay listed in recents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
    }
}
