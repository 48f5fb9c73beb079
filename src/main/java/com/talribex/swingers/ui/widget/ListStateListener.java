package com.talribex.swingers.ui.widget;

/**
 * A list's host, told by the list's rows and footer to load a page or that a row was tapped.
 */
public interface ListStateListener {
    void onLoadPage(int page);

    void onPhotoItemClick(int position);
}
