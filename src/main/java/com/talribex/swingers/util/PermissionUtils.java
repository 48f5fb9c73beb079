/*
 * Requests go through the host: a support Fragment asks by itself, and anything else is resolved
 * to its Activity by activityOf. The host must pass the system's result to
 * onRequestPermissionsResult or one of its aliases. That method sorts the permissions into granted
 * and denied lists and calls each receiver that implements PermissionCallbacks. With the denied
 * list, checkDeniedPermissionsNeverAskAgain can then show the settings dialog.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions in the EasyPermissions manner: check, request with a code, hand the result
 * to PermissionCallbacks as the granted and the denied lists, and, for permissions denied for good,
 * a dialog that leads to the app's system settings. A host is an Activity or a support Fragment.
 */
public class PermissionUtils {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermission(Context context, String perm) {
        return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty permission list returns true, and the first permission not granted ends the check.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (!hasPermission(context, perm)) return false;
        }
        return true;
    }

    public static boolean checkPermissions(Context context, String... perms) {
        return hasPermissions(context, perms);
    }

    private static Activity activityOf(Object host) {
        // Unwraps ContextWrapper layers until an Activity appears, so a themed or wrapped activity
        // context still resolves.
        while (!(host instanceof Activity) && host instanceof ContextWrapper) {
            host = ((ContextWrapper) host).getBaseContext();
        }
        if (host instanceof Activity) return (Activity) host;
        // A Fragment that is not attached yields null here, and callers must handle that.
        if (host instanceof Fragment) return ((Fragment) host).getActivity();
        throw new IllegalArgumentException("host must be an Activity, its context, or a Fragment: " + host);
    }

    /** Asks for the permissions not yet granted; the rationale is for the settings dialog. */
    public static void requestPermissions(Object host, String rationale, int requestCode, String... perms) {
        // Asking through the Fragment itself sends the result to that fragment's
        // onRequestPermissionsResult instead of only to its activity.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions(activityOf(host), perms, requestCode);
        }
    }

    public static void requestPermission(Object host, String rationale, int requestCode, String... perms) {
        requestPermissions(host, rationale, requestCode, perms);
    }

    /** Splits the result into granted and denied and tells each receiver that is PermissionCallbacks. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Assumes grantResults is at least as long as permissions. A cancelled request arrives
        // with empty arrays, leaves both lists empty and calls no receiver.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        for (Object receiver : receivers) {
            // Receivers that do not implement PermissionCallbacks are skipped, so a caller can
            // pass the activity and its fragments together.
            if (!(receiver instanceof PermissionCallbacks)) continue;
            // Each list is sent only when it is non-empty. A mixed result calls
            // onPermissionsGranted first and then onPermissionsDenied with the same requestCode.
            if (!granted.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            if (!denied.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * Like the other three aliases below, this passes its arguments unchanged to
     * onRequestPermissionsResult.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static void handleRequestResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    /**
     * When one of the denied permissions may no longer be asked for (denied with "don't ask
     * again"), shows the rationale with a button to the app's settings and returns true.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Object host, String rationale, int positiveRes,
                                                              int negativeRes,
                                                              DialogInterface.OnClickListener negativeListener,
                                                              List<String> deniedPerms) {
        // Throws IllegalArgumentException for an unsupported host; null comes only from a detached
        // Fragment.
        final Activity activity = activityOf(host);
        if (activity == null) return false;
        for (String perm : deniedPerms) {
            // The rationale check is false after a denial with "don't ask again", and also for a
            // permission never requested, so either case shows the dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // Opens the system details page for this package, where the user
                                // can grant the permission by hand.
                                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null)));
                            }
                        })
                        .setNegativeButton(negativeRes, negativeListener)
                        .show();
                // Stops at the first such permission, so each call shows at most one dialog.
                return true;
            }
        }
        return false;
    }
}
