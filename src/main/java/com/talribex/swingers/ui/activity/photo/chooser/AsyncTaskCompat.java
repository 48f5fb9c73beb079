package com.talribex.swingers.ui.activity.photo.chooser;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 *  On HONEYCOMB or higher the task is executed in parallel on the thread pool
 */
public class AsyncTaskCompat
{
    @SuppressLint("NewApi")
    public static <Params, Progress, Result> void executeTask(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        // From HONEYCOMB on, plain execute runs tasks one at a time on a serial executor. The
        // thread pool lets this task run alongside others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            task.execute(params);
    }
}
