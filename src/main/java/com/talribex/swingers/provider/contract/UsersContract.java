/*
 * Gives the users content URI, authority swingersdb and path users, along with the inherited
 * column names.
 */
package com.talribex.swingers.provider.contract;

import android.net.Uri;

public class UsersContract implements UsersColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://swingersdb/users");
}
