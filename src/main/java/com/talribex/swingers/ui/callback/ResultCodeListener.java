package com.talribex.swingers.ui.callback;

/**
 * A host told of a number its child produced (the unread count).
 */
public interface ResultCodeListener {
    void onResult(int code);
}
