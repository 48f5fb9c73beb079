package com.talribex.swingers.ui.callback;

/**
 * A host told when a child's flag flips.
 */
public interface BooleanListener {
    void onToggle(boolean value);
}
