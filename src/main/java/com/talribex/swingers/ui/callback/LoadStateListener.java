package com.talribex.swingers.ui.callback;

/**
 * A host told of a child's state count (greetings waiting) and of its reset.
 */
public interface LoadStateListener {
    void onStateChanged(int state);

    void reset();
}
