/*
 * Receives a task's success flag, message and data payload.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

public interface ResultCallback
{
    void onResult(boolean success, String msg, Object data);
}
