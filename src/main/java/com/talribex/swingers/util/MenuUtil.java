/*
 * Inflates the shared confirm menu and sets the confirm item's title, icon and click listener,
 * either from a MenuDetail or from a literal title and listener.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.MenuDetail;

public class MenuUtil {

    public static boolean setupConfirmMenu(Activity activity, Menu menu, MenuDetail menuDetail) {
        activity.getMenuInflater().inflate(R.menu.menu_confirm, menu);
        MenuItem item = menu.findItem(R.id.menu_confirm);
        // An id of zero or less means unset, so the menu resource's own title or icon stays. The
        // listener is always applied, even when it is null.
        if (menuDetail.title > 0) {
            item.setTitle(menuDetail.title);
        }
        if (menuDetail.icon > 0) {
            item.setIcon(menuDetail.icon);
        }
        item.setOnMenuItemClickListener(menuDetail.onMenuItemClickListener);
        return true;
    }

    /**
     * This variant always overwrites the title, never touches the icon and returns nothing.
     */
    public static void setupConfirmMenu(Activity activity, Menu menu, String title,
                                        MenuItem.OnMenuItemClickListener listener) {
        activity.getMenuInflater().inflate(R.menu.menu_confirm, menu);
        MenuItem item = menu.findItem(R.id.menu_confirm);
        item.setTitle(title);
        item.setOnMenuItemClickListener(listener);
    }

}
