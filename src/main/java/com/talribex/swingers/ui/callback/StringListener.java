package com.talribex.swingers.ui.callback;

/**
 * A host handed one string, such as the id of a caller.
 */
public interface StringListener {
    void onValue(String value);
}
