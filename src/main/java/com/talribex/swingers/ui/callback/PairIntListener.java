package com.talribex.swingers.ui.callback;

/**
 * Two values picked together, such as an age range.
 */
public interface PairIntListener {
    void onValues(int first, int second);
}
