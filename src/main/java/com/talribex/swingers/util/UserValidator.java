/*
 * User checks for session state, input format and identity. The validate methods never return
 * false: they return true or throw MessageException carrying a localized message for the caller to
 * show.
 */
package com.talribex.swingers.util;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.MessageException;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;

public class UserValidator {

    public static boolean isLoggedIn() {
        return SessionManager.getInstance().isLoggedIn();
    }

    public static boolean validatePassword(String password) throws MessageException {
        if (InputValidator.isInvalidPassword(password)) {
            // An invalid password throws instead of returning false, so callers must catch
            // MessageException.
            throw new MessageException(UiUtils.getString(R.string.password_format_error));
        }

        return true;
    }

    public static boolean validateEmail(String email) throws MessageException {
        if (!InputValidator.isValidEmail(email)) {
            throw new MessageException(UiUtils.getString(R.string.email_format_error));
        }

        return true;
    }

    public static boolean hasNickname(User user) {
        // A null or empty nickname counts as missing.
        return !TextUtils.isEmpty(user.nickname);
    }

    public static boolean isSystemUser(BaseUser user) {
        return isSystemUserId(user.uid);
    }

    public static boolean isSystemUserId(String uid) {
        // Only the exact string "1" matches, and a null uid gives false.
        return "1".equals(uid);
    }

    public static boolean isCurrentUser(User user) {
        // Depends on User.equals, and getCurrentUser() must not return null here.
        return SessionManager.getInstance().getCurrentUser().equals(user);
    }
}
