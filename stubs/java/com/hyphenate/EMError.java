// Stand-in for the EaseMob (Hyphenate) chat SDK: the error codes the stand-in reports and the
// app's callers check (BaseCallActivity, ChatManager's disconnect reason).
package com.hyphenate;

public class EMError {
    public static final int GENERAL_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_USER_NAME = 101;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int FILE_NOT_FOUND = 401;
    public static final int CALL_BUSY = 801;
}
