/*
 * Lets the application find out which process it is running in. It looks up its own pid in
 * ActivityManager's list of running processes, and it treats the process named after the package
 * as the main one.
 */
package com.talribex.swingers;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class MultiProcessApplication extends BaseApplication {

    public boolean isMainProcess() {
        return "com.talribex.swingers".equals(this.getCurrentProcessName());
    }

    public String getCurrentProcessName() {
        int pid = Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = mActivityManager.getRunningAppProcesses();
        // The lookup falls back to an empty string when the list is null or empty or holds no
        // entry with this pid, and isMainProcess then returns false.
        if (appProcessInfoList != null && appProcessInfoList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return "";
    }
}
