package com.talribex.swingers.ui.callback;

/**
 * The index picked in a list or picker.
 */
public interface IndexListener {
    void onIndex(int index);
}
