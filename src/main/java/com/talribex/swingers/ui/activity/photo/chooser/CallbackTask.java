/*
 * Base for background tasks that report a Boolean outcome, with the msg and data fields, to one
 * ResultCallback on the main thread once the task finishes.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.os.AsyncTask;

public abstract class CallbackTask extends AsyncTask<Object, Object, Boolean>{

    protected String msg = "";
    protected boolean cancel = false;
    protected Object data = null;
    protected ResultCallback callback = null;

    protected void onPostExecute(Boolean result) {
        this.deliverResult(result);
    }

    protected void deliverResult(Boolean result)
    {
        // A true cancel flag or a missing callback drops the result silently.
        if (cancel==false && callback!=null)
        {
            this.callback.onResult(result, this.msg, this.data);
        }
    }

    public void setCallback(ResultCallback callback)
    {
        this.callback = callback;
    }

}
