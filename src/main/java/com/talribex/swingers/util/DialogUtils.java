/*
 * Builds and shows the app's dialogs and popups over an Activity, mostly through
 * NormalAlertDialog's builder. Most overloads only fill in defaults and funnel into three builder
 * methods: a single-button one (showAlertDialog, repeated as showTitledAlertDialog) and two
 * two-button ones. Each builder method returns null when the activity is finishing. It catches any
 * exception during building or showing and returns whatever dialog reference was set by then. The
 * action dialogs attach an OK listener that starts another activity, opens a chat or a URL, logs
 * out, or saves a preference.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.setting.AwardActivity;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.user.UserInfoEditActivity;
import com.talribex.swingers.ui.activity.user.UserVerifyActivity;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.dialog.ContextMenuPopup;
import com.talribex.swingers.ui.dialog.ListDialog;
import com.talribex.swingers.ui.dialog.NormalAlertDialog;

import java.util.List;

/**
 * 对话框工具类
 */
public class DialogUtils {

    /**
     * Receives the zero-based position of the chosen entry in the list that was passed in.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int itemId);
    }

    /**
     * The listener is called with the clicked position before the dialog is dismissed. It must not
     * be null, since it is called without a check.
     */
    public static Dialog showListDialog(Activity activity, String title, final List<String> items,
                                        final OnItemSelectListener listener) {
        final ListDialog dialog = new ListDialog(activity);
        dialog.setTitle(title);
        dialog.setItems(items);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listener.onItemSelected(i);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * An untitled single-button alert with no button action, dismissable by back press or outside
     * touch.
     */
    public static Dialog showMessageDialog(Activity activity, String message) {
        return showAlertDialog(activity, null, message, null, true);
    }

    /**
     * The left button is hidden, so only the right one shows, carrying okListener. If build
     * throws, null is returned; if a later step throws, the built dialog is still returned.
     */
    public static Dialog showAlertDialog(Activity activity, String title, String message, View.OnClickListener okListener, boolean cancelable) {
        // A finishing activity gets no dialog and a null return, so callers must handle null.
        if (activity.isFinishing()) {
            return null;
        }

        Dialog dialog = null;
        try {

            NormalAlertDialog.NormalAlertDialogBuilder builder = new NormalAlertDialog.NormalAlertDialogBuilder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setRightButtonListener(okListener);
            builder.setLeftButtonVisible(false);

            dialog = builder.build();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();

        } catch (Exception e) {
        }

        return dialog;
    }

    /**
     * Chains through showMessageDialogCancelable and showMessageDialogWithAction down to
     * showTitledAlertDialog, with no title and no button action.
     */
    public static Dialog showMessageDialogNonCancelable(Activity activity, String message) {
        return showMessageDialogCancelable(activity, message, false);
    }

    public static Dialog showMessageDialogCancelable(Activity activity, String message, boolean cancelable) {
        return showMessageDialogWithAction(activity, message, null, cancelable);
    }

    public static Dialog showMessageDialogWithAction(Activity activity, String message, View.OnClickListener okListener, boolean cancelable) {
        return showTitledAlertDialog(activity, null, message, okListener, cancelable);
    }

    /**
     * Builds the same single-button dialog as showAlertDialog, with the same finishing check and
     * exception handling.
     */
    public static Dialog showTitledAlertDialog(Activity activity, String title, String message, View.OnClickListener okListener, boolean cancelable) {
        if (activity.isFinishing()) {
            return null;
        }

        Dialog dialog = null;
        try {

            NormalAlertDialog.NormalAlertDialogBuilder builder = new NormalAlertDialog.NormalAlertDialogBuilder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setRightButtonListener(okListener);
            builder.setLeftButtonVisible(false);

            dialog = builder.build();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();

        } catch (Exception e) {
        }

        return dialog;
    }

    public static Dialog showOkDialog(Activity activity, String message, View.OnClickListener okListener) {
        return showCancelOkDialog(activity, null, message, null, okListener);
    }

    /**
     * The left button shows the cancel resource text and has no listener. The dialog is not
     * cancelable, since showTitledTwoButtonDialog always passes false.
     */
    public static Dialog showCancelOkDialog(Activity activity, String title, String message, String okText, View.OnClickListener okListener) {
        return showTitledTwoButtonDialog(activity,
                title,
                message,
                UiUtils.getString(R.string.cancel),
                okText,
                null,
                okListener);
    }

    public static Dialog showCancelOkDialogCancelable(Activity activity, String title, String message, String okText, View.OnClickListener okListener, boolean cancelable) {
        return showTitledTwoButtonDialogCancelable(activity,
                title,
                message,
                UiUtils.getString(R.string.cancel),
                okText,
                null,
                okListener,
                cancelable);
    }

    /**
     * Untitled, with back press and outside-touch cancelling disabled.
     */
    public static Dialog showTwoButtonDialog(Activity activity, String message, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return showTitledTwoButtonDialogCancelable(activity, null, message, leftText, rightText, leftListener, rightListener, false);
    }

    public static Dialog showTitledTwoButtonDialog(Activity activity, String title, String message, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return showTitledTwoButtonDialogCancelable(activity, title, message, leftText, rightText, leftListener, rightListener, false);
    }

    /**
     * Shared by the two-button overloads: texts and listeners for both buttons are passed through
     * as given, and cancelable sets both back-press and outside-touch cancelling.
     */
    public static Dialog showTitledTwoButtonDialogCancelable(Activity activity, String title, String message, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener, boolean cancelable) {
        if (activity.isFinishing()) {
            return null;
        }

        Dialog dialog = null;
        try {

            NormalAlertDialog.NormalAlertDialogBuilder builder = new NormalAlertDialog.NormalAlertDialogBuilder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setLeftButtonText(leftText);
            builder.setRightButtonText(rightText);
            builder.setLeftButtonListener(leftListener);
            builder.setRightButtonListener(rightListener);

            dialog = builder.build();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();

        } catch (Exception e) {
        }

        return dialog;
    }

    /**
     * Unlike the other builders, this one also calls setDismissOnClick(false). It makes the dialog
     * cancelable by back press and outside touch whatever the arguments are.
     */
    public static Dialog showTitledTwoButtonDialogNonCancelable(Activity activity, String title, String message, String cancelText, String okText, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        if (activity.isFinishing()) {
            return null;
        }

        Dialog dialog = null;
        try {

            NormalAlertDialog.NormalAlertDialogBuilder builder = new NormalAlertDialog.NormalAlertDialogBuilder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setLeftButtonText(cancelText);
            builder.setRightButtonText(okText);
            builder.setLeftButtonListener(cancelListener);
            builder.setRightButtonListener(okListener);
            builder.setDismissOnClick(false);

            dialog = builder.build();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        } catch (Exception e) {
        }

        return dialog;
    }

    /**
     * Passes no follow-up listener, so the button still logs out and restarts the app.
     */
    public static Dialog showMessageOnlyDialog(final Activity activity, String message) {
        return showLogoutDialog(activity, message, null);
    }

    /**
     * A non-cancelable dialog whose only button logs out through SessionManager. Success and
     * failure take the same restart path, so the app restarts even when logout fails.
     */
    public static Dialog showLogoutDialog(final Activity activity, String message, final View.OnClickListener listener) {
        View.OnClickListener action = new ClickHandler() {
            @Override
            public void onViewClicked(int position) {
                SessionManager.getInstance().handleLogout(activity, new SessionManager.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        restartApp();
                    }

                    @Override
                    public void onFailure() {
                        restartApp();
                    }

                    private void restartApp() {
                        // Posted to the UI thread so the restart runs on the main thread,
                        // whichever thread the logout callback arrives on.
                        activity.runOnUiThread(new Runnable() {

                            public void run() {

                                Intent i = new Intent(activity, SplashActivity.class);
                                // CLEAR_TASK together with NEW_TASK removes the task's existing
                                // activities and makes SplashActivity the new root.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(i);

                                //去除跳转动画
                                activity.overridePendingTransition(0, 0);

                                activity.finish();

                                // Runs after finish() with a null view, so the listener must not
                                // use its argument.
                                if (listener != null) {
                                    listener.onClick(null);
                                }
                            }

                        });

                    }
                });
            }
        };

