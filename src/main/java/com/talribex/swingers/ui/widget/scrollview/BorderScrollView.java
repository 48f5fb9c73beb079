package com.talribex.swingers.ui.widget.scrollview;

/**
 * A view that draws border lines which can be switched on and off.
 */
public interface BorderScrollView {
    void setBorderVisible(boolean visible);
}
