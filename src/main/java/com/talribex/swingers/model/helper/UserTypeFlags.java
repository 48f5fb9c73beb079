/*
 * Tests single bits of a user's integer type, either from the raw value or from a User. For
 * example, type 6 has bits 2 and 4 set, so hasBitTwo and hasBitFour are true and hasBitOne is
 * false. Each mask is a positive single bit, so "> 0" is true exactly when that bit is set, even
 * for a negative type.
 */
package com.talribex.swingers.model.helper;

import com.talribex.swingers.model.entity.User;

public class UserTypeFlags {

    public static boolean hasBitTwo(int type) {
        return (type & 2) > 0;
    }

    public static boolean hasBitFour(int type) {
        return (type & 4) > 0;
    }

    public static boolean hasBitOne(int type) {
        return (type & 1) > 0;
    }

    public static boolean hasBitTwo(User user) {
        return hasBitTwo(user.type);
    }

    public static boolean hasBitFour(User user) {
        return hasBitFour(user.type);
    }

    public static boolean hasBitOne(User user) {
        return hasBitOne(user.type);
    }
}