        return showAlertDialog(activity, "账号退出登录", message, action, false);
    }

    /**
     * A cancelable cancel/OK dialog whose OK button opens DiamondPayInfoActivity; the dialog is
     * not returned.
     */
    public static void showDiamondPayDialog(final Activity activity, String message, String okText) {

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DiamondPayInfoActivity.class);
                activity.startActivity(intent);
            }
        };

        showCancelOkDialogCancelable(activity, null, message, okText, okListener, true);
    }

    /**
     * Passes verified as false, so OK opens UserVerifyInfoActivity.
     */
    public static Dialog showVerifyPrompt(Activity activity, String message) {
        return showVerifyOrInfoDialog(activity, message, false);
    }

    /**
     * verified true opens UserVerifyActivity and false opens UserVerifyInfoActivity; the OK label
     * is the go_verify string in both cases.
     */
    public static Dialog showVerifyOrInfoDialog(final Activity activity, String message, final boolean verified) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verified) {
                    Intent intent = new Intent(activity, UserVerifyActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, UserVerifyInfoActivity.class);
                    activity.startActivity(intent);
                }
            }
        };

        return showCancelOkDialogCancelable(
                activity,
                null,
                message,
                ResourceUtils.getString(R.string.go_verify),
                listener,
                true);
    }

    /**
     * The OK label is the go_fill string, and OK opens UserInfoEditActivity; the dialog is
     * cancelable.
     */
    public static Dialog showFillInfoDialog(final Activity activity, String message) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, UserInfoEditActivity.class);
                activity.startActivity(intent);
            }
        };

        return showCancelOkDialogCancelable(
                activity,
                null,
                message,
                ResourceUtils.getString(R.string.go_fill),
                listener,
                true);
    }

    /**
     * The official user is fetched with getOfficialUser(false) at click time, not when the dialog
     * is built, and a chat is opened with that user.
     */
    public static Dialog showConfirmUserDialog(final Activity activity, String message) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = SessionManager.getInstance().getOfficialUser(false);
                Navigator.openChat(activity, user);
            }
        };

        return showCancelOkDialogCancelable(
                activity,
                null,
                message,
                ResourceUtils.getString(R.string.confirm),
                listener,
                true);
    }

    /**
     * The OK button shows the go_update string and opens AwardActivity.
     */
    public static Dialog showAwardDialog(final Activity activity, String message) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AwardActivity.class);
                activity.startActivity(intent);
            }
        };

        return showCancelOkDialogCancelable(
                activity,
                null,
                message,
                ResourceUtils.getString(R.string.go_update),
                listener,
                true);
    }

    /**
     * Returns without showing anything for an empty list or a null listener; the MenuBuilder is
     * already created by then.
     */
    public static void showPopupMenu(final Activity activity, View anchor, List<String> items, final OnItemSelectListener listener) {

        MenuBuilder menuBuilder = new MenuBuilder(activity);
        final int size = items.size();
        if (size == 0 || listener == null) {
            return;
        }

        for (int i = 0; i < size; i++) {
            // Item id and order are both the list index, so the callback hands the listener the
            // original position.
            menuBuilder.add(Menu.NONE, i, i, items.get(i));
        }

        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {

                int itemId = menuItem.getItemId();
                listener.onItemSelected(itemId);
                // Returning true marks the selection as handled.
                return true;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {
            }
        });

        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(activity, menuBuilder, anchor);
        // The y offset of minus the anchor height shifts the popup up by the anchor's height; x is
        // not shifted.
        menuPopupHelper.show(0, -anchor.getHeight());
    }

    /**
     * Each row shows one string in the listitem_popup_menu layout; the listener must not be null.
     */
    public static void showPopupList(Activity activity, View anchor, List<String> items, final OnItemSelectListener listener) {
        final ContextMenuPopup popup = new ContextMenuPopup(activity);
        popup.setAdapter(new ArrayAdapter(activity, R.layout.listitem_popup_menu, items));
        popup.setAnchorView(anchor);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup is closed before the listener is told the position.
                popup.dismiss();

                listener.onItemSelected(i);
            }
        });
        popup.show();
    }

    /**
     * The title is the update_to string formatted with the version name, and the body is the
     * update info. Both buttons have actions, and the dialog is not cancelable.
     */
    public static void showUpdateAvailableDialog(final Activity activity, final UpdateResponse response) {
        String title = String.format(UiUtils.getString(R.string.update_to), response.getVersionName());

        // Cancel saves this response's version code in AppPrefs.
        View.OnClickListener cancelAction = new ClickHandler() {
            @Override
            public void onViewClicked(int position) {
                // 不再提示新版本
                AppPrefs.getPrefs().setVersionCodeNot2Update(response.getVersionCode());
            }
        };

        // OK passes the response's update URL to DensityUtil.openUrl with this activity.
        View.OnClickListener okAction = new ClickHandler() {
            @Override
            public void onViewClicked(int position) {
                // 跳转到新版本下载地址
                DensityUtil.openUrl(activity, response.getUpdateUrl());
            }
        };

        showTitledTwoButtonDialog(
                activity,
                title,
                response.getUpdateInfo(),
                UiUtils.getString(R.string.cancel),
                UiUtils.getString(R.string.update),
                cancelAction,
                okAction
        );
    }

    /**
     * Reuses the diamond-pay dialog with the go_update string as its OK label, so OK opens
     * DiamondPayInfoActivity.
     */
    public static void showUpdateDialog(final Activity activity, String message) {

        String title = ResourceUtils.getString(R.string.go_update);
        showDiamondPayDialog(activity, message, title);
    }

}
