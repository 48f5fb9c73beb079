/*
 * Holds the int title and icon and the click listener for one menu entry; the shorter constructor
 * passes -1 as the icon to the full one.
 */
package com.talribex.swingers.model.entity;

import android.view.MenuItem;

public class MenuDetail {

    public int title;
    public int icon;
    public MenuItem.OnMenuItemClickListener onMenuItemClickListener;

    public MenuDetail(int title, MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        this(title, -1, onMenuItemClickListener);
    }

    public MenuDetail(int title, int icon, MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        this.title = title;
        this.icon = icon;
        this.onMenuItemClickListener = onMenuItemClickListener;
    }
}
