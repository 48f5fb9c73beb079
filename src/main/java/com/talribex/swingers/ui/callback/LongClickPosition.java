package com.talribex.swingers.ui.callback;

/**
 * A view that remembers where it was last pressed, in its own coordinates, so a popup can open
 * at that point.
 */
public interface LongClickPosition {
    float getLongClickX();

    float getLongClickY();
}
